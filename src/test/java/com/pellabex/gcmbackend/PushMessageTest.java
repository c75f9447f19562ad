/*
 * Feeds data payloads straight into MyFcmListenerService.onMessageReceived and checks what
 * follows. A payload addressed to the current user must set a shared preference flag and post
 * notifications. One addressed only to others must post nothing. One tied to a group the app
 * already holds must refresh that group's name from the server. Accounts are created through the
 * API client, and notifications are counted through Robolectric's NotificationManager shadow.
 */
package com.pellabex.gcmbackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import app.model.CollabGroup;
import app.model.SyncBundle;
import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages as FCM hands them to the app: a chat message is flagged for the home and posted
 * as a notification; a loop added to a listed project reloads that project from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends ServerTestBase {

    /**
     * Creates the user, sets its name, and returns the server's copy fetched by email, so the
     * profile carries whatever the server assigned.
     */
    private UserProfile account(BandpassClient api, String email, String name) throws Exception {
        UserProfile sent = new UserProfile();
        sent.setUserEmail(email);
        UserProfile created = api.newCreateNewUser(sent).execute();
        api.newSetNewUserName(created).setNewUserName(name).execute();
        return api.newGetUserWithEmail(email, new UserProfile()).execute();
    }

    private static void deliver(Map<String, String> data) {
        // Sets up a new service instance for each delivery, creating it before the message is
        // handed in.
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
    }

    private int notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void aChatMessageIsFlaggedAndNotified() throws Exception {
        app.setUserProfile(account(app.getApiClient(), "ana@push.example", "ana"));
        Map<String, String> data = new HashMap<>();
        data.put("type", "25");
        // The payload is addressed by user name in brackets, here the current user's name.
        data.put("sendTo", "[ana]");
        data.put("chatMsgId", "7");
        data.put("msg1", "bea");
        data.put("msg2", "hi ana");

        deliver(data);
        // Runs work the service posted to the main thread before asserting.
        ShadowLooper.idleMainLooper();

        assertTrue(app.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                .getBoolean("PrefHasNewMsg", false));
        // The message and, from API 24, its group summary.
        assertEquals(2, notifications());
    }

    @Test
    public void aMessageForSomeoneElseIsIgnored() throws Exception {
        app.setUserProfile(account(app.getApiClient(), "ana@push2.example", "ana"));
        Map<String, String> data = new HashMap<>();
        data.put("type", "25");
        // Neither addressee is the current user, so no notification may be posted.
        data.put("sendTo", "[bea, cy]");
        data.put("chatMsgId", "7");
        data.put("msg1", "dan");
        data.put("msg2", "hi");

        deliver(data);
        ShadowLooper.idleMainLooper();

        assertEquals(0, notifications());
    }

    @Test
    public void aNewLoopReloadsTheListedProject() throws Exception {
        BandpassClient api = app.getApiClient();
        UserProfile ana = account(api, "ana@push3.example", "ana");
        account(api, "bea@push3.example", "bea");
        // bea creates the group with ana as a member; the id used afterwards is the one returned
        // by the upload.
        CollabGroup sent = new CollabGroup().setId(-3L).setGroupName("Duet").setCreator("bea")
                .setMemberIds(new ArrayList<>(Arrays.asList("bea", "ana")));
        CollabGroup onServer = api.newUploadNewGroupAndLoops("bea", new SyncBundle()
                .setGroupDataList(new ArrayList<>(Arrays.asList(sent)))
                .setLoopDataList(new ArrayList<>()).setSongDataList(new ArrayList<>()))
                .execute().getGroupDataList().get(0);
        app.setUserProfile(ana);
        app.setAuthToken("signed-in");
        // The app holds a copy under an outdated name while the server gets a new one, so the
        // names can only match after a reload from the server.
        app.addGroup(onServer.clone().setGroupName("Old name"));
        sent.setId(onServer.getId()).setGroupName("Duet, renamed");
        api.newUpdateGroupDataName(sent).execute();

        Map<String, String> data = new HashMap<>();
        data.put("type", "4");
        data.put("sendTo", "[ana]");
        // glId carries the server's id of the group the app holds, which is the id findGroup looks
        // up.
        data.put("glId", Long.toString(onServer.getId()));
        data.put("loopId", "11");
        data.put("userId", "someone");
        data.put("msg1", "bea");
        data.put("msg2", "Duet, renamed");
        data.put("msg3", "0");
        deliver(data);

        // Polled because the reload is a round trip to the server.
        await("the project reloaded", () -> "Duet, renamed".equals(app.findGroup(onServer.getId()).getGroupName()));
        assertNotNull(app.findGroup(onServer.getId()));
        assertEquals(2, notifications());
    }
}
