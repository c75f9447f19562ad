/*
 * Robolectric tests that drive the FX editor through its real views and touch events, then check
 * the effect chain held by the engine objects. Each test first opens a project, which sets the
 * shared editor field that toolbar() and the assertions read, so an open helper must run before
 * anything else. openFxEditor chains openAsUnpaid, a new selected track, tapFx and a first layout
 * of the effect list. row, tap, drag, pick and shows then find rows, press views, move sliders,
 * choose dialog options and search the window for text.
 */
package app.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.grouploop.NoteLengthsFragment;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The loop's FX editor, opened from the editor's toolbar: effects added, reordered, toggled, a preset saved and loaded. */
@RunWith(RobolectricTestRunner.class)
public class FxEditorTest extends ServerTestBase {

    /**
     * Set by openAsUnpaid or directly by a test; null until a project is opened.
     */
    private SequencerActivity editor;

    @Test
    public void effectsAreAddedReorderedToggledAndAPresetComesBack() throws Exception {
        RecyclerView list = openFxEditor("ana@fx.example");
        // The current loop's chain, in which ticking and reordering are checked by processor
        // count, order and presence.
        FXChannel chain = app.getGroupHandler().getCurrentLoop().getFxChannel();

        row(list, "Chorus").findViewById(R.id.cbFXActive).performClick();
        row(list, "Delay").findViewById(R.id.cbFXActive).performClick();
        // Ticking Chorus and then Delay adds them in click order, so the count is 2 with Chorus at
        // index 0.
        assertEquals(2, chain.getProcessorCnt());
        assertEquals("Chorus", chain.GetProcessorNameAtIndex(0));

        // the order dialog, from the toolbar: Chorus dragged below Delay
        tap(toolbar().getView().findViewById(R.id.FXOderButton));
        // The order dialog is a fragment found by its tag; its view holds the reorderable list.
        View dialog = editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView();
        RecyclerView order = dialog.findViewById(R.id.FXOrderRecView);
        // Laid out so that view holders exist before the adapter is moved.
        layOut(order);
        ((FXOrderAdapter) order.getAdapter()).onItemMoved(0, 1);
        // Moving position 0 to 1 reorders the chain itself: Delay becomes index 0 and Chorus index
        // 1.
        assertEquals("Delay", chain.GetProcessorNameAtIndex(0));
        assertEquals("Chorus", chain.GetProcessorNameAtIndex(1));
        dialog.findViewById(R.id.Close).performClick();
        // Runs the dialog's dismissal before the effect list is clicked again.
        ShadowLooper.idleMainLooper();

        row(list, "Chorus").findViewById(R.id.cbFXActive).performClick();
        assertFalse(chain.hasProcessor(NativeAudioEngine.GetFXKeyWithName("Chorus")));
        // Unticking Chorus removes it, so the count drops from 2 to 1.
        assertEquals(1, chain.getProcessorCnt());

        // Delay's first slider raised, saved as a preset, moved again, and the preset loaded
        row(list, "Delay").findViewById(R.id.ClickView).performClick();
        // Clicking Delay's row shows its sliders in the FX fragment's view.
        View sliders = editor.getFxFragment().getView();
        View slider = sliders.findViewById(R.id.Slider1);
        // The slider is pressed at y 90 and moved 80 px up to y 10; the test expects the first
        // parameter to read 0.9 afterwards.
        drag(slider, 80);
        float[] state = new float[1];
        // Reads one value, the first parameter, into the one-element array.
        chain.getProcessor(NativeAudioEngine.GetFXKeyWithName("Delay")).GetState(state, 1);
        float saved = state[0];
        assertEquals(0.9f, saved, 0.001f);
        sliders.findViewById(R.id.Presets).performClick();
        pick(app.getString(R.string.save));
        // Moves 60 px down from y 90 to y 150, past the slider's bottom edge, so the value leaves
        // the saved one.
        drag(slider, -60);
        sliders.findViewById(R.id.Presets).performClick();
        // The first saved preset is listed under the preset label followed by " 1".
        pick(app.getString(R.string.preset) + " 1");
        chain.getProcessor(NativeAudioEngine.GetFXKeyWithName("Delay")).GetState(state, 1);
        // Loading the preset brings the first parameter back to the saved value within 0.001.
        assertEquals(saved, state[0], 0.001f);
    }

    @Test
    public void aRowDraggedOntoTheLastPlaceShowsTheDot() throws Exception {
        RecyclerView list = openFxEditor("h2ana@fxorder.example");
        row(list, "Chorus").findViewById(R.id.cbFXActive).performClick();
        row(list, "Delay").findViewById(R.id.cbFXActive).performClick();
        tap(toolbar().getView().findViewById(R.id.FXOderButton));
        RecyclerView order = editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView().findViewById(R.id.FXOrderRecView);
        layOut(order);
        // Holders for positions 0 and 1 are available only because the list was laid out above.
        FXOrderAdapter.FXOrderViewHolder first = (FXOrderAdapter.FXOrderViewHolder) order.findViewHolderForAdapterPosition(0);
        FXOrderAdapter.FXOrderViewHolder last = (FXOrderAdapter.FXOrderViewHolder) order.findViewHolderForAdapterPosition(1);

        // Chorus dragged onto Delay's place, the last one
        new ItemTouchCallback((FXOrderAdapter) order.getAdapter()).onMove(order, first, last);
        // After a drag onto the last place, the moved row shows its dot and hides its arrow, while
        // the last row does the opposite.
        assertEquals(View.VISIBLE, first.dotView.getVisibility());
        assertEquals(View.INVISIBLE, first.arrowView.getVisibility());
        assertEquals(View.VISIBLE, last.arrowView.getVisibility());
        assertEquals(View.INVISIBLE, last.dotView.getVisibility());
    }

    @Test
    public void theParametricEqStaysLockedForAnUnpaidUser() throws Exception {
        RecyclerView list = openFxEditor("ana@eq.example");
        FXChannel chain = app.getGroupHandler().getCurrentLoop().getFxChannel();
        View eq = row(list, "Parametric EQ");
        // For an unpaid user the EQ row carries a visible blocker view.
        assertEquals(View.VISIBLE, eq.findViewById(R.id.Blocker).getVisibility());

        eq.findViewById(R.id.cbFXActive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(chain.hasProcessor(NativeAudioEngine.GetFXKeyWithName("Parametric EQ")));
        // The click adds no processor; instead an upgrade view appears inside the editor's main
        // frame.
        assertNotNull(editor.findViewById(R.id.BossFrameLayout).findViewById(R.id.Upgrade));
    }

    @Test
    public void theSideChainCompressorIsRefusedOffALoop() throws Exception {
        openAsUnpaid("ana@sidechain.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        // Track type 7 with the FX instrument code makes the selected track an FX track, whose
        // panel has its own FX button.
        track.setTrack_type(7);
        track.setInstr_code(NativeAudioEngineConstants.INSTR_FX);
        track.SetIsSelected();
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();
        // the FX track's panel opens the track's effects
        editor.findViewById(R.id.InstrProps).findViewById(R.id.loop_edt_fx_btn).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = editor.getFxFragment().getView().findViewById(R.id.RecyclerView);
        layOut(list);

        row(list, "Side Chain Compressor").findViewById(R.id.cbFXActive).performClick();
        ShadowLooper.idleMainLooper();
        // Checks the track's own chain rather than the loop's, since the effect was offered from
        // the track's panel.
        assertFalse(track.getFxChannel().hasProcessor(NativeAudioEngine.GetFXKeyWithName("Side Chain Compressor")));
        // The refusal message is searched for anywhere in the window's view tree.
        assertTrue(shows(editor.getWindow().getDecorView(), app.getString(R.string.fx_only_applied_to_loop)));
    }

    @Test
    public void aNewAccountTicksAnEffect() throws Exception {
        // Opened without openAsUnpaid, so the profile keeps whatever a new account starts with.
        editor = EditorOpener.openProject(app, "i39fx@x.com");
        app.getGroupHandler().createNewTrack2().SetIsSelected();
        tapFx();
        RecyclerView list = editor.getFxFragment().getView().findViewById(R.id.RecyclerView);
        layOut(list);

        row(list, "Chorus").findViewById(R.id.cbFXActive).performClick();
        // Here ticking adds the effect to the loop's chain.
        assertTrue(app.getGroupHandler().getCurrentLoop().getFxChannel().hasProcessor(NativeAudioEngine.GetFXKeyWithName("Chorus")));
    }

    /** Opens the project and the loop's FX editor from the toolbar's FX button. */
    private RecyclerView openFxEditor(String email) throws Exception {
        openAsUnpaid(email);
        app.getGroupHandler().createNewTrack2().SetIsSelected();
        tapFx();
        FxFragment fx = editor.getFxFragment();
        // Fails at once if the FX button did not open the FX fragment.
        assertNotNull(fx);
        RecyclerView list = fx.getView().findViewById(R.id.RecyclerView);
        layOut(list);
        return list;
    }

    /** The main editor's panel opened by its action button, then its FX button. */
    private void tapFx() throws InterruptedException {
        ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(2);
        // Idled after moving the pager to page 2 so that the panel exists before its FX button is
        // looked up.
        ShadowLooper.idleMainLooper();
        tap(com.pellabex.grouploop.MainEditorPageTest.panelButton(editor, R.id.FX));
    }

    /** Opens the project for a user who has bought nothing. */
    private void openAsUnpaid(String email) throws Exception {
        editor = EditorOpener.openProject(app, email);
        // Sets every purchase counter shown here to zero and accountType to 0.
        app.getUserProfile().setPoints(0).setTotalPasses(0).setPurchasedPasses(0).setPremiumFeatureCredits(0).set("accountType", 0);
    }

    private NoteLengthsFragment toolbar() {
        // The toolbar is found by its fragment tag in the editor's fragment manager.
        return (NoteLengthsFragment) editor.getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
    }

    private static void layOut(RecyclerView list) {
        // An exact 1000 by 20000 px size gives the list room to bind many rows in one layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
    }

    private static View row(RecyclerView list, String name) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Each position is scrolled to and laid out again so that its holder is bound before
            // it is read.
            list.scrollToPosition(p);
            layOut(list);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tvListText)).getText().toString())) return row;
        }
        // Reached only when no row's text equals the name.
        throw new AssertionError("no row " + name);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A press and a release at (5, 5), 20 ms apart, make up a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idles so that click handlers posted by the tap run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void drag(View slider, int up) {
        // Gives the slider a 100 by 100 px frame so the touch coordinates fall inside its bounds.
        slider.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 90, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 90 - up, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 90 - up, 0));
    }

    /**
     * Depth-first search, true on the first TextView whose text matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Picks the option with this text in the list dialog on screen. */
    private static void pick(String option) {
        // The options are the children of the latest dialog's LinearLayout.
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout);
        for (int i = 0; i < options.getChildCount(); i++) {
            View child = options.getChildAt(i);
            if (child instanceof TextView && option.equals(((TextView) child).getText().toString())) {
                child.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }
}
