package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.ChatRoomStatus;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.UserProfile;
import app.model.SyncBundle;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The requests the autosave and offline-sync code sends, and the okhttp file paths, answered from stored state. */
@RunWith(RobolectricTestRunner.class)
public class StandInSyncTest {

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
        server.stop();
    }

    private static LoopInfo loop(long offlineId, String name) {
        LoopInfo l = new LoopInfo().setId(offlineId).setLoopName(name).setOfflineAction(3);
        return l.set("groupId", -5L);
    }

    @Test
    public void offlineProjectUploadedRestoredAndSynced() throws Exception {
        BandpassClient api = app.getApiClient();
        CollabGroup offline = new CollabGroup().setId(-5L).setGroupName("Beat").setCreator("ana").setOfflineAction(1)
                .setLoopList(new ArrayList<>(Collections.singletonList(new LoopEvent().setLoopId(-7L))));
        SyncBundle sent = new SyncBundle().setGroupDataList(Collections.singletonList(offline))
                .setLoopDataList(Collections.singletonList(loop(-7L, "bass")));

        SyncBundle uploaded = api.newUploadNewGroupAndLoops("ana", sent).setSenderRegId("reg").execute();
        CollabGroup group = uploaded.getGroupDataList().get(0);
        LoopInfo bass = uploaded.getLoopDataList().get(0);
        assertTrue(group.getId() > 0);
        assertEquals(Long.valueOf(-5L), group.getOfflineId());
        assertTrue(bass.getId() > 0);
        assertEquals(bass.getId(), group.getLoopList().get(0).getLoopId());

        // Restore, as RestoreAutoSavedTask asks for it.
        assertEquals("Beat", api.newGetSingleBeat().setTheGroupId(group.getId()).execute().getGroupName());
        List<LoopInfo> restored = api.newGetLoopsFromGroup2().setTheLoopIds(Collections.singletonList(bass.getId()))
                .setAppVersion(136).execute().getItems();
        assertEquals("bass", restored.get(0).getLoopName());

        // Offline changes: bass deleted, drums added; synced when the network is back.
        LoopInfo gone = bass.clone().setOfflineAction(2);
        SyncBundle changes = new SyncBundle().setGroupDataList(Collections.singletonList(group.clone().setGroupName("Beat 2")))
                .setLoopDataList(Arrays.asList(gone, loop(-9L, "drums")));
        SyncBundle synced = api.newSyncGroupDataAndLoops("ana", changes).setSenderRegId("reg").execute();
        assertEquals("Beat 2", synced.getGroupDataList().get(0).getGroupName());
        List<LoopInfo> now = api.newGetLoopsFromGroup3().setTheProjId(group.getId()).execute().getItems();
        assertEquals(1, now.size());
        assertEquals("drums", now.get(0).getLoopName());
        assertEquals(1, api.newListMyProjects().setTheUserId("ana").execute().getGroupDataList().size());
    }

    @Test
    public void addedCommentsChatsAndFollowsAreReadBack() throws Exception {
        BandpassClient api = app.getApiClient();
        UserProfile ana = api.newCreateNewUser(new UserProfile().setUserEmail("ana@social.example")).execute();
        ana = api.newSetNewUserName(ana).setNewUserName("ana").execute();
        UserProfile bo = api.newCreateNewUser(new UserProfile().setUserEmail("bo@social.example")).execute();
        bo = api.newSetNewUserName(bo).setNewUserName("bo").execute();

        api.newFollowUser("ana", "bo").execute();
        assertEquals(Collections.singletonList("bo"), api.newGetFollowingUsersList(ana.getFollowingDataId()).execute().getItems());
        assertEquals(Collections.singletonList("ana"), api.newGetFollowersUsersList(bo.getFollowerDataIds().get(0)).execute().getItems());

        SyncBundle sent = new SyncBundle().setGroupDataList(Collections.singletonList(new CollabGroup().setId(-1L).setCreator("bo")))
                .setSongDataList(Collections.singletonList(new SongDetails().set("id", -2L)));
        SyncBundle project = api.newUploadNewGroupAndLoops("bo", sent).execute();
        Long songId = (Long) project.getSongDataList().get(0).get("id");
        Long comments = api.newAddCommentToSong().setTheProjectId(project.getGroupDataList().get(0).getId()).setTheSongId(songId)
                .setTheComment("nice").setTheCommentUsername("ana").execute().getId();
        assertEquals("nice", api.newGetCommentData().setTheCommentDataId(comments).execute().getComments().get(0).getComment());

        ChatRoomStatus chat = api.newCreateNewChat(new ChatRoomStatus()).setTheUserName("ana").execute();
        api.newAddUserToChat().setTheChatId(chat.getId()).setTheUserNameToAdd("bo").execute();
        api.newAddMessageToChat().setTheChatId(chat.getId()).setTheUserName("ana").setTheMessage("hi").execute();
        ChatRoomStatus read = api.newGetMyChats("bo").execute().getItems().get(0);
        assertEquals("hi", read.getMessages().get(0).getMessage());
    }

    @Test
    public void filesUploadedAndServedThroughTheCodesAddresses() throws Exception {
        OkHttpClient http = app.getHttpClient();
        Response first = http.newCall(new Request.Builder().url("https://uploads.example/UploadCoverPhoto")
                .post(new FormBody.Builder().add("theToken", "t").build()).build()).execute();
        String uploadUrl = first.body().string();
        byte[] photo = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Response second = http.newCall(new Request.Builder().url(uploadUrl).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "cover.jpg", RequestBody.create(photo, MediaType.parse("image/jpeg")))
                .build()).build()).execute();
        String blobKey = new JSONObject(second.body().string()).getString("blobKey");

        Response served = http.newCall(new Request.Builder().url("https://samples.example/Serve2")
                .post(new FormBody.Builder().add("theToken", "t").add("blob-key", blobKey).build()).build()).execute();
        assertArrayEquals(photo, served.body().bytes());

        Response batch = http.newCall(new Request.Builder().url("https://samples.example/ServeBatch2")
                .post(new FormBody.Builder().add("blob-keys", "[" + blobKey + "]").add("samp-ids", "[s1]").build()).build()).execute();
        try (ZipInputStream zip = new ZipInputStream(batch.body().byteStream())) {
            assertEquals("s1", zip.getNextEntry().getName());
        }
    }
}
