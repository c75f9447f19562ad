package app.obladex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.customui.SingleSlider;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.SimpleSine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The simple-sine synth editor: bound to a track's instrument, its stereo-detune button switches
 * the engine's setting and shows what the engine reports, and its slider is bound to the track.
 */
@RunWith(RobolectricTestRunner.class)
public class SynthEditorTest {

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
}
