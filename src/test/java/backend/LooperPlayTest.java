package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.LooperListAdapter;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The looper page: its transport plays and stops the looper; its list shows the project's loops, a tap on one mutes or plays it. */
@RunWith(RobolectricTestRunner.class)
public class LooperPlayTest extends ServerTestBase {

    @Test
    public void theLooperPlaysAndStops() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@looper.example");
        GroupHandler project = app.getGroupHandler();
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        tap(editor.findViewById(R.id.bActionPlayLooper));
        tap(editor.findViewById(R.id.bActionPlay));
        assertTrue(project.isLooperPlayMode());
        assertTrue(project.isPlaying());

        tap(editor.findViewById(R.id.bActionStop));
        assertFalse(project.isPlaying());
    }

    @Test
    public void theListShowsTheProjectsLoopsAndATapPlaysOne() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@looperlist.example");
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView list = editor.getLooperFragment().getView().findViewById(R.id.RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // the loop being edited, then the project's produced loop
        assertEquals(2, list.getAdapter().getItemCount());
        LooperListAdapter.LooperViewHolder row = (LooperListAdapter.LooperViewHolder) list.findViewHolderForAdapterPosition(1);
        LoopNative loop = row.loopProgressBar.getLoopNative();
        assertEquals("Loop 1", loop.getLoopName());

        tap(editor.findViewById(R.id.bActionPlayLooper));
        tap(editor.findViewById(R.id.bActionPlay));
        // the looper plays its loops; a tap on a loop's row mutes it, a second plays it again
        assertFalse(loop.getIsMuted());
        tap(row.loopProgressBar);
        await("the loop muted", loop::getIsMuted); // the engine's mute runs on the list's executor
        tap(row.loopProgressBar);
        await("the loop playing", () -> !loop.getIsMuted());
        assertTrue(app.getGroupHandler().isPlaying());
        tap(editor.findViewById(R.id.bActionStop));
    }

    @Test
    public void anAcceptedLoopStaysListedAndARemovedOneLeaves() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@looperpush.example");
        GroupHandler project = app.getGroupHandler();
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        long id = project.loopList.get(0).getId();

        // the push service's broadcasts: the loop accepted, then removed
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BroadCastNotification")
                .putExtra("BroadCastNotifAction", 11).putExtra("LoopAddedId", id));
        await("the accepted loop", () -> project.groupData.getMemberIds().contains("ana"));
        assertEquals(2, editor.getLooperFragment().getLoops().size());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BroadCastNotification")
                .putExtra("BroadCastNotifAction", 12).putExtra("LoopAddedId", id));
        ShadowLooper.idleMainLooper();
        assertEquals(null, project.getLoopById(id));
        assertEquals(1, editor.getLooperFragment().getLoops().size());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
