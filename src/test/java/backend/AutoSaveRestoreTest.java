package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An editing session cut off before its exit save is restored from its autosave when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class AutoSaveRestoreTest extends ServerTestBase {

    @Test
    public void autosavedEditIsRestoredAtStart() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@restore.example");
        GroupHandler project = app.getGroupHandler();
        // the project is not among ana's added ones, so her session is kept for restoring
        project.groupData.getAddNames().clear();
        // a kick track added after the new loop's five default drum tracks, autosaved as the editor does after an edit
        TrackNative kick = project.createNewTrack2();
        kick.setSampleId(Integer.toString(NativeAudioEngineConstants.INSTR_KICKER));
        kick.SetInstrWithCode(NativeAudioEngineConstants.INSTR_KICKER, true);
        project.autoSave(editor, true, "", true, false);
        assertTrue(app.getSharedPreferences("com.pellabex.grouploop", 0).getBoolean("PrefAutoSaveChk", false));
        File saved = new File(app.getSharedPreferences("com.pellabex.grouploop", 0).getString("PrefAutoSavePath", null), "S25tryyfRE/VekhZb0Ewk.ld");
        long end = System.currentTimeMillis() + 20000;
        while (saved.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        Thread.sleep(200);

        // the app starts again before the editor's exit save
        app.setGroupHandler(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<GroupHandler> restored = new AtomicReference<>();
        end = System.currentTimeMillis() + 20000;
        while (restored.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            restored.set(app.getGroupHandler());
            Thread.sleep(10);
        }
        assertNotNull("not restored", restored.get());
        assertNotSame(project, restored.get());
        assertEquals(project.groupData.getId(), restored.get().groupData.getId());
        assertEquals(6, restored.get().pendingEditLoop.getTracks().size());
        assertEquals(Long.valueOf(NativeAudioEngineConstants.INSTR_KICKER), restored.get().pendingEditLoop.getTracks().get(5).getSampleId());
        // loaded as a card's project is, with the autosaved loop as the one being edited
        assertEquals(Integer.toString(NativeAudioEngineConstants.INSTR_KICKER), restored.get().getSelectedLoop().getTrack(5).getSampleId());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SequencerActivity.class.getName(), opened.getComponent().getClassName());
        // the editor opens on the restored project
        SequencerActivity reopened = Robolectric.buildActivity(SequencerActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(reopened.isFinishing());
        assertSame(restored.get(), app.getGroupHandler());
        // the restored loop, with its kick track, is among the project's engine loops
        LoopNative kept = restored.get().getLoopNatives().stream().filter(l -> l.getTrackCnt() == 6).findFirst().get();
        assertEquals(Integer.toString(NativeAudioEngineConstants.INSTR_KICKER), kept.getTrack(5).getSampleId());
    }

    @Test
    public void aSessionEndedByItsExitIsNotRestored() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@exitrestore.example");
        GroupHandler project = app.getGroupHandler();
        project.groupData.getAddNames().clear();
        project.autoSave(editor, true, "", true, false);
        // the editor's exit clears its autosave
        project.resetAutoSave(editor);

        app.setGroupHandler(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(app.getGroupHandler());
    }
}
