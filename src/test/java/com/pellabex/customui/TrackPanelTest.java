/*
 * Robolectric tests of SequencerActivity's per-track property panel. Selecting a track of a given
 * type and instrument code puts a matching view at R.id.InstrProps, and the panel's controls
 * change the selected TrackNative. Each test opens a fresh project for an account named after the
 * test method. It then uses select to create and select a track, panel to fetch the visible panel,
 * and offeredTracks to open the stack's attach list. Track state is read back from TrackNative
 * after the main looper has been idled.
 */
package com.pellabex.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.instrument.PaidPackLockTest;
import backend.ServerTestBase;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A track selected in the editor shows its own property panel, whose controls act on the track. */
@RunWith(RobolectricTestRunner.class)
public class TrackPanelTest extends ServerTestBase {

    /**
     * A new editor is opened before each test.
     */
    private SequencerActivity editor;
    /**
     * Supplies the running test's method name, so each test's account address is different.
     */
    @Rule public final TestName test = new TestName();

    @Before
    public void openEditor() throws Exception {
        editor = backend.EditorOpener.openProject(app, test.getMethodName() + "@panels.example");
    }

    /** A new track of this type, selected in the main editor as a tap on its row does. */
    private TrackNative select(int type, int instrCode) {
        // Creates a track through the group handler, sets its type and code, marks it selected and
        // passes it to the main editor fragment. Idling the looper lets the panel change before
        // the caller inspects it.
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.setTrack_type(type);
        track.setInstr_code(instrCode);
        track.SetIsSelected();
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();
        return track;
    }

    /** The panel shown at R.id.InstrProps. */
    private View panel() {
        View panel = editor.findViewById(R.id.InstrProps);
        // Fails the test unless the panel is visible.
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /** The stack's list of tracks to attach, opened from the panel and laid out. */
    private RecyclerView offeredTracks() {
        // On a stack panel, imgRename opens the dialog that lists the tracks offered for
        // attaching.
        panel().findViewById(R.id.imgRename).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView);
        // The dialog's list is measured and laid out by hand at 480 by 800. Without a layout pass
        // the RecyclerView has no child rows, and getChildAt(0) would return null.
        offered.measure(0, 0);
        offered.layout(0, 0, 480, 800);
        return offered;
    }

    /**
     * Makes a sample track named Kick and opens the name dialog with a single ACTION_DOWN on the
     * sample-name view. It then types the text, confirms with OK, and returns the name the track
     * holds afterwards.
     */
    private String rename(String typed) {
        TrackNative track = select(NativeAudioEngineConstants.SAMPLE_TRK, 0);
        track.SetSampleName("Kick");
        long now = SystemClock.uptimeMillis();
        editor.findViewById(R.id.instrpropert_sample_name).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.CurrentName)).setText(typed);
        editor.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();
        return track.GetSampleName();
    }

    @Test
    public void eachTrackTypeShowsItsPanel() {
        select(NativeAudioEngineConstants.SAMPLE_TRK, 0);
        assertTrue(panel() instanceof InstrPropertiesView);
        select(NativeAudioEngineConstants.VOCODER_TRK, 0);
        assertTrue(panel() instanceof VocoderTrackPropertiesView);
        select(NativeAudioEngineConstants.AUTO_TRK, NativeAudioEngineConstants.INSTR_AUTOMATION_CTRLR);
        assertTrue(panel() instanceof AutomationTrackPropertiesView2);
        select(NativeAudioEngineConstants.STACK_TRK, 1008);
        assertTrue(panel() instanceof TrackStackPropertiesView);
        select(7, 1020);
        assertTrue(panel() instanceof FXInstrPropertiesView);
    }

    @Test
    public void automationPickedInThePickerMakesAnAutomationTrack() throws Exception {
        TrackNative track = select(NativeAudioEngineConstants.SAMPLE_TRK, 0);
        // Picking Automation in the first list and then Points in the fourth turns the already
        // selected sample track into an automation track in place, so its panel changes as well.
        View picker = PaidPackLockTest.openPicker(editor);
        PaidPackLockTest.row(picker.findViewById(R.id.List1), R.id.tvListText, app.getString(R.string.automation)).performClick();
        ShadowLooper.idleMainLooper();
        PaidPackLockTest.row(picker.findViewById(R.id.List4), R.id.tvSampleListText, app.getString(R.string.points)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NativeAudioEngineConstants.AUTO_TRK, track.getTrack_type());
        assertTrue(panel() instanceof AutomationTrackPropertiesView2);
    }

    @Test
    public void theControllersRecordButtonArmsItThroughTheSequencerHelper() {
        TrackNative track = select(NativeAudioEngineConstants.AUTO_TRK, NativeAudioEngineConstants.INSTR_AUTOMATION_CTRLR);
        // The record button's click is checked with no looper idle, so arming takes effect within
        // the click.
        panel().findViewById(R.id.Record).performClick();
        assertTrue(track.GetAutomationControlInstrument().GetIsRecording());
    }

    @Test
    public void theStacksAttachAddsThePickedTrackToTheStack() {
        TrackNative kick = app.getGroupHandler().getCurrentLoop().getTrack(0); // the new loop's default drum tracks, the kick first
        TrackNative stack = select(NativeAudioEngineConstants.STACK_TRK, 1008);
        RecyclerView offered = offeredTracks();
        // Five tracks are offered. Clicking the first one attaches the kick: the stack then holds
        // exactly one id, the kick's, and the stack's own list shows one row.
        assertEquals(5, offered.getAdapter().getItemCount());
        offered.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, stack.GetTrackStackInstrument().GetTrackIdCnt());
        assertEquals(kick.getTrack_id(), stack.GetTrackStackInstrument().GetTrackIdAtIndex(0));
        assertEquals(1, ((RecyclerView) panel().findViewById(R.id.loopRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void aStackUnmutedBeforeAnAttachNoLongerShowsMuted() {
        select(NativeAudioEngineConstants.STACK_TRK, 1008);
        // A mute made before an attach leaves the muted label visible after the list refresh. An
        // unmute before the next attach hides it again.
        panel().findViewById(R.id.imgMute).performClick();
        offeredTracks().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel().findViewById(R.id.txtMuted).getVisibility());
        panel().findViewById(R.id.imgMute).performClick();
        offeredTracks().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, panel().findViewById(R.id.txtMuted).getVisibility());
    }

    @Test
    public void theSampleRenamedInThePanelReachesTheTrack() {
        // The typed name is trimmed of spaces at both ends before it reaches the track.
        assertEquals("Snare", rename("  Snare "));
    }

    @Test
    public void aBlankSampleNameKeepsTheOldOne() {
        // A name made only of spaces is not applied, and the track keeps Kick.
        assertEquals("Kick", rename("   "));
    }
}
