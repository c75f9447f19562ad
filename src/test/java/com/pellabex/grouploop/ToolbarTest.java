package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.NumberPicker;

import java.util.concurrent.TimeUnit;

import backend.EditorOpener;
import backend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The toolbar's Grid button toggles the engine's grid snap; its Measures button sets the loop's measures. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest extends ServerTestBase {

    @Test
    public void gridButtonTogglesTheSnapAndMeasuresDialogSetsTheLoopLength() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@toolbar.example");
        GroupHandler project = app.getGroupHandler();
        long now = SystemClock.uptimeMillis();
        assertEquals(4, project.nativeGroup.getGrid_snap());
        MainEditorPageTest.tap(editor.findViewById(R.id.GridDivision), now);
        assertEquals(3, project.nativeGroup.getGrid_snap());
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(editor.findViewById(R.id.GridDivision), now + 1000);
        assertEquals(4, project.nativeGroup.getGrid_snap());

        Thread.sleep(150);
        View dialog = openMeasuresDialog(editor, now + 2000);
        ((NumberPicker) dialog.findViewById(R.id.MyNumberPicker)).setValue(3); // the presets' "8"
        dialog.findViewById(R.id.OKButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(8, project.getCurrentLoop().getLoopMeasures());
    }

    @Test
    public void measuresDialogKeepsItsFreeCountWithin1To64() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@measures.example");
        View dialog = openMeasuresDialog(editor, SystemClock.uptimeMillis());
        dialog.findViewById(R.id.Play).performClick(); // free count
        ((NumberPicker) dialog.findViewById(R.id.MyNumberPicker)).setValue(100);
        dialog.findViewById(R.id.OKButton).performClick();
        ShadowLooper.idleMainLooper();
        int measures = app.getGroupHandler().getCurrentLoop().getLoopMeasures();
        assertTrue("measures " + measures, measures >= 1 && measures <= 64);
    }

    private static View openMeasuresDialog(SequencerActivity editor, long at) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the looper page takes the project 700 ms after its layout
        MainEditorPageTest.tap(editor.findViewById(R.id.Measures), at);
        return editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView();
    }
}
