/*
 * Opens a project through EditorOpener the way tapping its home card does, then drives the running
 * editor with simulated touches and back presses and checks the GroupHandler the application
 * holds. The first test moves the vertical pager to the song chooser and taps a song row's
 * progress bar. The second test presses back twice, then waits for the project file to appear and
 * the activity to finish. Both tests idle Robolectric's main looper, so posted work runs before
 * they assert.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.SongDetails;
import com.pellabex.grouploop.ChooseSongFragment;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The editor's own jobs, each from a project opened as its card does. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest extends ServerTestBase {

    @Test
    public void aSongPickedInTheChooserLoadsIntoTheSongPage() throws Exception {
        // A song with no events, uploaded inside the project, so the chooser's list has one row to
        // tap.
        SongDetails song = new SongDetails().setId(-7L).setUserName("ana").setUserId("ana@song-chooser.example").setMeasures(2)
                .setAppVersion(136).setOfflineAction(0).setLocked(false).setDownloadable(false).setCommentsDisabled(false)
                .setDateCreated(System.currentTimeMillis()).setSongEvents(new ArrayList<>());
        SequencerActivity editor = EditorOpener.openProject(app, "ana@song-chooser.example", song);
        GroupHandler project = app.getGroupHandler();
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        // Page 3 holds the chooser; after idling, the chooser is found by its fragment tag.
        pages.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        ChooseSongFragment chooser = (ChooseSongFragment) editor.getSupportFragmentManager().findFragmentByTag("ChooseSongFragTag");
        RecyclerView list = chooser.getView().findViewById(R.id.RecyclerView);
        View bar = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ProgBar);
        // No session exists before the tap, so the final assertion shows the tap created it.
        assertNull(project.songSession);
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event 20 ms later at the same point makes a tap on the
        // bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(project.songList.get(0).getId(), project.songSession.song.getId());
    }

    @Test
    public void backTwiceSavesTheProjectAndReturnsWithItsResult() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@editor-exit.example");
        GroupHandler project = app.getGroupHandler();
        // The saved file sits under the own-groups directory at project id, then a fixed
        // subfolder, then the id again; it must not exist before exit.
        File saved = new File(app.getOwnGroupsDir() + "/" + project.groupData.getId() + "/CgeLD5HxQA/" + project.groupData.getId());
        assertFalse(saved.exists());

        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The first press alone does not exit; the second comes after a 450 ms pause.
        SystemClock.sleep(450);
        editor.onBackPressed();
        long end = System.currentTimeMillis() + 20000;
        // Saving and finishing do not happen at once, so the loop polls for up to 20 seconds until
        // both are true.
        while (!(editor.isFinishing() && saved.exists()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the editor finishes 200 ms after its result
            Thread.sleep(10);
        }
        assertTrue(saved.exists());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
    }
}
