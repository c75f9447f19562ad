package app.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ServerTestBase;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A MIDI file imported from the editor: the notes of the track picked land in the selected track. */
@RunWith(RobolectricTestRunner.class)
public class MidiImportTest extends ServerTestBase {

    @Before
    public void grantAudioRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** A format-1 file at 96 ticks a beat: a named conductor track, then "Melody" playing C4 and E4 a beat each. */
    private static void writeMidi(File file) throws Exception {
        byte[] conductor = {0, (byte) 0xFF, 3, 4, 'S', 'o', 'n', 'g', 0, (byte) 0xFF, 0x51, 3, 7, (byte) 0xA1, 0x20, 0, (byte) 0xFF, 0x2F, 0};
        byte[] melody = {0, (byte) 0xFF, 3, 6, 'M', 'e', 'l', 'o', 'd', 'y',
                0, (byte) 0x90, 60, 100, 0x60, (byte) 0x80, 60, 64,
                0, (byte) 0x90, 64, 100, 0x60, 64, 0, // running status: key 64 at velocity 0 ends it
                0, (byte) 0xFF, 0x2F, 0};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write("MThd".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(6);
        out.writeShort(1);
        out.writeShort(2);
        out.writeShort(96);
        for (byte[] track : new byte[][] {conductor, melody}) {
            out.write("MTrk".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(track.length);
            out.write(track);
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(bytes.toByteArray());
        }
    }

    /** Lays the list out and finds the row showing the text. */
    private static View rowOf(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the editor's MIDI import on a selected new track and ticks the file in its explorer. */
    private TrackNative chooseInImport(String email, String fileName) throws Exception {
        editor = backend.EditorOpener.openProject(app, email);
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetIsSelected();
        editor.getMainEditorFragment().openFileExplorer();
        ShadowLooper.idleMainLooper();
        explorer = editor.getSupportFragmentManager().findFragmentByTag("FileExplorerFragTag").getView();
        rowOf(explorer.findViewById(R.id.recycler_file_explorer), R.id.tv_file_absolute_path, fileName).findViewById(R.id.Checkbox).performClick();
        return track;
    }

    private SequencerActivity editor;
    private View explorer;

    private static <T> T await(Supplier<T> shown) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T found = null;
        while (found == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            found = shown.get();
            Thread.sleep(10);
        }
        assertNotNull("timed out", found);
        return found;
    }

    @Test
    public void theNotesOfThePickedTrackLandInTheSelectedTrack() throws Exception {
        writeMidi(new File(Environment.getExternalStorageDirectory(), "song.mid"));
        TrackNative track = chooseInImport("ana@midi-import.example", "song.mid");
        explorer.findViewById(R.id.SelectedCount).performClick();

        Dialog trackList = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.findViewById(R.id.RecyclerView) != null ? latest : null;
        });
        rowOf(trackList.findViewById(R.id.RecyclerView), R.id.Text, "Melody").performClick();

        assertEquals(2, track.getEventNativeCnt());
        assertEquals(0.5f, track.getEvent(1).getStart_time(), 1e-6f); // a beat at 120 BPM
        assertEquals(1.0f, track.getEvent(1).getEnd_time(), 1e-6f);
        assertEquals(120 - 64, track.getEvent(1).getNote_index());
    }

    @Test
    public void aFileThatIsNoMidiIsRefused() throws Exception {
        File folder = Environment.getExternalStorageDirectory();
        Files.write(new File(folder, "notes.txt").toPath(), "eggs, milk".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "notes.mid").toPath(), "eggs, milk".getBytes(StandardCharsets.UTF_8));
        TrackNative track = chooseInImport("bo@midi-import.example", "notes.mid");
        // only MIDI files can be ticked
        View textRow = rowOf(explorer.findViewById(R.id.recycler_file_explorer), R.id.tv_file_absolute_path, "notes.txt");
        assertEquals(View.INVISIBLE, textRow.findViewById(R.id.Checkbox).getVisibility());
        explorer.findViewById(R.id.SelectedCount).performClick();

        String refusal = app.getString(R.string.not_acceptable_file_type);
        await(() -> shows(editor.getWindow().getDecorView(), refusal) ? refusal : null);
        assertEquals(0, track.getEventNativeCnt());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
