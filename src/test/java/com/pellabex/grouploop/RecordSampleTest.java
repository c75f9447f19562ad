/*
 * These tests drive the sampler the way a user does: openSampler opens a fresh project, sets the
 * account's sample credits and clicks the picker's Record item, then each test records, trims,
 * saves or backs out. The editor field is set only by openSampler, so it must run first in every
 * test, before record or the assertions read the editor. Time moves two ways. idle pumps the main
 * looper between short real sleeps so that background work can finish. idleFor advances the
 * looper's clock so that the count-in and the take run on simulated time.
 */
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
 * record button, after the count-in, and saved under a name becomes the track's sample, written as
 * an Ogg file, and the sampler alone closes; a drag along the trim bar trims the saved sample;
 * left without a take, it warns of nothing later.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSampleTest extends ServerTestBase {

    @Test
    public void aTwoSecondTakeAfterTheCountInIsSavedAsTheTracksSample() throws Exception {
        // One credit is enough for the sampler to open.
        RecordFragment sampler = openSampler(1);
        record(4); // the count-in's bar of 4 beats at 120 BPM, then two seconds
        // Save asks for a name in a dialog, which is read back as the latest dialog once the
        // looper has run.
        sampler.getView().findViewById(R.id.Save).performClick();
        idle(100);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.LoopName)).setText("Hum");
        name.findViewById(R.id.OkButton).performClick();
        // The save, including writing the file, gets 1.5 s of pumped time before anything is
        // checked.
        idle(1500);

        TrackNative saved = app.getGroupHandler().getSelectedTrack();
        assertEquals("Hum", saved.GetSampleName());
        // At 120 BPM a beat lasts 0.5 s, so the 4-beat count-in takes 2 s of the 4 s held, leaving
        // 2 s, or 2 × SAMPLE_RATE frames.
        assertEquals(2 * NativeAudioRenderer.SAMPLE_RATE, JNISampleManager.getSampleLength(saved.getSampleId()));
        String autoSave = app.getSharedPreferences("com.pellabex.grouploop", 0).getString("PrefAutoSavePath", null);
        // The take's file is named from the track's sample id with the _rec.smp suffix, under the
        // auto-save folder.
        File file = new File(autoSave, "S25tryyfRE/Dak1NsQSjT/" + saved.getSampleId() + "_rec.smp");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // A file shorter than four bytes fails here, before the header check.
            assertEquals(4, in.read(head));
        }
        // Every Ogg stream opens with the capture pattern OggS, so this proves the file is Ogg,
        // whatever its .smp suffix.
        assertEquals("OggS", new String(head, "US-ASCII"));
        // Only the sampler closes: the editor stays open and shows no double-back exit prompt.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag"));
        assertNull(withText(editor.getWindow().getDecorView(), app.getString(R.string.double_back_to_exit)));
    }

    @Test
    public void aTakeTrimmedByADragIsSavedTrimmed() throws Exception {
        RecordFragment sampler = openSampler(1);
        // Five seconds held, less the 2 s count-in, leaves a 3 s take.
        record(5);
        // a drag along the trim bar's first section (a second at the sampler's zoom), from a
        // quarter to three quarters of it
        RecyclerView trimBar = sampler.getView().findViewById(R.id.TrimBar);
        // The bar is given a fixed 1000 × 100 size so that the view holder at position 0 exists
        // and its section has a width.
        trimBar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        trimBar.layout(0, 0, 1000, 100);
        View section = trimBar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.SamplerTrimBarView);
        float w = section.getWidth();
        long now = SystemClock.uptimeMillis();
        // The finger goes down at a quarter of the section, passes the middle and lifts at three
        // quarters, so it covers half the section.
        section.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w / 4, 5, 0));
        section.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, w / 2, 5, 0));
        section.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 3 * w / 4, 5, 0));
        section.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 3 * w / 4, 5, 0));
        idle(100);
        // After a trim the hint changes to the undo text, which shows that the drag was taken as a
        // trim.
        assertEquals(app.getString(R.string.tap_to_undo), ((TextView) sampler.getView().findViewById(R.id.tvDragToTrim)).getText().toString());

        sampler.getView().findViewById(R.id.Save).performClick();
        idle(100);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.LoopName)).setText("Half");
        name.findViewById(R.id.OkButton).performClick();
        idle(1500);
        TrackNative saved = app.getGroupHandler().getSelectedTrack();
        assertEquals("Half", saved.GetSampleName());
        // With a one-second section, 3/4 − 1/4 = 0.5 s is kept, so the saved sample is SAMPLE_RATE
        // / 2 frames.
        assertEquals(NativeAudioRenderer.SAMPLE_RATE / 2, JNISampleManager.getSampleLength(saved.getSampleId()));
    }

    @Test
    public void saveWithoutATakeIsRefused() throws Exception {
        RecordFragment sampler = openSampler(1);
        sampler.getView().findViewById(R.id.Save).performClick();
        idle(300);
        // With no take, Save shows the refusal text in the editor and the sampler stays open.
        assertEquals(app.getString(R.string.no_sample_to_save), ((TextView) editor.findViewById(R.id.Text)).getText().toString());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag"));
    }

    @Test
    public void leavingTheSamplerWithoutATakeRaisesNoLaterWarning() throws Exception {
        openSampler(1);
        // Back is pressed at most three times, each followed by 300 ms of pumping, and only while
        // the sampler's fragment is still there.
        for (int i = 0; i < 3 && editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag") != null; i++) {
            editor.onBackPressed();
            idle(300);
        }
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the sampler's 4 s wait for wave data
        // No dialog fragment under this tag means no warning came after the sampler was gone.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag"));
    }

    @Test
    public void withoutASampleCreditTheSamplerStaysShut() throws Exception {
        // With zero credits no sampler fragment is ever added, so openSampler returns null.
        assertNull(openSampler(0));
    }

    /**
     * This is set by openSampler and read by record and by the assertions.
     */
    private SequencerActivity editor;
    /**
     * The running test's method name makes each test's account and project distinct.
     */
    @Rule public final TestName test = new TestName();

    /** The sampler, opened as a user does: the picker's Record item on a new track of the main editor. */
    private RecordFragment openSampler(int credits) throws Exception {
        editor = EditorOpener.openProject(app, test.getMethodName() + "@rec.example");
        // Recording needs RECORD_AUDIO, so the permission is granted on the shadow application up
        // front.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the account as the server keeps it: its sample credits, no paid plan, lists to load
        app.getUserProfile().set("sampleCredits", credits);
        // A limit of 0 stands for an account with no paid plan; needsReload asks for the lists to
        // be loaded.
        app.getUserProfile().set("sampleCreditsLimit", 0);
        app.getUserProfile().set("needsReload", true);
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(2);
        // The new track is selected so that the picked instrument, here the sampler, is attached
        // to it.
        app.getGroupHandler().createNewTrack2().SetIsSelected();

        editor.openSamplePicker(false);
        RecyclerView types = null;
        // This polls for up to 1000 rounds of 10 ms until the picker's list has an adapter; if it
        // never does, types stays null and the next loop throws.
        for (int i = 0; i < 1000 && (types == null || types.getAdapter() == null); i++) {
            idle(10);
            Fragment picker = editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag");
            if (picker != null && picker.getView() != null) types = picker.getView().findViewById(R.id.List1);
        }
        View record = null;
        // A RecyclerView binds only the rows in view, so each position is scrolled to before the
        // bound children are searched for the Record text.
        for (int i = 0; i < types.getAdapter().getItemCount() && record == null; i++) {
            types.scrollToPosition(i);
            idle(30);
            record = withText(types, app.getString(R.string.record));
        }
        ((View) record.getParent()).performClick();
        idle(400);
        // This is null when the sampler did not open, as in the no-credit test.
        return (RecordFragment) editor.getSupportFragmentManager().findFragmentByTag("SamplerFragTag");
    }

    /** A take: the editor's record button, held armed for seconds, then again. */
    private void record(int seconds) throws InterruptedException {
        View recordButton = editor.findViewById(R.id.ActionButton);
        tap(recordButton);
        // The first tap arms recording; advancing the clock by the given seconds lets the count-in
        // and the take run before the second tap stops it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle(400);
        tap(recordButton);
        idle(400);
    }

    private static void idle(int ms) throws InterruptedException {
        // This runs ms / 10 rounds: idle(1500) gives 150 rounds of about 10 ms each, and any value
        // under 10 does nothing.
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static View withText(View v, String text) {
        // This is a depth-first search that returns the first view, in child order, whose whole
        // text equals the given text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up come 20 ms apart at (1, 1), just inside the view's top-left corner,
        // which makes a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
