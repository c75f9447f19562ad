/*
 * Hosts the direct-message screens in one container, swapping a chat list, a single conversation
 * and a user search as fragments and serving as the listener for all three. The list asks
 * requestChats for pages through GetAllChatsAsync. Each page is appended to the application's
 * cachedChats, and the returned cursor is stored in chatsCursor; a forced refresh starts from the
 * first page and replaces the cache. Picking a chat or inviting a user sets currentChat and pushes
 * the conversation, which then calls requestChat to be filled. Picking a user's name or id ends
 * the activity with that value as its result.
 */
package com.pellabex.chats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.model.ChatMessage;
import app.model.ChatRoomStatus;
import app.tasks3.AddUserToChatTask;
import app.tasks3.GetAllChatsAsync;
import app.user.UserDataLoader;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the direct messages: the chat list, one conversation, and the user search that starts a
 * chat or adds a user to the open one. Loaded chats are kept on the application (cachedChats,
 * chatsCursor) so the list survives leaving the screen.
 */
public class ChatActivity extends AppCompatActivity implements ChatListFragment.ChatListListener,
        ChatConvoFragment.ChatConvoListener, SearchUsersFragment.SearchUsersListener {

    private final String tag = "ChatActivity";
    private ApplicationClass app;
    private UserDataLoader userDataLoader;
    private ChatListFragment listFragment;
    private ChatConvoFragment convoFragment;
    /**
     * The chat that the conversation shows or is about to show. openChat sets it, and so does a
     * successful add-user call. It survives a configuration change through
     * onRetainCustomNonConfigurationInstance.
     */
    private ChatRoomStatus currentChat;
    /**
     * True while a page request is in flight. requestChats drops any call made meanwhile, and both
     * task callbacks clear it again.
     */
    private boolean loading = false;
    /**
     * Set when the first page arrives or when cached chats are shown. Together with a null
     * chatsCursor, it means there is nothing more to page in.
     */
    private boolean loadedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        app = (ApplicationClass) getApplicationContext();
        userDataLoader = new UserDataLoader(this);

        findViewById(R.id.NewChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(SearchUsersFragment.newInstance(false, false), true);
            }
        });

        // Only a fresh start adds the list, and not on the back stack, so it stays the root
        // screen. After recreation the fragment manager restores the fragments itself, and
        // onAttachFragment links them back, so only currentChat needs restoring here.
        if (savedInstanceState == null) {
            listFragment = ChatListFragment.newInstance(false, 0);
            showFragment(listFragment, false);
        } else {
            // This is the object returned by onRetainCustomNonConfigurationInstance before the
            // recreation, so it can be null when no chat was open.
            currentChat = (ChatRoomStatus) getLastCustomNonConfigurationInstance();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return currentChat;
    }

    /**
     * Called for every fragment the manager attaches, including ones it recreates, so listFragment
     * and convoFragment always point at the live instances rather than at ones from before a
     * configuration change.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ChatListFragment) {
            listFragment = (ChatListFragment) fragment;
        } else if (fragment instanceof ChatConvoFragment) {
            convoFragment = (ChatConvoFragment) fragment;
        }
    }

    /**
     * Replaces whatever is in ChatContainer. With addToBackStack the previous screen returns on
     * Back, which is how the conversation and the search go back to what was under them.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ChatContainer, fragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ChatContainer, fragment).commit();
        }
    }

    /**
     * Id of the chat open in the conversation, or -1; the push service silences messages for it.
     */
    public long getChatThreadId() {
        // A conversation fragment that exists but is hidden under the search gives -1. So does a
        // chat built by onInviteRequested, which has no id yet.
        if (convoFragment != null && convoFragment.isVisible() && currentChat != null && currentChat.getId() != null) {
            return currentChat.getId();
        }
        return -1;
    }

    private void openChat(ChatRoomStatus chat) {
        currentChat = chat;
        // A chat can arrive without a message list. An empty list is set so the conversation
        // always receives a non-null one.
        if (currentChat.getMessages() == null) {
            currentChat.setMessages(new ArrayList<ChatMessage>());
        }
        // A new conversation fragment is made for every open and pushed, so Back leaves it for the
        // screen it was opened from.
        convoFragment = ChatConvoFragment.newInstance();
        showFragment(convoFragment, true);
    }

    // ==================== ChatListListener ====================

    @Override
    public void onChatClicked(ChatRoomStatus chat) {
        openChat(chat);
    }

    /**
     * Selecting a chat has the same effect as clicking one: both open the conversation.
     */
    @Override
    public void onChatSelected(ChatRoomStatus chat) {
        openChat(chat);
    }

    /**
     * Hands the user name back to the caller, which opens that user's projects.
     */
    @Override
    public void onUserClicked(String userName) {
        Intent goBack = new Intent();
        goBack.putExtra("OpenProjectsUsername", userName);
        setResult(Activity.RESULT_OK, goBack);
        finish();
    }

    /**
     * Loads the next page after chatsCursor, or the first page when forceRefresh. Example: a
     * forced call sends a null cursor and stores the returned cursor, say c1. A later non-forced
     * call sends c1 and appends page two. If page two comes back with a null cursor, every later
     * non-forced call only stops the refresh spinner and returns.
     */
    @Override
    public void requestChats(final boolean forceRefresh) {
        if (loading) {
            return;
        }
        if (!forceRefresh && loadedOnce && app.chatsCursor == null) {
            if (listFragment != null) listFragment.setRefreshing(false);
            return;
        }
        if (forceRefresh) {
            // Clearing the cursor makes the task start from the first page. The cache itself is
            // cleared only when that page arrives, so the old list stays on screen during the
            // load.
            app.chatsCursor = null;
        }
        loading = true;
        if (listFragment != null) listFragment.setLoading(true);
        GetAllChatsAsync task = new GetAllChatsAsync(this, app.getApiClient(),
                app.getUserName(),
                app.chatsCursor, false, new GetAllChatsAsync.ChatsListener() {
            @Override
            public void onChatsLoaded(List<ChatRoomStatus> list, String cursor) {
                loading = false;
                loadedOnce = true;
                app.chatsCursor = cursor;
                if (app.cachedChats == null) {
                    app.cachedChats = new ArrayList<>();
                }
                // A refresh replaces the cached chats instead of appending to them, so chats
                // already held are not listed twice.
                if (forceRefresh) {
                    app.cachedChats.clear();
                }
                if (list != null) {
                    app.cachedChats.addAll(list);
                }
                if (listFragment != null && listFragment.isAdded()) {
                    listFragment.setLoading(false);
                    listFragment.setRefreshing(false);
                    // The whole accumulated cache is handed over, not just the page that came in.
                    listFragment.updateChats(app.cachedChats, userDataLoader);
                }
            }

            @Override
            public void onError() {
                // An error leaves loadedOnce and the cursor as they were before the request, so
                // the next call asks for the same page again.
                loading = false;
                if (listFragment != null && listFragment.isAdded()) {
                    listFragment.setLoading(false);
                    listFragment.setRefreshing(false);
                }
            }
        });
        task.execute();
    }

    @Override
    public boolean isLoadingMore() {
        return loading;
    }

    /**
     * Shows NewChat (hidden while a conversation is open) and the cached chats at once, and loads
     * the first page when none are cached.
     */
    @Override
    public void onTabChanged(int tabIndex) {
        findViewById(R.id.NewChat).setVisibility(View.VISIBLE);
        // Showing cached chats counts as loaded. A non-forced request with a null cursor then
        // stops instead of fetching the first page again.
        if (app.cachedChats != null && app.cachedChats.size() > 0) {
            loadedOnce = true;
            listFragment.setChats(app.cachedChats, userDataLoader);
        } else if (!loading) {
            requestChats(true);
        }
    }

    @Override
    public void onListDetached() {
    }

    // ==================== ChatConvoListener ====================

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * The conversation calls this once it is ready. NewChat stays hidden until onTabChanged shows
     * it again. Without an open chat nothing is bound.
     */
    @Override
    public void requestChat() {
        findViewById(R.id.NewChat).setVisibility(View.GONE);
        if (convoFragment != null && currentChat != null) {
            convoFragment.showChat(currentChat, userDataLoader);
        }
    }

    /**
     * Hands the user id back to the caller, which opens that user's projects.
     */
    @Override
    public void onUserSelected(String userId) {
        Intent goBack = new Intent();
        goBack.putExtra("OpenProjectsUserId", userId);
        setResult(Activity.RESULT_OK, goBack);
        finish();
    }

    @Override
    public void onAddUserClicked() {
        // The search is pushed over the conversation, so a completed add or Back pops straight
        // back to it.
        showFragment(SearchUsersFragment.newInstance(false, true), true);
    }

    // ==================== SearchUsersListener ====================

    @Override
    public void onBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSearchResumed() {
        // No field holds the search, so it is looked up in the container. Its adapter is given the
        // shared UserDataLoader every time it resumes.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ChatContainer);
        if (fragment instanceof SearchUsersFragment) {
            ((SearchUsersFragment) fragment).setupAdapter(userDataLoader);
        }
    }

    @Override
    public void onAddModeChanged(boolean addMode) {
    }

    /**
     * In add mode the user joins the open chat on the server. Otherwise a new chat with the user
     * is opened; it is created on the server with its first message.
     */
    @Override
    public void onInviteRequested(String userName, String userId, boolean addMode) {
        // Adding needs a chat the server already knows, that is, one with an id. With no open chat
        // or no id, the invite falls through to starting a new two-person chat.
        if (addMode && currentChat != null && currentChat.getId() != null) {
            new AddUserToChatTask(this, app.getApiClient(), currentChat.getId(), userName, userId, true,
                    new AddUserToChatTask.AddUserListener() {
                        @Override
                        public void onChatAdded(ChatRoomStatus added) {
                            // The search is popped whether or not a chat came back. A null result
                            // leaves the current chat as it was.
                            getSupportFragmentManager().popBackStack();
                            if (added != null) {
                                currentChat = added;
                                if (convoFragment != null && convoFragment.isAdded()) {
                                    convoFragment.showChat(currentChat, userDataLoader);
                                }
                            }
                        }

                        // On failure the search stays open and nothing changes.
                        @Override
                        public void onFailure() {
                        }
                    }).execute();
            return;
        }
        // The new chat lists the current user first and the invited user second, with the ids in
        // the same order. It has no id, so getChatThreadId reports -1 for it.
        ChatRoomStatus chat = new ChatRoomStatus();
        List<String> users = new ArrayList<>();
        users.add(app.getUserName());
        users.add(userName);
        List<String> userIds = new ArrayList<>();
        userIds.add(app.getCurrentUserId());
        userIds.add(userId);
        chat.setUsers(users);
        chat.setUserIds(userIds);
        chat.setMessages(new ArrayList<ChatMessage>());
        // The pop is queued before the conversation is pushed, so the search leaves the back
        // stack. Back from the new chat then returns to the screen under the search.
        getSupportFragmentManager().popBackStack();
        openChat(chat);
    }
}
