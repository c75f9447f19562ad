package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.model.Comment;
import app.model.CommentResult;
import app.model.SongDetails;
import app.model.UserProfile;
import backend.EditorOpener;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.firebase.messaging.RemoteMessage;
import com.pellabex.gcmbackend.MyFcmListenerService;
import com.pellabex.customui.CommentLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Song comments on the song page: ana comments on her song, replies to the comment, edits it and
 * deletes it; each reaches the stand-in server, and the deleted comment leaves its row. A member's
 * comment pushed in shows in the row under the member's name, once, however often the editor was
 * left and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class SongCommentsTest extends ServerTestBase {

    private BandpassClient api;
    private SequencerActivity editor;

    /** The song's comments on the server. */
    private List<Comment> onServer() throws Exception {
        // the comment data id the server answered the first comment with
        Long dataId = app.getGroupHandler().songList.get(0).getCommentDataId();
        if (dataId == null) return new ArrayList<>();
        CommentResult result = api.newGetCommentData().setTheCommentDataId(dataId).execute();
        return result.getComments();
    }

    private int count() {
        try {
            return onServer().size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The song's row on the song page. */
    private View row() {
        ChooseSongFragment chooser = (ChooseSongFragment) editor.getSupportFragmentManager().findFragmentByTag("ChooseSongFragTag");
        RecyclerView list = chooser.getView().findViewById(R.id.RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private LinearLayout comments() {
        return row().findViewById(R.id.CommentsLayout);
    }

    /** The n-th action of a shown comment: 0 reply, 1 delete, 2 options. */
    private View action(int comment, int n) {
        CommentLayout shown = (CommentLayout) comments().getChildAt(comment);
        return ((ViewGroup) shown.getChildAt(2)).getChildAt(n);
    }

    /** The texts of the comments the row shows. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments().getChildCount(); i++) {
            View c = comments().getChildAt(i);
            if (c.getVisibility() == View.VISIBLE) texts.add(((TextView) ((ViewGroup) c).getChildAt(1)).getText().toString());
        }
        return texts;
    }

    /** Writes in the open comment editor and sends. */
    private void write(String text) {
        ShadowLooper.idleMainLooper();
        EditText input = editor.findViewById(R.id.AddCommentEditText);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowLooper.idleMainLooper();
    }

    /** Opens ana's project with her song on the song page, ana having the points a comment needs. */
    private void openSongPage(String email) throws Exception {
        SongDetails song = new SongDetails().setId(-7L).setUserName("ana").setUserId(email).setMeasures(2)
                .setAppVersion(136).setOfflineAction(0).setLocked(false).setDownloadable(false).setCommentsDisabled(false)
                .setDateCreated(System.currentTimeMillis()).setSongEvents(new ArrayList<>());
        editor = EditorOpener.openProject(app, email, song);
        api = app.getApiClient();
        // ana has earned the points a comment needs
        UserProfile ana = api.newGetUserWithEmail(email, new UserProfile()).execute();
        ana.setPoints(100);
        api.newUpdateUserData(ana).execute();
        app.setUserProfile(api.newGetUserWithEmail(email, new UserProfile()).execute());
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Editors of earlier tests in this JVM were never destroyed, so their receivers stay on the
     * process-wide LocalBroadcastManager; each test gets a fresh one, as a new process would.
     */
    @Before
    public void freshBroadcastManager() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** bea's comment on ana's song in this thread, as FCM hands it to the app. */
    private void pushComment(Long dataId, String text) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "3");
        data.put("sendTo", "[ana]");
        data.put("glId", String.valueOf(app.getGroupHandler().groupData.getId()));
        data.put("songCreator", "ana");
        data.put("msg1", "bea");
        data.put("msg2", text);
        data.put("msg4", "bea-1");
        data.put("msg5", String.valueOf(dataId));
        Robolectric.setupService(MyFcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSongCommentIsPostedRepliedToEditedAndDeleted() throws Exception {
        openSongPage("ana@song-comments.example");

        // Comment, under her user name.
        View commentButton = row().findViewById(R.id.Comment);
        assertEquals(View.VISIBLE, commentButton.getVisibility());
        commentButton.performClick();
        write("nice song");
        await("the comment on the server", () -> count() == 1);
        Comment posted = onServer().get(0);
        assertEquals("ana", posted.getUserName());
        assertEquals("nice song", posted.getComment());
        await("the comment shown", () -> comments().getChildCount() == 1);
        assertEquals(View.VISIBLE, action(0, 1).getVisibility());

        // Reply: a new comment under it.
        action(0, 0).performClick();
        write("thanks");
        await("the reply on the server", () -> count() == 2);
        Comment reply = onServer().get(1);
        assertEquals("thanks", reply.getComment());
        assertTrue(reply.getIsReply());
        assertEquals(Arrays.asList(posted.getId()), reply.getReplyToList());
        assertEquals("nice song", onServer().get(0).getComment());

        // Edit from its options: the editor opens on its text.
        await("the thread shown", () -> comments().getChildCount() == 2);
        action(0, 2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("nice song", ((EditText) editor.findViewById(R.id.AddCommentEditText)).getText().toString());
        write("very nice song");
        await("the edit on the server", () -> {
            try {
                return "very nice song".equals(onServer().get(0).getComment());
            } catch (Exception e) {
                return false;
            }
        });

        // Delete, once confirmed.
        action(0, 1).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.OkButton).performClick();
        await("the delete on the server", () -> {
            try {
                return Boolean.TRUE.equals(onServer().get(0).getIsDeleted());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(2, count());
        assertEquals(Arrays.asList("thanks"), shown());
    }

    @Test
    public void aMembersCommentPushedAfterTheEditorWasLeftAndResumedShowsOnceUnderTheirName() throws Exception {
        openSongPage("ana@pushed-comment.example");
        row().findViewById(R.id.Comment).performClick();
        write("nice song");
        await("the comment shown", () -> comments().getChildCount() == 1);

        // ana leaves the editor and comes back, twice; then bea's comment arrives by push
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        }
        Long dataId = app.getGroupHandler().songList.get(0).getCommentDataId();
        pushComment(dataId, "great song");

        // it is kept once, and shows on top, as bea's
        assertEquals(2, app.getGroupHandler().commentsLoader.getCachedComments(dataId).getComments().size());
        await("bea's comment shown", () -> comments().getChildCount() == 2);
        assertEquals(Arrays.asList("great song", "nice song"), shown());
        ViewGroup header = (ViewGroup) ((ViewGroup) comments().getChildAt(0)).getChildAt(0);
        assertEquals("bea", ((TextView) header.getChildAt(0)).getText().toString());
    }
}
