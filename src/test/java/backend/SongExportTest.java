/*
 * Drives the song-export flow end to end under Robolectric. Each test opens a project in the
 * sequencer and places a loop on the song page. It then walks the export dialogs by clicking views
 * in the latest dialog, idling the main looper between clicks so each dialog is shown before the
 * next lookup. The WAV test polls the notification manager until the finished-export title
 * appears, checks the MediaStore insert, and parses the cached file's 44-byte RIFF header to
 * compare its data length with the song's length. The share test waits for the Facebook login to
 * be started for a result, answers it with RESULT_CANCELED and reads the toast fragment's text.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.SongExportHandler;
import com.facebook.FacebookActivity;
import java.util.ArrayList;
import java.util.Arrays;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import com.pellabex.grouploop.MainEditorPageTest;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.SongEditorPageTest;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The song exported as WAV from the open project lands in Music/, as long as the song; shared to
 * Facebook, a cancelled log-in is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SongExportTest extends ServerTestBase {

    @Test
    public void theSongIsExportedAsWavToMusicAsLongAsTheSong() throws Exception {
        // EditorOpener opens the project for this account and returns the sequencer activity that
        // the rest of the test drives.
        SequencerActivity editor = EditorOpener.openProject(app, "ana@export.example");
        // a loop placed on the song page at the song's third measure
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(3);
        // Idling lets the page change settle, so the song grid and loop selector are laid out
        // before their view holders are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);
        // Tapping adapter position 8 of the song grid selects the cell to fill, and the next tap
        // picks "Loop 2" from the selector for it.
        SongEditorPageTest.tap(((RecyclerView) editor.findViewById(R.id.SongGrid)).findViewHolderForAdapterPosition(8).itemView);
        SongEditorPageTest.tap(SongEditorPageTest.loopRow(selector, app.getGroupHandler(), "Loop 2"));
        // The song's length in measures is the start of the event read at 2f plus the placed
        // loop's own measures; for example, a 2-measure loop starting there ends the song at 4.
        int songMeasures = 2 + app.getGroupHandler().songSession.songData.GetSongEvent(2f, 0).getLoop().getLoopMeasures();

        // The handler is built directly with an empty completion callback, and
        // showExportOptionsDialog shows the first dialog of the flow.
        new SongExportHandler(editor, app.getGroupHandler(), () -> { }).showExportOptionsDialog();
        ShadowLooper.idleMainLooper();
        // WAV is chosen and then Export, each in the latest dialog; the idle between the clicks
        // lets the second dialog become the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.Wav).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Export).performClick();
        ShadowLooper.idleMainLooper();

        // the export reports its end in its notification
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected title is the finished-export string followed by the project name, which is
        // what finished compares against.
        String done = app.getString(R.string.finished_export) + " Beats";
        // Polls for up to 20 seconds, idling the main looper each round so work posted back from
        // the export runs; the sleep gives the export time between rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!finished(notes, done) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(finished(notes, done));
        // The first content-resolver insert is the MediaStore row for the exported file, and its
        // display name and relative path tell where it lands.
        ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Beats.wav", saved.getAsString(MediaStore.Audio.Media.DISPLAY_NAME));
        assertTrue(saved.getAsString(MediaStore.Audio.Media.RELATIVE_PATH).startsWith("Music/"));
        // Reads the file written under the cache dir; the asserts below expect a 44-byte header
        // with fmt fields and the data chunk at fixed offsets.
        File wav = new File(app.getCacheDir(), "Bandpass/ExportedSongs/Beats.wav");
        byte[] head = new byte[44];
        try (FileInputStream in = new FileInputStream(wav)) { assertEquals(44, in.read(head)); }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
        // as long as the song: to the end of the loop placed in it
        ByteBuffer fmt = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes per frame are channels (offset 22) times bits per sample (offset 34) divided by 8;
        // for example, 2 channels of 16 bits give 4.
        int frameBytes = fmt.getShort(22) * fmt.getShort(34) / 8;
        assertEquals("data", new String(head, 36, 4, "US-ASCII"));
        // The data chunk size at offset 40 divided by the bytes per frame gives the frame count,
        // which must equal the measures times NativeAudioRenderer.BYTES_PER_BAR; for example, 4
        // measures give 4 times that constant.
        assertEquals((long) songMeasures * NativeAudioRenderer.BYTES_PER_BAR, fmt.getInt(40) / frameBytes);
    }

    @Test
    public void aFacebookShareWhoseLogInIsCancelledTellsTheUser() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@fbshare.example");
        // a project shared with a second member is no longer local only, so its song can be shared
        app.getGroupHandler().groupData.setMemberIds(new ArrayList<>(Arrays.asList("ana", "bob")))
                .setAddNames(new ArrayList<>(Arrays.asList("ana", "bob")));
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(3);
        // The loop is placed as in the export test: the song page, grid cell 8, then Loop 2.
        ShadowLooper.idleMainLooper();
        SongEditorPageTest.tap(((RecyclerView) editor.findViewById(R.id.SongGrid)).findViewHolderForAdapterPosition(8).itemView);
        SongEditorPageTest.tap(SongEditorPageTest.loopRow(editor.findViewById(R.id.SongLoopSelector), app.getGroupHandler(), "Loop 2"));

        // Share, the audio file, to Facebook, as WAV
        SongEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Share));
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout)).getChildAt(1).performClick();
        // Clicks the second child of the share dialog's LinearLayout; the idle then lets the list
        // of share targets show.
        ShadowLooper.idleMainLooper();
        ListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.List);
        // performItemClick needs a row view, so one is built from the adapter for position 0
        // before clicking that position.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Wav).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Export).performClick();

        // once exported, Facebook's log-in opens for its result; ana cancels it and is told
        ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
        // The lambda stores each next started-for-result intent in the one-slot array, because a
        // lambda cannot assign a local variable, and checks that its component is
        // FacebookActivity; earlier intents that are not the login are consumed and skipped.
        await("Facebook's log-in", () -> (login[0] = shadowOf(editor).getNextStartedActivityForResult()) != null
                && FacebookActivity.class.getName().equals(login[0].intent.getComponent().getClassName()));
        // Delivers RESULT_CANCELED with no data to the editor as the login's answer.
        shadowOf(editor).receiveResult(login[0].intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // The message is shown by the fragment tagged MyToastFragTag, whose Text view must hold
        // the login_cancel string.
        Fragment told = editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag");
        assertEquals(app.getString(R.string.login_cancel), ((TextView) told.getView().findViewById(R.id.Text)).getText().toString());
    }

    /**
     * Returns true at the first posted notification whose EXTRA_TITLE equals title; String.valueOf
     * turns a missing title into "null", so that notification matches no ordinary title.
     */
    private static boolean finished(NotificationManager notes, String title) {
        for (Notification n : shadowOf(notes).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
        }
        return false;
    }
}
