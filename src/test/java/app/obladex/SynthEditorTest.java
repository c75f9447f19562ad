package app.obladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.instrument.PaidPackLockTest;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.customui.SingleSlider;
import com.pellabex.customui.VocoderTrackPropertiesView;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.SimpleSine;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The simple-sine synth editor: bound to a track's instrument, its stereo-detune button switches
 * the engine's setting and shows what the engine reports, and its slider is bound to the track;
 * each synth the code names opens its editor from the sequencer on its track, and a synth track's
 * panel opens it with its edit icon; a Talk Box picked makes a vocoder track, whose panel shows the
 * talk box's knobs, and a turned knob the talk box's value.
 */
@RunWith(RobolectricTestRunner.class)
public class SynthEditorTest extends backend.ServerTestBase {

    @Test
    public void theStereoDetuneButtonSwitchesTheInstrument() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SimpleSineFragment fragment = SimpleSineFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "SynthFragTag").commitNow();
        ShadowLooper.idleMainLooper();

        SimpleSine simpleSine = new SimpleSine(new LoopNative(false).createNewTrack());
        fragment.bindSimpleSine(simpleSine);

        OnOffButton onOff = activity.findViewById(R.id.SimpleSineSDOnOff);
        SingleSlider slider = activity.findViewById(R.id.SimpleSineSdVolume);
        assertFalse(simpleSine.GetStereoDetune());
        assertFalse(onOff.getState());
        assertTrue(slider.getAutoFloat() != null);

        onOff.performClick();
        assertTrue(simpleSine.GetStereoDetune());
        assertTrue(onOff.getState());

        onOff.performClick();
        assertFalse(simpleSine.GetStereoDetune());
        assertFalse(onOff.getState());
    }

    @Test
    public void aSynthTracksEditOpensItsEditor() throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, "ana@synth-edit.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetIsSelected();
        // the toolbar's instrument button opens the picker: Synth, then DX10
        View picker = PaidPackLockTest.openPicker(editor);
        PaidPackLockTest.row(picker.findViewById(R.id.List1), R.id.tvListText, app.getString(R.string.synth)).performClick();
        ShadowLooper.idleMainLooper();
        PaidPackLockTest.row(picker.findViewById(R.id.List4), R.id.tvSampleListText, "DX10").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NativeAudioEngineConstants.INSTR_DX10, track.getInstr_code());
        editor.onBackPressed(); // back from the picker to the main editor
        ShadowLooper.idleMainLooper();

        // the track's panel, as a tap on its row shows it, and its edit icon
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();
        View edit = editor.findViewById(R.id.instrpropert_edit_icon);
        long now = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        Fragment shown = editor.getSupportFragmentManager().findFragmentByTag("SynthFragTag");
        assertEquals(Dx10Fragment.class, shown.getClass());
        assertTrue(shown.isResumed());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("SampEditorFragTag"));
    }

    @Test
    public void aTalkBoxTracksPanelShowsItsKnobs() throws Exception {
        View panel = talkBoxPanel("ana@talkbox.example");
        assertEquals(VocoderTrackPropertiesView.class, panel.getClass());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.mid_freq_knob).getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.q_knob).getVisibility());
    }

    @Test
    public void aTalkBoxKnobTurnedShowsTheTalkBoxsValue() throws Exception {
        View panel = talkBoxPanel("ana@talkbox-knob.example");
        View knob = panel.findViewById(R.id.mid_freq_knob);
        turnUp(knob);

        TrackNative track = app.getGroupHandler().getSelectedTrack();
        assertEquals(track.GetTalkBoxInstrument().GetParameterDisplay(0),
                ((TextView) panel.findViewById(R.id.text_mid_freq_value)).getText().toString());
    }

    /** The panel of a new track made a talk box with the instrument picker, as a tap on its row shows it. */
    private View talkBoxPanel(String email) throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, email);
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetIsSelected();
        // the toolbar's instrument button opens the picker: Vocoder, then Talk Box, which closes it
        View picker = PaidPackLockTest.openPicker(editor);
        PaidPackLockTest.row(picker.findViewById(R.id.List1), R.id.tvListText, app.getString(R.string.vocoder)).performClick();
        ShadowLooper.idleMainLooper();
        PaidPackLockTest.row(picker.findViewById(R.id.List4), R.id.tvSampleListText, app.getString(R.string.talkbox))
                .findViewById(R.id.cbSampleChosen).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(NativeAudioEngineConstants.VOCODER_TRK, track.getTrack_type());

        // the track's panel, as a tap on its row shows it: the talk box's wet knob, not the vocoder's Q
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();
        return editor.findViewById(R.id.InstrProps);
    }

    @Test
    public void everySynthEditorOpensOnItsTrack() throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, "ana@synths.example");
        int[] types = {NativeAudioEngineConstants.INSTR_TRISOC, NativeAudioEngineConstants.INSTR_SIMPLE_SINE,
                NativeAudioEngineConstants.INSTR_WHOOSHER, NativeAudioEngineConstants.INSTR_KICKER,
                NativeAudioEngineConstants.INSTR_DX10, NativeAudioEngineConstants.INSTR_JX10,
                NativeAudioEngineConstants.INSTR_OBLADEX, NativeAudioEngineConstants.INSTR_PIANO};
        Class<?>[] editors = {TrioscillatorFragment.class, SimpleSineFragment.class, WhoosherFragment.class,
                KickerFragment.class, Dx10Fragment.class, Jx10Fragment.class, OblaDexFragment.class, PianoSynthFragment.class};
        for (int i = 0; i < types.length; i++) {
            TrackNative track = app.getGroupHandler().createNewTrack2();
            track.SetInstrWithCode(types[i], true);
            track.SetIsSelected();
            editor.openInstrumentEditor(types[i]);
            ShadowLooper.idleMainLooper();
            Fragment shown = editor.getSupportFragmentManager().findFragmentByTag("SynthFragTag");
            assertEquals(editors[i], shown.getClass());
            // bound to its instrument: no load error took it off again
            assertTrue(shown.isResumed());
            assertNull(editor.findViewById(R.id.Text));
        }
    }
    @Test
    public void theSimpleSinesInfoShowsItsDescription() throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, "ana@sine-info.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetInstrWithCode(NativeAudioEngineConstants.INSTR_SIMPLE_SINE, true);
        track.SetIsSelected();
        editor.openInstrumentEditor(NativeAudioEngineConstants.INSTR_SIMPLE_SINE);
        ShadowLooper.idleMainLooper();

        editor.getSupportFragmentManager().findFragmentByTag("SynthFragTag").getView().findViewById(R.id.InfoButton).performClick();
        ShadowLooper.idleMainLooper();
        View info = editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView();
        assertEquals(app.getResources().getStringArray(R.array.synth_desc)[2],
                ((TextView) info.findViewById(R.id.TextBottom)).getText().toString());
    }

    /** Opens a project and the OblaDex editor on a new selected track. */
    private SequencerActivity openOblaDex(String email) throws Exception {
        SequencerActivity editor = backend.EditorOpener.openProject(app, email);
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetInstrWithCode(NativeAudioEngineConstants.INSTR_OBLADEX, true);
        track.SetIsSelected();
        editor.openInstrumentEditor(NativeAudioEngineConstants.INSTR_OBLADEX);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** A knob turned up by a drag, as a finger does. */
    public static void turnUp(View knob) {
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 400, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 5, 0, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 5, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSynthKnobsTextShowsItsValue() throws Exception {
        SequencerActivity editor = openOblaDex("ana@synthknob.example");

        // the decay knob turned up by a drag
        View knob = editor.findViewById(R.id.Decay);
        turnUp(knob);

        float value = ((SingleKnob2) knob).getValue();
        assertTrue(value > 0.4f);
        assertEquals(Math.round(value * 100) + "%", ((TextView) editor.findViewById(R.id.DecayText)).getText().toString());
    }

    @Test
    public void aPickedPresetSetsTheSynthsKnobs() throws Exception {
        SequencerActivity editor = openOblaDex("ana@preset46-4.example");
        SingleKnob2 decay = editor.findViewById(R.id.Decay);
        assertEquals(0f, decay.getValue(), 0.001f);

        // Presets lists the synth's programs (each row followed by a divider): the second is picked
        TextView presets = editor.findViewById(R.id.Presets);
        presets.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout);
        TextView second = (TextView) rows.getChildAt(2);
        second.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Bright", second.getText().toString());
        assertEquals("Bright", presets.getText().toString());
        assertEquals(0.5f, decay.getValue(), 0.001f);
    }
}
