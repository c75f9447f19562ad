package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.provider.MediaStore;

import app.ui.SongExportHandler;
import java.io.File;
import java.io.FileInputStream;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.tasks3.CreateNewUserTask;
import app.ui.GroupLoopTransfer;
import bandpass.endpoint.BandpassClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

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

/** The song exported as WAV from the open project lands in Music/. */
@RunWith(RobolectricTestRunner.class)
public class SongExportTest {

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
    public void theSongIsExportedAsWavToMusic() throws Exception {
        SequencerActivity editor = openProject("ana@export.example");
        new SongExportHandler(editor, app.getGroupHandler(), () -> { }).showExportOptionsDialog();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Wav).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.Export).performClick();
        ShadowLooper.idleMainLooper();

        // the export reports its end in its notification
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = app.getString(R.string.finished_export) + " Beats";
        long end = System.currentTimeMillis() + 20000;
        while (!finished(notes, done) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(finished(notes, done));
        ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Beats.wav", saved.getAsString(MediaStore.Audio.Media.DISPLAY_NAME));
        assertTrue(saved.getAsString(MediaStore.Audio.Media.RELATIVE_PATH).startsWith("Music/"));
        File wav = new File(app.getCacheDir(), "Bandpass/ExportedSongs/Beats.wav");
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(wav)) { assertEquals(12, in.read(head)); }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
    }

    private static boolean finished(NotificationManager notes, String title) {
        for (Notification n : shadowOf(notes).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
        }
        return false;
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
