package backend;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Opens a project in the editor as a user does: from its card in the home's My projects, for the tests of the editor's jobs. */
public final class EditorOpener {

    private EditorOpener() {}

    static Object await(AtomicReference<?> ref) throws InterruptedException {
        ServerTestBase.await("a result", () -> ref.get() != null);
        return ref.get();
    }

    /** The device has 1 GB free for the project's samples, so an editor left can open again (Robolectric reports none). */
    public static void freeMemory(ApplicationClass app) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /** Opens ana's project (one produced loop, these songs) from its card, for a user who has seen the editor's tutorial. */
    public static SequencerActivity openProject(ApplicationClass app, String email, SongDetails... songs) throws Exception {
        app.addGroup(uploadProject(app, email, songs));
        return openFromCard(app);
    }

    /** Signs ana up and uploads her project as the app does; the server's copy, which others may add to before it opens. */
    public static CollabGroup uploadProject(ApplicationClass app, String email, SongDetails... songs) throws Exception {
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefShowIntro2", false).apply();
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(SignUpTest.signUp(api, email, "secret-1")).setNewUserName("ana").execute();
        app.setUserProfile(api.newGetUserWithEmail(email, new UserProfile()).execute());

        // ana's project with one produced loop, as the app uploads it and keeps it on the device
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setAddNames(new ArrayList<>(Arrays.asList("ana")))
                .setIsNewGroup(false).setOpenToPublic(false).setPrivacyModeLocked(false).setPrivacyModePrivate(false)
                .setTempo(120).setTempo2(120f).setTempoLock(false).setTimeSigUpper(4).setTimeSigLower(4)
                .setAppVersion(136).setCutLows(true).setHasPointLimit(false)
                .setMemberInfoList(new ArrayList<>(Arrays.asList(new MemberProfile().setMemberId(email).setMemberName("ana"))));
        LoopInfo produced = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(2).setUserName("ana")
                .setAppVersion(136).setIsProposed(false).setPlayType(0).setType(0).setIsSaved(false).setTracks(new ArrayList<>());
        SyncBundle sent = new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>(Arrays.asList(songs)));
        return api.newUploadNewGroupAndLoops("ana", sent).execute().getGroupDataList().get(0);
    }

    /** The home's My projects tab lists the app's project; its card is tapped and the editor starts. */
    public static SequencerActivity openFromCard(ApplicationClass app) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.HomeTabs);
        tabs.selectTab(tabs.getTabAt(2));
        RecyclerView[] list = new RecyclerView[1];
        ServerTestBase.await("the project's card", () -> (list[0] = home.findViewById(R.id.RecyclerView)) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        View card = list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Guts);
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent[] started = new Intent[1];
        ServerTestBase.await("the editor's start", () -> (started[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(SequencerActivity.class.getName(), started[0].getComponent().getClassName());

        SequencerActivity editor = Robolectric.buildActivity(SequencerActivity.class, started[0]).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the looper gets its loops 700 ms after its list's first layout
        return editor;
    }
}
