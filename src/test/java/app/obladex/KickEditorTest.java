/*
 * Opens the kick synth editor on a newly selected kicker track and checks that an upward drag on
 * its gain knob raises the gain. The new value must appear both on the knob and in the AutoFloat
 * the knob is bound to. The track gets its instrument and is selected before openInstrumentEditor
 * runs. The main looper is then idled so the fragment is attached under "SynthFragTag" by the time
 * it is looked up.
 */
package app.obladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import backend.ServerTestBase;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The kick synth's editor, opened from the sequencer on the selected track: its knobs drive the engine. */
@RunWith(RobolectricTestRunner.class)
public class KickEditorTest extends ServerTestBase {

    @Test
    public void theGainKnobSetsTheKickersGain() throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, "ana@kick.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetInstrWithCode(NativeAudioEngineConstants.INSTR_KICKER, true);
        track.SetIsSelected();

        editor.openInstrumentEditor(NativeAudioEngineConstants.INSTR_KICKER);
        ShadowLooper.idleMainLooper();

        KickerFragment kick = (KickerFragment) editor.getSupportFragmentManager().findFragmentByTag("SynthFragTag");
        assertNotNull(kick);
        SingleKnob2 gain = kick.getView().findViewById(R.id.Gain);
        float before = gain.getAutoFloat().GetValue();
        // No layout pass runs here, so the knob is given a 100 by 100 box by hand. The drag then
        // goes from y=90 up to y=10, an 80-pixel upward move.
        gain.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 90, 0));
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 10, 0));
        assertTrue(gain.getValue() > before);
        // The tolerance is zero, so the knob's value and the bound AutoFloat's value must match
        // exactly. This shows the drag wrote through to the bound value and did not only move the
        // widget.
        assertEquals(gain.getValue(), gain.getAutoFloat().GetValue(), 0f);
    }
}
