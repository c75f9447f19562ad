package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pellabex.customui.LooperProgBar3;
import com.pellabex.customui.SingleSlider;

import java.util.concurrent.TimeUnit;

import backend.EditorOpener;
import backend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The toolbar's Grid button toggles the engine's grid snap; its Zoom buttons step the engine's zoom
 * level; its Measures button sets the loop's measures; its Erase button clears the loop once its
 * dialog is confirmed; in the looper's volume mode a drag on Master volume sets the project's master
 * volume, and a drag on a loop's row sets the loop's volume; Vol's slider shows and sets the loop's volume; the panel's action button shows each page's icon.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest extends ServerTestBase {

    @Test
    public void gridButtonTogglesTheSnapAndMeasuresDialogSetsTheLoopLength() throws Exception {
        SequencerActivity editor = openPanel(app, "ana@toolbar.example");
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
    public void eraseButtonClearsTheLoopOnceConfirmed() throws Exception {
        SequencerActivity editor = openPanel(app, "ana@erase.example");
        GroupHandler project = app.getGroupHandler();
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 1), now);
        assertEquals(1, project.getCurrentLoop().getTrack(0).getEventNativeCnt());
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(editor.findViewById(R.id.Erase), now + 1000);
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, project.getCurrentLoop().getTrack(0).getEventNativeCnt());
    }

    @Test
    public void zoomButtonsStepTheEnginesZoomLevel() throws Exception {
        SequencerActivity editor = openPanel(app, "ana@zoom.example");
        GroupHandler project = app.getGroupHandler();
        long now = SystemClock.uptimeMillis();
        assertEquals(1, project.nativeGroup.getZoom_level());
        MainEditorPageTest.tap(editor.findViewById(R.id.ZoomIn), now);
        assertEquals(2, project.nativeGroup.getZoom_level());
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(editor.findViewById(R.id.ZoomOut), now + 1000);
        assertEquals(1, project.nativeGroup.getZoom_level());
    }

    @Test
    public void settingsButtonOpensTheInstrumentSettings() throws Exception {
        SequencerActivity editor = openPanel(app, "ana@settings.example");
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag"));
        MainEditorPageTest.tap(editor.findViewById(R.id.Settings), SystemClock.uptimeMillis());
        ServerTestBase.await("the instrument list", () -> editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag") != null);
    }

    @Test
    public void volumeButtonOpensTheLoopsVolumeOnTheSliderAndADragSetsIt() throws Exception {
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "i462@volume.example");
        android.view.ViewGroup overlays = editor.findViewById(R.id.seqBackgroundLayout);
        int before = overlays.getChildCount();
        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Volume), SystemClock.uptimeMillis());
        assertTrue(overlays.getChildCount() > before);
        SingleSlider slider = (SingleSlider) overlays.getChildAt(overlays.getChildCount() - 2);
        TextView label = (TextView) overlays.getChildAt(overlays.getChildCount() - 1);
        assertEquals(1f, slider.getValue(), 0f); // a new loop's volume is full
        assertEquals("100 %", label.getText().toString());
        long at = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_MOVE, 10, 10 + slider.getHeight(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(at, at + 200, MotionEvent.ACTION_UP, 10, 10 + slider.getHeight(), 0));
        assertEquals(0.5f, app.getGroupHandler().getCurrentLoop().GetLoopVolume(), 0f); // its height down: half the range quieter
        assertEquals(0.5f, slider.getValue(), 0f);
        assertEquals("50 %", label.getText().toString());
    }

    @Test
    public void aDragOnMasterVolumeSetsTheMasterVolume() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@mastervol.example");
        GroupHandler project = app.getGroupHandler();
        assertEquals(1f, project.nativeGroup.GetMasterVol(), 0f); // full at first
        View master = volumeMode(editor).findViewById(R.id.MasterVol);
        assertEquals(View.VISIBLE, master.getVisibility());
        MainEditorPageTest.drag(master, master.getWidth(), master.getWidth() / 2f, SystemClock.uptimeMillis());
        assertEquals(0.5f, project.nativeGroup.GetMasterVol(), 0.01f);
    }

    @Test
    public void aDragOnALoopInVolumeModeSetsItsVolume() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@loopvol.example");
        volumeMode(editor);
        RecyclerView list = editor.getLooperFragment().getView().findViewById(R.id.RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        LooperProgBar3 row = ((LooperListAdapter.LooperViewHolder) list.findViewHolderForAdapterPosition(1)).loopProgressBar; // Loop 1
        float before = row.getLoopNative().GetLoopVolume();
        MainEditorPageTest.drag(row, 10 + row.getWidth() / 2f, 10, SystemClock.uptimeMillis()); // half the row back: half the range quieter
        assertEquals(before - 0.5f, row.getLoopNative().GetLoopVolume(), 0.01f);
    }

    @Test
    public void theActionButtonShowsEachPagesIconAsTheUserPages() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "i40pages@x.com");
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        ImageView action = editor.getNoteLenFragment().getView().findViewById(R.id.ActionButton);
        int[][] pageIcons = {{0, R.drawable.add_member_button}, {1, R.drawable.volume_button}, {2, R.drawable.tools_button},
                {3, R.drawable.add_song_button}, {1, R.drawable.volume_button}};
        for (int[] pageIcon : pageIcons) {
            pages.setCurrentItem(pageIcon[0], false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(pageIcon[1], Shadows.shadowOf(action.getDrawable()).getCreatedFromResId());
        }
    }

    /** The main editor's panel, opened by its action button: Grid, Zoom, Measures, Erase and Settings show. */
    private static SequencerActivity openPanel(ApplicationClass app, String email) throws Exception {
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, email);
        MainEditorPageTest.panelButton(editor, R.id.Settings);
        return editor;
    }

    /** On the looper page the panel's action button turns the volume mode on, which shows Master volume; the panel. */
    private static View volumeMode(SequencerActivity editor) {
        ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View panel = editor.getNoteLenFragment().getView();
        MainEditorPageTest.tap(panel.findViewById(R.id.ActionButton), SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return panel;
    }

    private static View openMeasuresDialog(SequencerActivity editor, long at) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the looper page takes the project 700 ms after its layout
        MainEditorPageTest.tap(editor.findViewById(R.id.Measures), at);
        return editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView();
    }

    /** After a save and a switch to the looper, Save still shows the save icon and the loop button the loops icon. */
    @Test
    public void saveAndModeButtonsKeepTheirOwnIcons() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@icons.example");
        ImageView save = editor.findViewById(R.id.Save);
        ImageView loopButton = editor.findViewById(R.id.bActionPlayLoop);
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.tap(save, now);
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(editor.findViewById(R.id.bActionPlayLooper), now + 1000);
        assertEquals(R.drawable.save_icon_shadow, Shadows.shadowOf(save.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.loops_icon_flat_shadow, Shadows.shadowOf(loopButton.getDrawable()).getCreatedFromResId());
    }
}
