package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import android.app.Activity;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.ui.GroupLoopTransfer;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Opens a project in the editor as its card does, for the tests of the editor's jobs. */
public final class EditorOpener {

    private EditorOpener() {}

    static Object await(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("timed out", ref.get());
        return ref.get();
    }

    /** Opens ana's project (with these songs) in the editor, for a user who has seen the editor's tutorial. */
    public static SequencerActivity openProject(ApplicationClass app, String email, SongDetails... songs) throws Exception {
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
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>(Arrays.asList(songs)));
        CollabGroup group = api.newUploadNewGroupAndLoops("ana", sent).execute().getGroupDataList().get(0);

        GroupHandler handler = app.groupLoader.loadSync(group, 0);
        handler.setGroupNative(app, new GroupNative());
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
        assertEquals("loaded", await(loaded));
        app.setGroupHandler(handler);

        SequencerActivity editor = Robolectric.buildActivity(SequencerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }
}
