package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.ui.GroupLoopTransfer;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opening a project as its card does: the loader's handler gets the loop to edit, the project's
 * loops go into the engine, the handler is stored on the app and the editor starts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenProjectTest extends ServerTestBase {

    @Test
    public void openedProjectShowsItsPages() throws Exception {
        SequencerActivity editor = openProject("ana@open.example");

        assertFalse(editor.isFinishing());
        MyVerticalViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        assertEquals(4, pages.getAdapter().getCount());
        // a project without songs opens on the looper (page 1), the main editor beside it
        assertEquals(1, pages.getCurrentItem());
        FragmentManager fm = editor.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("MainEditoFragTag").isVisible());
        assertTrue(fm.findFragmentByTag("LooperFragTag").isVisible());
        assertTrue(fm.findFragmentByTag("NoteLenFragTag").isVisible());
    }

    @Test
    public void tempoAbove300IsRefused() throws Exception {
        // typed into the editor's tempo picker, 500 becomes the highest tempo, 300
        SequencerActivity editor = openProject("ana@tempo.example");
        TextView tempo = editor.findViewById(R.id.TempoTitleText);
        assertEquals("120", tempo.getText().toString());

        long now = SystemClock.uptimeMillis();
        tempo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tempo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        Dialog options = ShadowDialog.getLatestDialog();
        ((LinearLayout) options.findViewById(R.id.LinearLayout)).getChildAt(0).performClick();
        Dialog picker = awaitDialogWith(R.id.EnterBPM);
        EditText bpm = picker.findViewById(R.id.EnterBPM);
        bpm.requestFocus();
        bpm.setText("500");
        picker.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(300f, app.getGroupHandler().groupData.getTempo2(), 0f);
        assertEquals("300", tempo.getText().toString());
    }

    /** Runs the main looper until a dialog showing this view is up. */
    private static Dialog awaitDialogWith(int viewId) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(viewId) != null) return latest;
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog with the view");
    }

    /** Opens ana's project in the editor, for a user who has seen the editor's tutorial. */
    private SequencerActivity openProject(String email) throws Exception {
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefShowIntro2", false).apply();
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(SignUpTest.signUp(api, email, "secret-1")).setNewUserName("ana").execute();
        app.setUserProfile(api.newGetUserWithEmail(email, new UserProfile()).execute());

        // ana's project with one produced loop, as the app uploads it
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setAddNames(new ArrayList<>(Arrays.asList("ana")))
                .setIsNewGroup(false).setOpenToPublic(false).setPrivacyModeLocked(false).setPrivacyModePrivate(false)
                .setTempo(120).setTempo2(120f).setTempoLock(false).setTimeSigUpper(4).setTimeSigLower(4)
                .setAppVersion(136).setCutLows(true).setHasPointLimit(false);
        LoopInfo produced = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(2).setUserName("ana")
                .setAppVersion(136).setIsProposed(false).setPlayType(0).setIsSaved(true).setTracks(new ArrayList<>());
        SyncBundle sent = new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>());
        CollabGroup group = api.newUploadNewGroupAndLoops("ana", sent).execute().getGroupDataList().get(0);

        GroupHandler handler = app.groupLoader.loadSync(group, 0);
        app.setCurrentGroup(handler.groupData);
        handler.setEditLoop(new LoopInfo().setMeasures(1).setUserName("ana").setLoopName("Loop 2")
                .setDateCreated(System.currentTimeMillis()).setAppVersion(136).setOfflineAction(0)
                .setPlayType(0).setIsSaved(false).setEditVersion(0), true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> loaded = new AtomicReference<>();
        GroupLoopTransfer transfer = new GroupLoopTransfer(home, handler);
        transfer.setListener(new GroupLoopTransfer.TransferListener() {
            public void onCanceled() { loaded.set("canceled"); }
            public void onUploadComplete(LoopInfo loop, CollabGroup g, SongDetails song) { }
            public void onError(String alertMsg) { loaded.set("error" + alertMsg); }
            public void onLoopMissed() { loaded.set("loop missed"); }
            public void onIntroFailed() { }
            public void onNoLoops() { loaded.set("no loops"); }
            public void onLoadComplete() { loaded.set("loaded"); }
            public void onUploadStarted() { }
        });
        transfer.startLoadTask(false, false);
        assertEquals("loaded", SignUpTest.await(loaded));
        app.setGroupHandler(handler);

        SequencerActivity editor = Robolectric.buildActivity(SequencerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }
}
