package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.provider.MediaStore;

import app.ui.SongExportHandler;
import java.io.File;
import java.io.FileInputStream;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The song exported as WAV from the open project lands in Music/. */
@RunWith(RobolectricTestRunner.class)
public class SongExportTest extends ServerTestBase {

    @Test
    public void theSongIsExportedAsWavToMusic() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@export.example");
        new SongExportHandler(editor, app.getGroupHandler(), () -> { }).showExportOptionsDialog();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Wav).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Export).performClick();
        ShadowLooper.idleMainLooper();

        // the export reports its end in its notification
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = app.getString(R.string.finished_export) + " Beats";
        long end = System.currentTimeMillis() + 20000;
        while (!finished(notes, done) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(finished(notes, done));
        ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Beats.wav", saved.getAsString(MediaStore.Audio.Media.DISPLAY_NAME));
        assertTrue(saved.getAsString(MediaStore.Audio.Media.RELATIVE_PATH).startsWith("Music/"));
        File wav = new File(app.getCacheDir(), "Bandpass/ExportedSongs/Beats.wav");
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(wav)) { assertEquals(12, in.read(head)); }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
    }

    private static boolean finished(NotificationManager notes, String title) {
        for (Notification n : shadowOf(notes).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
        }
        return false;
    }
}
