package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;
import app.model.LoopInfo;
import app.model.SongDetails;
import backend.EditorOpener;
import backend.ServerTestBase;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Produce: a loop with a note is produced and saved under its name using a daily pass; with none left, the purchase dialog opens. */
@RunWith(RobolectricTestRunner.class)
public class ProduceLoopTest extends ServerTestBase {

    /** Opens ana's project with a song, and places a note on a new track of the main editor. */
    private SequencerActivity openWithNote(String email) throws Exception {
        SongDetails song = new SongDetails().setId(-7L).setUserName("ana").setUserId(email).setMeasures(2)
                .setAppVersion(136).setOfflineAction(0).setLocked(false).setDownloadable(false).setCommentsDisabled(false)
                .setDateCreated(System.currentTimeMillis()).setSongEvents(new ArrayList<>());
        SequencerActivity editor = EditorOpener.openProject(app, email, song);
        GroupHandler project = app.getGroupHandler();
        project.groupData.getAddNames().clear(); // ana may edit: she is not among the project's added names
        project.createNewTrack2();
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        project.loopList.get(project.loopList.size() - 1).setIsProposed(false); // the opener's new loop, as the app makes one
        project.getSelectedTrack().SetSampleId("101"); // the track's instrument, as the picker sets it
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 1), SystemClock.uptimeMillis());
        return editor;
    }

    private static void pressProduce(SequencerActivity editor) {
        MainEditorPageTest.tap(editor.getNoteLenFragment().getView().findViewById(R.id.Produce), SystemClock.uptimeMillis());
    }

    @Test
    public void aProducedLoopIsSavedAndUsesAPass() throws Exception {
        SequencerActivity editor = openWithNote("ana@produce.example");
        GroupHandler project = app.getGroupHandler();
        int passes = app.getUserProfile().getTotalRemainingPasses();

        pressProduce(editor);
        View produceDialog = editor.findViewById(R.id.ProduceDialog);
        assertNotNull(produceDialog);
        ((EditText) editor.findViewById(R.id.tvActionTitle)).setText("Night Drive");
        produceDialog.findViewById(R.id.Produce).performClick();
        for (int i = 0; i < 1000 && (i < 20 || app.isTransferring); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        LoopInfo saved = project.loopList.get(project.loopList.size() - 1);
        assertEquals("Night Drive", saved.getLoopName());
        assertEquals(1, (int) saved.getOfflineAction()); // produced to disk as a new loop, for the next sync
        assertEquals(passes - 1, (int) app.getUserProfile().getTotalRemainingPasses());

        // the next sync takes the produced loop to the server
        int onServer = app.getApiClient().newGetSingleBeat().setTheGroupId(project.groupData.getId()).execute().getLoopList().size();
        assertEquals(1, onServer);
        app.syncOfflineChanges();
        for (int i = 0; i < 1000 && onServer < 2; i++) {
            ShadowLooper.idleMainLooper();
            onServer = app.getApiClient().newGetSingleBeat().setTheGroupId(project.groupData.getId()).execute().getLoopList().size();
            Thread.sleep(20);
        }
        assertEquals(2, onServer);
    }

    @Test
    public void withNoPassLeftTheProduceButtonOpensThePurchaseDialog() throws Exception {
        SequencerActivity editor = openWithNote("ana@no-passes.example");
        GroupHandler project = app.getGroupHandler();
        long now = System.currentTimeMillis();
        app.getUserProfile().setTotalRemainingPasses(0).setPassTimes(new ArrayList<>(Arrays.asList(now, now, now))); // all three used today

        assertNull(editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag"));
        pressProduce(editor);

        assertNull(editor.findViewById(R.id.ProduceDialog));
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag"));
        assertNull(project.loopList.get(project.loopList.size() - 1).getId()); // the new loop is not saved
        assertEquals(0, (int) app.getUserProfile().getTotalRemainingPasses());
    }
}
