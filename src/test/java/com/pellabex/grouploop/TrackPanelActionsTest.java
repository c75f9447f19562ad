package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The buttons of a sample track's property panel act on the track through the editor. */
@RunWith(RobolectricTestRunner.class)
public class TrackPanelActionsTest extends ServerTestBase {

    private SequencerActivity editor;
    private LoopNative loop;
    private TrackNative track;
    @Rule public final TestName test = new TestName();

    /** A new track holding a sample, selected in the main editor as a tap on its row does. */
    @Before
    public void selectSampleTrack() throws Exception {
        editor = backend.EditorOpener.openProject(app, test.getMethodName() + "@panelacts.example");
        track = app.getGroupHandler().createNewTrack2();
        track.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
        track.SetSampleId("4711");
        track.SetIsSelected();
        loop = app.getGroupHandler().getCurrentLoop();
    }

    /** The track's panel shown as the editor shows it, and a touch on one of its controls. */
    private void tap(int id) {
        editor.getMainEditorFragment().selectTrack(track);
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        editor.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void copyAddsACopyOfTheTrackToTheLoop() throws Exception {
        int before = loop.getTrackCnt();
        tap(R.id.instrpropert_copy_icon);
        // the copy is made by CopyTrackTask on a worker thread
        for (long end = System.currentTimeMillis() + 10000; loop.getTrackCnt() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(before + 1, loop.getTrackCnt());
        assertEquals(NativeAudioEngineConstants.SAMPLE_TRK, loop.getTrack(track.GetTrackIndex() + 1).getTrack_type());
    }

    @Test
    public void deleteRemovesTheTrack() throws Exception {
        tap(R.id.instrpropert_delete_icon);
        assertEquals(-1, loop.GetTrackIndex(track));
    }

    @Test
    public void aTrackWhoseSampleIsMissingIsNotDeleted() throws Exception {
        track.setIsMissing(true);
        tap(R.id.instrpropert_delete_icon);
        assertTrue(loop.GetTrackIndex(track) >= 0);
    }

    @Test
    public void reverseRunsThroughTheEngineCallback() throws Exception {
        assertFalse(track.getIsRev());
        tap(R.id.instrpropert_reverse_text);
        assertTrue(track.getIsRev());
    }
}
