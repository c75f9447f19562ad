/*
 * Tests the direct-message screens against the server that ServerTestBase provides. Accounts are
 * created through the BandpassClient and the signed-in user is set on app. ChatActivity is reached
 * by selecting the Messages tab of MainActivity and building the activity from the intent that tab
 * started. search opens the new-chat panel, types a query and moves the main looper's clock past
 * the search delay so the delayed search fires, while type fills the message field and presses
 * send. Results that need server round trips are awaited; others are checked after idling the main
 * looper.
 */
package com.pellabex.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ChatRoomStatus;
import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.R;


import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Direct messages: ana opens Messages from the home, finds bea in the new-chat search, starts a
 * chat with her and sends a text; bea's chat list reads it back from the server. A blank text is
 * refused and nothing is sent. A search lists each matching user once.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageTest extends ServerTestBase {

    /**
     * Makes an account in three calls: create it with only the email, set its name on the created
     * profile, then fetch it by email so the caller gets the profile as the server stores it.
     */
    private static UserProfile account(BandpassClient api, String email, String name) throws Exception {
        UserProfile sent = new UserProfile();
        sent.setUserEmail(email);
        UserProfile created = api.newCreateNewUser(sent).execute();
        api.newSetNewUserName(created).setNewUserName(name).execute();
        return api.newGetUserWithEmail(email, new UserProfile()).execute();
    }

    /** The Messages tab of the home starts the chat screen. */
    private static ChatActivity openMessages() {
        // Only the activity is returned; the rotation test needs recreate, so it keeps the
        // controller from messagesScreen instead.
        return messagesScreen().get();
    }

    private static ActivityController<ChatActivity> messagesScreen() {
        // setup() takes the home activity through create, start and resume so its tabs exist.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = home.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is matched by its message_notif text, not by its position.
            if (home.getString(R.string.message_notif).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Under Robolectric, selecting the tab only records the started intent, so ChatActivity is
        // built from that intent by hand and its class is checked first.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ChatActivity> chats = Robolectric.buildActivity(ChatActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return chats;
    }

    /**
     * Sets the text and clicks send, then idles so the work the send handler posts runs before the
     * caller checks anything.
     */
    private static void type(ChatActivity chats, String text) {
        ((EditText) chats.findViewById(R.id.EnterMessage)).setText(text);
        chats.findViewById(R.id.SendButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Messages' NewChat, then the text typed in the search field: the search's list. */
    private static RecyclerView search(ChatActivity chats, String text) {
        chats.findViewById(R.id.NewChat).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) chats.findViewById(R.id.Search)).setText(text);
        // Moves the looper clock forward by SearchUsersFragment.searchDelay, so a search delayed
        // after the text change runs without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchUsersFragment.searchDelay));
        return chats.findViewById(R.id.RecyclerView);
    }

    @Test
    public void aMessageIsSentAndReadBackAndABlankOneRefused() throws Exception {
        BandpassClient api = app.getApiClient();
        UserProfile ana = account(api, "ana@dm.example", "ana");
        UserProfile bea = account(api, "bea@dm.example", "bea");
        app.setUserProfile(ana);

        ChatActivity chats = openMessages();
        // The new-chat search finds her by name; her row asks to start the chat.
        RecyclerView found = search(chats, "be");
        // The first row must be bound and show bea; the count check then requires that "be"
        // matched no one else.
        await("bea in the search", () -> found.findViewHolderForAdapterPosition(0) != null
                && "bea".contentEquals(((TextView) found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.UserName)).getText()));
        assertEquals(1, found.getAdapter().getItemCount());
        // Clicking the row selects her, and OkButton confirms the choice, which leads to the
        // conversation where type sends.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        chats.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();

        // A text of only spaces is sent; bea's chats on the server must then number zero, counting
        // a null item list as zero.
        type(chats, "   ");
        assertEquals(0, api.newGetMyChats("bea").execute().getItems() == null ? 0
                : api.newGetMyChats("bea").execute().getItems().size());

        type(chats, "hello bea");
        // An IOException inside the await counts as "not yet", so a failed call is retried until
        // the chat appears.
        await("the chat on the server", () -> {
            try {
                return api.newGetMyChats("bea").execute().getItems() != null;
            } catch (java.io.IOException e) {
                return false;
            }
        });

        // bea reads it back in her list.
        app.chatsCursor = null;
        // The app's chat cursor and cached chats still hold ana's data; they are reset before bea
        // becomes the signed-in user and opens her screen.
        app.cachedChats.clear();
        app.setUserProfile(bea);
        ChatActivity beas = openMessages();
        RecyclerView list = beas.findViewById(R.id.RecyclerView);
        // Waits until the list has an item and its first row is bound, because LastMessage is read
        // from that row.
        await("bea's chat row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        TextView last = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LastMessage);
        assertTrue(last.getText().toString().contains("hello bea"));
    }

    /** ana writes to bea; a rotation keeps the conversation open with her message. */
    @Test
    public void aRotationKeepsTheOpenConversation() throws Exception {
        BandpassClient api = app.getApiClient();
        // The query "h6b" matches h6bea and not the signed-in h6ana.
        app.setUserProfile(account(api, "h6ana@dm.example", "h6ana"));
        account(api, "h6bea@dm.example", "h6bea");

        // The controller is kept because recreate() is called on it later.
        ActivityController<ChatActivity> screen = messagesScreen();
        RecyclerView found = search(screen.get(), "h6b");
        await("h6bea in the search", () -> found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        screen.get().findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();
        type(screen.get(), "hi h6bea");

        assertEquals("hi h6bea", shownMessage(screen.get()));
        // recreate() destroys and rebuilds the activity as a configuration change does, and
        // screen.get() then returns the new instance, so its views are looked up again.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // The container must again hold a ChatConvoFragment, and its first row must still show the
        // sent message.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.ChatContainer) instanceof ChatConvoFragment);
        assertEquals("hi h6bea", shownMessage(screen.get()));
    }

    /**
     * In ana's chat with bea and cid, her own message is not counted unseen, and the picture's
     * chooser lists the others and opens the info of the member she picks.
     */
    @Test
    public void aGroupChatsPictureOpensThePickedMember() throws Exception {
        BandpassClient api = app.getApiClient();
        app.setUserProfile(account(api, "j5ana@dm.example", "j5ana"));
        account(api, "j5bea@dm.example", "j5bea");
        account(api, "j5cid@dm.example", "j5cid");
        // The three-member chat and its first message are made through the API as j5ana, not
        // through the UI; users and userIds are parallel lists in the same order.
        ChatRoomStatus chat = api.newCreateNewChat(new ChatRoomStatus().setUsers(Arrays.asList("j5ana", "j5bea", "j5cid"))
                .setUserIds(Arrays.asList("j5ana@dm.example", "j5bea@dm.example", "j5cid@dm.example")))
                .setTheUserName("j5ana").setTheUserId("j5ana@dm.example").execute();
        api.newAddMessageToChat().setTheChatId(chat.getId()).setTheMessage("hi all").setTheUserName("j5ana").setTheUserId("j5ana@dm.example").execute();

        // Opening Messages as j5ana lists this chat; its row's unseen counter must be INVISIBLE
        // because the only message is hers.
        RecyclerView list = openMessages().findViewById(R.id.RecyclerView);
        await("the chat's row", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // Her own message counts as seen.
        assertEquals(android.view.View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.UnseenCnt).getVisibility());
        // Clicking the row's picture opens a chooser dialog whose first row must be j5bea, not the
        // signed-in j5ana.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Picture).performClick();
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView);
        await("the chooser's rows", () -> members.findViewHolderForAdapterPosition(0) != null);
        // The extra idle after the first row exists lets pending main-thread work finish before
        // the row's name is read.
        ShadowLooper.idleMainLooper();
        assertEquals("j5bea", ((TextView) members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.UserName)).getText().toString());
        // Picking a member opens her info in a new dialog, whose UserName must be j5bea.
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("j5bea", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.UserName)).getText().toString());
    }

    /** The text of the conversation's first row. */
    private static String shownMessage(ChatActivity chats) {
        // The first row of the conversation must be bound; with no rows,
        // findViewHolderForAdapterPosition returns null and this line throws.
        RecyclerView convo = chats.findViewById(R.id.RecyclerView);
        return ((TextView) convo.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Message)).getText().toString();
    }

    /** ana follows bea and ben; her search for "be", typed as the followed users load, lists each once. */
    @Test
    public void aSearchListsEachMatchingUserOnce() throws Exception {
        BandpassClient api = app.getApiClient();
        UserProfile ana = account(api, "i42ana@dm.example", "ana");
        account(api, "i42bea@dm.example", "bea");
        account(api, "i42ben@dm.example", "ben");
        api.newFollowUser("ana", "bea").execute();
        api.newFollowUser("ana", "ben").execute();
        app.setUserProfile(ana);

        // The query is typed as soon as the screen opens, so search results and the followed users
        // can both feed the list at once.
        RecyclerView found = search(openMessages(), "be");
        await("the search's rows", () -> found.getAdapter().getItemCount() > 0);
        // After the first rows appear, waits a further half second so late results can land, then
        // expects exactly 2 rows, bea and ben, each once.
        long end = System.currentTimeMillis() + 500;
        await("a moment", () -> System.currentTimeMillis() > end);
        assertEquals(2, found.getAdapter().getItemCount());
    }
}
