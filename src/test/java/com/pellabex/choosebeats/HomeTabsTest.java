/*
 * Checks three home tabs against the test server. My projects lists an uploaded project,
 * Notifications shows a stored notification's text, and Feedback refuses a blank message but sends
 * a trimmed one along with the user's email. Data is seeded through the API client and
 * InvitesTest's helpers before the tab opens. The recursive shows helper searches the window's
 * views for a given text.
 */
package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.InvitesTest.openTab;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.ProjectMessage;
import app.model.SyncBundle;
import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home's lists and forms: my projects, the notifications list, feedback. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ServerTestBase {

    /**
     * Client for the test server, read from the app before each test.
     */
    private BandpassClient api;

    @Before
    public void client() {
        api = app.getApiClient();
    }

    /** Whether a view under root shows the text. */
    static boolean shows(View root, String text) {
        // Depth-first search: a TextView whose text matches exactly ends it, a view group has each
        // child searched in order, and any other view yields false.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void myProjectsListsTheUsersProjects() throws Exception {
        user(api, "ana@mine.example", "ana");
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setAddNames(new ArrayList<>(Arrays.asList("ana")));
        api.newUploadNewGroupAndLoops("ana", new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>()).setSongDataList(new ArrayList<>())).execute();
        // Fetched again after the upload so the app's profile includes the project.
        app.setUserProfile(api.newGetUserWithEmail("ana@mine.example", new UserProfile()).execute());

        MainActivity activity = openTab(R.string.projects);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("ana's project", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Beats", app.getGroups().get(0).getGroupName());
    }

    @Test
    public void theNotificationsListShowsTheUsersNotifications() throws Exception {
        user(api, "bea@notes.example", "bea");
        api.newUpdateUserNotifications(new ProjectMessage().setMsg("ana invited you to Duet").setType(1)
                .setDate(System.currentTimeMillis()).setProjectId(0L)).setTheUserName("bea").execute();
        app.setUserProfile(api.newGetUserWithEmail("bea@notes.example", new UserProfile()).execute());

        MainActivity activity = openTab(R.string.notifications);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Measured and laid out by hand at 1080 by 1920 px so the RecyclerView creates its view
        // holders; without that pass findViewHolderForAdapterPosition returns null. The count is
        // checked without waiting.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ana invited you to Duet",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Notif)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        user(api, "cy@feedback.example", "cy");
        app.setUserProfile(api.newGetUserWithEmail("cy@feedback.example", new UserProfile()).execute());
        app.setAuthToken("token-cy");
        MainActivity activity = openTab(R.string.feedback);

        ((EditText) activity.findViewById(R.id.EnterMessage)).setText("   ");
        // Spaces alone count as empty, so the enter-text prompt shows and nothing is sent, as the
        // later count of exactly one sent message confirms.
        activity.findViewById(R.id.SendButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.enter_text)));

        ((EditText) activity.findViewById(R.id.EnterMessage)).setText("The looper is great ");
        activity.findViewById(R.id.SendButton).performClick();
        await("the feedback on the server", () -> server.feedback().size() > 0);
        Map<String, String> sent = server.feedback().get(0);
        assertEquals(1, server.feedback().size());
        // The trailing space was trimmed before sending.
        assertEquals("The looper is great", sent.get("Feedback"));
        // The sender's email comes from the app's profile, since the form holds only the message.
        assertEquals("cy@feedback.example", sent.get("UserEmail"));
        await("the sent message", () -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.feedback_sent)));
    }
}
