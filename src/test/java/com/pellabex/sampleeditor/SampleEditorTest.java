package com.pellabex.sampleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.RawSampleLoader;
import backend.ServerTestBase;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.SampleInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sample editor, opened from a sample track's panel: a drag on the trim bar trims the track's
 * sample, and loop points are set at the playhead, a loop end before the loop start refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleEditorTest extends ServerTestBase {

    @Test
    public void trimsAndSetsLoopPointsAnEndBeforeTheStartRefused() throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, "ana@sampedit.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
        track.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
        track.setSampleId("0");
        track.SetSampleName("kick");
        new RawSampleLoader(app, track).loadRaw(R.raw.kick);
        for (int i = 0; i < 500 && !JNISampleManager.hasSample("0"); i++) idle(10);
        track.SetIsSelected();
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();

        touch(editor.findViewById(R.id.instrpropert_edit_icon), MotionEvent.ACTION_DOWN, 1);
        idle(300);
        View sampleEditor = editor.getSupportFragmentManager().findFragmentByTag("SampEditorFragTag").getView();

        // drag across the first block's second quarter to its fourth
        View strip = ((RecyclerView) sampleEditor.findViewById(R.id.TrimBar)).getChildAt(0);
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() / 4f);
        touch(strip, MotionEvent.ACTION_MOVE, strip.getWidth() * 3 / 4f);
        touch(strip, MotionEvent.ACTION_UP, strip.getWidth() * 3 / 4f);
        assertTrue(track.getIsTrimmed());
        int trimStart = track.GetTrimStart();
        assertTrue(trimStart > 0 && track.GetTrimEnd() > trimStart);

        // the loop start at the playhead, which the trim put at its start
        SampleInstrument instrument = track.GetSampleInstrument();
        sampleEditor.findViewById(R.id.LoopStart).performClick();
        confirm();
        assertEquals(trimStart, instrument.getLoopPtStartSample());

        // an end at the playhead, still at the loop start, is refused
        sampleEditor.findViewById(R.id.LoopEnd).performClick();
        confirm();
        assertEquals(-1f, instrument.GetLoopPointEndTime(), 0f);
        assertEquals(app.getString(R.string.key_map_end_wrong), ((TextView) editor.findViewById(R.id.Text)).getText().toString());

        // the playhead moved on along the timeline: the end is set there
        View time = ((RecyclerView) sampleEditor.findViewById(R.id.LockedTimeLineRecyclerView)).getChildAt(0);
        touch(time, MotionEvent.ACTION_DOWN, time.getWidth() / 2f);
        touch(time, MotionEvent.ACTION_UP, time.getWidth() / 2f);
        sampleEditor.findViewById(R.id.LoopEnd).performClick();
        confirm();
        assertTrue(instrument.getLoopPtEndSample() > trimStart);
    }

    /** The set button of the message the editor asks with. */
    private void confirm() throws InterruptedException {
        idle(100);
        touch(((SequencerActivity) app.getCurrentActivity()).findViewById(R.id.Button1), MotionEvent.ACTION_DOWN, 1);
        idle(400);
    }

    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
