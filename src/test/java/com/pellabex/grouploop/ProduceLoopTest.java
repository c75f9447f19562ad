package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.model.LoopInfo;
import backend.EditorOpener;
import backend.ServerTestBase;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Produce: each produced loop is saved under its name using a daily pass and listed with the
 * project's earlier loops, in the project and on the looper page; with no pass left, the purchase dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProduceLoopTest extends ServerTestBase {

    /** Places a note on a new track of the loop being edited, on the main editor page. */
    static void addNote(SequencerActivity editor, GroupHandler project) {
        project.createNewTrack2();
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(1); // the looper, then the main editor, which shows the loop's tracks
        ShadowLooper.idleMainLooper();
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        project.getSelectedTrack().SetSampleId("101"); // the track's instrument, as the picker sets it
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 1), SystemClock.uptimeMillis());
    }

    private static void pressProduce(SequencerActivity editor) throws InterruptedException {
        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Produce), SystemClock.uptimeMillis());
    }

    /** Presses Produce, names the loop in the produce dialog and produces it. */
    static void produce(ApplicationClass app, SequencerActivity editor, String name) throws Exception {
        pressProduce(editor);
        View produceDialog = editor.findViewById(R.id.ProduceDialog);
        assertNotNull(produceDialog);
        ((EditText) editor.findViewById(R.id.tvActionTitle)).setText(name);
        produceDialog.findViewById(R.id.Produce).performClick();
        for (int i = 0; i < 1000 && (i < 20 || app.isTransferring); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the editor selects the produced loop a second later
    }

    private static List<String> names(GroupHandler project) {
        List<String> names = new ArrayList<>();
        for (LoopInfo loop : project.loopList) names.add(loop.getLoopName());
        return names;
    }

    /** The rows of the looper page's list, laid out. */
    private static int looperRows(SequencerActivity editor) {
        RecyclerView list = editor.getLooperFragment().getView().findViewById(R.id.RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void twoProducedLoopsAreSavedAndListedWithTheProjectsLoops() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@produce.example");
        GroupHandler project = app.getGroupHandler();
        assertEquals(List.of("Loop 1"), names(project)); // opening the project files no loop
        int passes = app.getUserProfile().getTotalRemainingPasses();
        int rows = looperRows(editor);

        addNote(editor, project);
        produce(app, editor, "Night Drive");
        addNote(editor, project);
        produce(app, editor, "Day Drive");

        assertEquals(List.of("Loop 1", "Night Drive", "Day Drive"), names(project));
        assertEquals(1, (int) project.getLoopById(project.loopList.get(2).getId()).getOfflineAction()); // produced to disk as a new loop, for the next sync
        assertEquals(passes - 2, (int) app.getUserProfile().getTotalRemainingPasses());
        assertEquals(rows + 2, looperRows(editor));

        // the next sync takes the produced loops to the server
        app.syncOfflineChanges();
        ServerTestBase.await("the produced loops on the server", () -> {
            try {
                return app.getApiClient().newGetSingleBeat().setTheGroupId(project.groupData.getId()).execute().getLoopList().size() == 3;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void withNoPassLeftTheProduceButtonOpensThePurchaseDialog() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@no-passes.example");
        GroupHandler project = app.getGroupHandler();
        for (int i = 1; i <= 3; i++) { // the day's three passes
            addNote(editor, project);
            produce(app, editor, "Take " + i);
        }
        assertEquals(0, (int) app.getUserProfile().getTotalRemainingPasses());

        addNote(editor, project);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag"));
        pressProduce(editor);

        assertNull(editor.findViewById(R.id.ProduceDialog));
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag"));
        assertEquals(4, project.loopList.size()); // the new loop is not saved
    }
}
