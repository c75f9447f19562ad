package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main editor page: a tap on a track's beat button adds the track's note at that beat, a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
public class MainEditorPageTest extends ServerTestBase {

    /** Lays the page's beat buttons out and finds the button column of the beat. */
    static View beatButtons(SequencerActivity editor, int beat) {
        RecyclerView list = editor.getMainEditorFragment().getView().findViewById(R.id.MainEditorButtons);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(beat).itemView.findViewById(R.id.LoopNoteButtons);
    }

    static void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the editor on a loop with one track and goes to the main editor page. */
    static SequencerActivity openMainEditor(ApplicationClass app, String email) throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, email);
        app.getGroupHandler().groupData.getAddNames().clear(); // ana may edit: she is not among the project's added names
        app.getGroupHandler().createNewTrack2();
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    @Test
    public void aTapAddsTheNoteAtTheBeatAndASecondRemovesIt() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor.example");
        TrackNative track = app.getGroupHandler().getSelectedTrack();

        long now = SystemClock.uptimeMillis();
        tap(beatButtons(editor, 1), now);
        assertEquals(1, track.getEventNativeCnt());
        assertEquals(0.5f, track.getEvent(0).getStart_time(), 1e-6f); // the second beat at 120 BPM

        tap(beatButtons(editor, 1), now + 1000);
        assertEquals(0, track.getEventNativeCnt());
    }

    @Test
    public void aUserWhoMayNotEditAddsNoNote() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor-viewer.example");
        app.getGroupHandler().groupData.getAddNames().add("ana"); // among the added names, who may not edit
        tap(beatButtons(editor, 1), SystemClock.uptimeMillis());
        assertEquals(0, app.getGroupHandler().getSelectedTrack().getEventNativeCnt());
    }
    @Test
    public void leavingALoopWithANoteAsksToCloseAndLoseIt() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor-leave.example");
        tap(beatButtons(editor, 1), SystemClock.uptimeMillis());
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals(app.getString(R.string.progress_lost), ((TextView) prompt.findViewById(R.id.TextBottom)).getText().toString());
    }
}
