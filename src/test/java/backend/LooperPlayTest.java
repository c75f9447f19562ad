package backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The looper page's transport: the looper is played, then stopped. */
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

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
