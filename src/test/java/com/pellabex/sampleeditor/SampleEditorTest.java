package com.pellabex.sampleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.RawSampleLoader;
import backend.ServerTestBase;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.SampleInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sample editor, opened from a sample track's panel: a drag on the trim bar trims the track's
 * sample, and loop points are set at the playhead, a loop end before the loop start refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleEditorTest extends ServerTestBase {

    private SequencerActivity editor;
    private TrackNative track;

    /** A sample track holding the kick, selected in the main editor and shown in its panel. */
    private void selectSampleTrack(String email) throws Exception {
        editor = backend.EditorOpener.openProject(app, email);
        track = app.getGroupHandler().createNewTrack2();
        track.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
        track.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
        track.setSampleId("0");
        track.SetSampleName("kick");
        new RawSampleLoader(app, track).loadRaw(R.raw.kick);
        for (int i = 0; i < 500 && !JNISampleManager.hasSample("0"); i++) idle(10);
        track.SetIsSelected();
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();
    }

    /** The sample editor opened from the track panel's edit icon. */
    private View openSampleEditor(String email) throws Exception {
        selectSampleTrack(email);
        touch(editor.findViewById(R.id.instrpropert_edit_icon), MotionEvent.ACTION_DOWN, 1);
        idle(300);
        return editor.getSupportFragmentManager().findFragmentByTag("SampEditorFragTag").getView();
    }

    @Test
    public void trimsAndSetsLoopPointsAnEndBeforeTheStartRefused() throws Exception {
        View sampleEditor = openSampleEditor("ana@sampedit.example");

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

    @Test
    public void aKeyIsMappedOnceItsEndBeforeItsStartRefused() throws Exception {
        View sampleEditor = openSampleEditor("ana@keymap.example");
        SampleInstrument instrument = track.GetSampleInstrument();
        RecyclerView keyMaps = sampleEditor.findViewById(R.id.KeyMapRecyclerView);

        // the pick-keys row opens the keyboard; a key pressed is mapped at the playhead, moved along
        // the timeline, in its colour
        View time = ((RecyclerView) sampleEditor.findViewById(R.id.LockedTimeLineRecyclerView)).getChildAt(0);
        touch(time, MotionEvent.ACTION_DOWN, time.getWidth() / 2f);
        touch(time, MotionEvent.ACTION_UP, time.getWidth() / 2f);
        pickKey(keyMaps);
        assertEquals(1, instrument.GetKeyMapSize());
        KeyMapHolder mapped = instrument.GetKeyMapHolderWithKeyIndex(keyIndex(instrument));
        assertEquals(NativeAudioEngine.GetKeyMapColor(0), mapped.getColor());
        assertTrue(mapped.getStartSample() > 0);

        // the same key again is refused
        pickKey(keyMaps);
        assertEquals(1, instrument.GetKeyMapSize());
        assertEquals(app.getString(R.string.key_already_mapped), ((TextView) editor.findViewById(R.id.Text)).getText().toString());

        // an end at the playhead, moved back before the key's start, is refused
        touch(time, MotionEvent.ACTION_DOWN, 1);
        touch(time, MotionEvent.ACTION_UP, 1);
        keyMaps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        keyMaps.layout(0, 0, 1080, 400);
        ((ViewGroup) keyMaps.findViewHolderForAdapterPosition(0).itemView).getChildAt(3).performClick();
        confirm();
        assertEquals(-1, mapped.getEndSample());
        assertEquals(app.getString(R.string.key_map_end_wrong), ((TextView) editor.findViewById(R.id.Text)).getText().toString());
    }

    @Test
    public void autoFillListsTheMappedKeyOnce() throws Exception {
        View sampleEditor = openSampleEditor("ana@autofill.example");
        RecyclerView keyMaps = sampleEditor.findViewById(R.id.KeyMapRecyclerView);
        View time = ((RecyclerView) sampleEditor.findViewById(R.id.LockedTimeLineRecyclerView)).getChildAt(0);
        touch(time, MotionEvent.ACTION_DOWN, time.getWidth() / 2f);
        touch(time, MotionEvent.ACTION_UP, time.getWidth() / 2f);
        pickKey(keyMaps);
        keyMaps.layout(0, 0, 1080, 400);
        keyMaps.findViewHolderForAdapterPosition(keyMaps.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.AutoFill).performClick();
        idle(300);
        // the one key and the actions row
        assertEquals(2, keyMaps.getAdapter().getItemCount());
    }

    @Test
    public void aTimeChangeOf200PercentDoublesTheSample() throws Exception {
        selectSampleTrack("ana@timepitch.example");
        int length = JNISampleManager.getSampleLength("0");
        touch(editor.findViewById(R.id.instrpropert_pitchlock), MotionEvent.ACTION_DOWN, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.TimeEditText)).setText("200");
        dialog.findViewById(R.id.OkButton).performClick();
        idle(300);
        assertEquals(2 * length, JNISampleManager.getSampleLength("0"), 1);
        assertEquals(2 * length, track.GetSampleLength(), 1);
    }

    /** The key map list's pick-keys row, then a key of the keyboard it opens. */
    private void pickKey(RecyclerView keyMaps) throws InterruptedException {
        keyMaps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        keyMaps.layout(0, 0, 1080, 400);
        keyMaps.findViewHolderForAdapterPosition(keyMaps.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.PickKeys).performClick();
        idle(300);
        View keys = editor.findViewById(R.id.SynthPianoRoll);
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, keys.getWidth() / 2f, keys.getHeight() - 1, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, keys.getWidth() / 2f, keys.getHeight() - 1, 0));
        idle(300);
    }

    private static int keyIndex(SampleInstrument instrument) {
        int[] keys = new int[instrument.GetKeyMapSize()];
        instrument.GetKeyMapKeyIndicies(keys);
        return keys[0];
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
