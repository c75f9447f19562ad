package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sampler, opened from the instrument picker's Record item: a take recorded with the editor's
 * record button and saved under a name becomes the track's sample, written as an Ogg file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSampleTest extends ServerTestBase {

    @Test
    public void aTwoSecondTakeIsSavedAsTheTracksSample() throws Exception {
        RecordFragment sampler = openSampler(1);
        View recordButton = editor.findViewById(R.id.ActionButton);
        tap(recordButton);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle(400);
        tap(recordButton);
        idle(400);
        sampler.getView().findViewById(R.id.Save).performClick();
        idle(100);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.LoopName)).setText("Hum");
        name.findViewById(R.id.OkButton).performClick();
        idle(1500);

        TrackNative saved = app.getGroupHandler().getSelectedTrack();
        assertEquals("Hum", saved.GetSampleName());
        assertEquals(2 * NativeAudioRenderer.SAMPLE_RATE, JNISampleManager.getSampleLength(saved.getSampleId()));
        String autoSave = app.getSharedPreferences("com.pellabex.grouploop", 0).getString("PrefAutoSavePath", null);
        File file = new File(autoSave, "S25tryyfRE/Dak1NsQSjT/" + saved.getSampleId() + "_rec.smp");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("OggS", new String(head, "US-ASCII"));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag"));
    }

    @Test
    public void saveWithoutATakeIsRefused() throws Exception {
        RecordFragment sampler = openSampler(1);
        sampler.getView().findViewById(R.id.Save).performClick();
        idle(300);
        assertEquals(app.getString(R.string.no_sample_to_save), ((TextView) editor.findViewById(R.id.Text)).getText().toString());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag"));
    }

    @Test
    public void withoutASampleCreditTheSamplerStaysShut() throws Exception {
        assertNull(openSampler(0));
    }

    private SequencerActivity editor;
    @Rule public final TestName test = new TestName();

    /** The sampler, opened as a user does: the picker's Record item on a new track of the main editor. */
    private RecordFragment openSampler(int credits) throws Exception {
        editor = EditorOpener.openProject(app, test.getMethodName() + "@rec.example");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the account as the server keeps it: its sample credits, no paid plan, lists to load
        app.getUserProfile().set("sampleCredits", credits);
        app.getUserProfile().set("sampleCreditsLimit", 0);
        app.getUserProfile().set("needsReload", true);
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(2);
        app.getGroupHandler().createNewTrack2().SetIsSelected();

        editor.openSamplePicker(false);
        RecyclerView types = null;
        for (int i = 0; i < 1000 && (types == null || types.getAdapter() == null); i++) {
            idle(10);
            Fragment picker = editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag");
            if (picker != null && picker.getView() != null) types = (RecyclerView) ((ViewGroup) picker.getView()).getChildAt(2);
        }
        View record = null;
        for (int i = 0; i < types.getAdapter().getItemCount() && record == null; i++) {
            types.scrollToPosition(i);
            idle(30);
            record = withText(types, app.getString(R.string.record));
        }
        ((View) record.getParent()).performClick();
        idle(400);
        return (RecordFragment) editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag");
    }

    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
