package app.obladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.tasks3.CreateNewUserTask;
import app.ui.GroupLoopTransfer;
import backend.BandpassStandIn;
import bandpass.endpoint.BandpassClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The kick synth's editor, opened from the sequencer on the selected track: its knobs drive the engine. */
@RunWith(RobolectricTestRunner.class)
public class KickEditorTest {

    private BandpassStandIn server;
    private ApplicationClass app;

    @Before
    public void startServer() throws Exception {
        server = BandpassStandIn.start(0);
        System.setProperty(ApplicationClass.BACKEND_URL_SETTING, server.baseUrl());
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApplicationClass.BACKEND_URL_SETTING);
        if (server != null) server.stop();
    }

    @Test
    public void theGainKnobSetsTheKickersGain() throws Exception {
        SequencerActivity editor = openProject("ana@kick.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetInstrWithCode(NativeAudioEngineConstants.INSTR_KICKER, true);
        track.SetIsSelected();

        editor.openInstrumentEditor(NativeAudioEngineConstants.INSTR_KICKER);
        ShadowLooper.idleMainLooper();

        KickerFragment kick = (KickerFragment) editor.getSupportFragmentManager().findFragmentByTag("SynthFragTag");
        assertNotNull(kick);
        SingleKnob2 gain = kick.getView().findViewById(R.id.Gain);
        float before = gain.getAutoFloat().GetValue();
        gain.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 90, 0));
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
        gain.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 10, 0));
        assertTrue(gain.getValue() > before);
        assertEquals(gain.getValue(), gain.getAutoFloat().GetValue(), 0f);
    }

    /** A new user, as CreateNewUserTask makes one. */
    private static UserProfile signUp(BandpassClient api, String email) throws Exception {
        Task<AuthResult> auth = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret-1");
        assertTrue(auth.isSuccessful());
        UserProfile profile = new UserProfile();
        profile.setUserEmail(email);
        AtomicReference<Object> outcome = new AtomicReference<>();
        new CreateNewUserTask(profile, api, new CreateNewUserTask.CreateNewUserListener() {
            public void onUserCreated(UserProfile user) { outcome.set(user); }
            public void onUserError(UserProfile user) { outcome.set("error"); }
            public void onUserAborted() { outcome.set("aborted"); }
            public void onTooManyAccounts(UserProfile user) { outcome.set("too many"); }
        }).execute();
        return (UserProfile) await(outcome);
    }

    private static Object await(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("timed out", ref.get());
        return ref.get();
    }

    /** Opens ana's project in the editor, for a user who has seen the editor's tutorial. */
    private SequencerActivity openProject(String email) throws Exception {
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefShowIntro2", false).apply();
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(signUp(api, email)).setNewUserName("ana").execute();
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
        assertEquals("loaded", await(loaded));
        app.setGroupHandler(handler);

        SequencerActivity editor = Robolectric.buildActivity(SequencerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }
}
