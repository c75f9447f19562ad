/*
 * Shows one chat conversation and sends new messages for it, with the host activity supplying the
 * room through showChat and receiving back, add-user, user-tap and reload requests through
 * ChatConvoListener. onCreateView builds the views, an empty local message list and the input
 * handlers. showChat copies the room's messages into that list and installs the adapter. The send
 * button and the keyboard's send action both go through sendMessage. It picks sendFirstMessage
 * when the room has no messages yet, else sendReply. Each path runs a background task and, on
 * success, replaces the held room with the one returned.
 */
package com.pellabex.chats;

import app.ui.adapters.ScaleAnimationAdapter;
import app.tasks.CoroutineAsyncTask;
import app.ui.LocaleHelper;
import app.ui.RateLimitHelper;
import app.model.ChatMessage;
import app.model.ChatRoomStatus;
import app.tasks3.CreateChatMessageTask;
import app.tasks3.GetSingleChatTask;
import app.user.UserDataLoader;
import app.user.UserInteractionTracker;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment showing a single chat conversation
 */
public class ChatConvoFragment extends Fragment {

    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type, and
     * every call site checks for null, so a host that does not implement it simply gets no
     * callbacks.
     */
    public interface ChatConvoListener {
        void onBackClicked();

        void requestChat();

        void onUserSelected(String userId);

        void onAddUserClicked();
    }

    private final String tag = "ChatConvoFrag";
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private ChatConvoListener listener;

    // UI
    private TextView titleView;
    private EditText messageInput;
    private RelativeLayout inputLayout;
    private ImageView sendButton;
    private ImageView addUserButton;
    private RecyclerView messageList;
    private View blocker;
    private ProgressBar progressBar;

    // Data
    private ChatRoomStatus chat;
    /**
     * Local copy of the room's messages that backs the adapter; it is a separate list from
     * chat.getMessages(), so sending code adds to both where both must change.
     */
    private List<ChatMessage> messages;
    /**
     * Stays null until showChat runs; onResume uses that to decide whether the host still needs to
     * supply a room.
     */
    private ChatMessageAdapter messageAdapter;
    /**
     * Animation wrapper around messageAdapter; it is the adapter actually set on the RecyclerView,
     * so insert notifications go to it.
     */
    private ScaleAnimationAdapter adapterWrapper;
    private LinearLayoutManager layoutManager;
    private ApplicationClass app;

    /**
     * The arguments bundle is empty; all content arrives later through showChat.
     */
    public static ChatConvoFragment newInstance() {
        ChatConvoFragment fragment = new ChatConvoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_convo_frag_layout, container, false);

        // The application object holds the current user, network state, API client and chat cache
        // used throughout this fragment.
        app = (ApplicationClass) getActivity().getApplicationContext();
        // Loaded from the app's assets and applied only to the message input.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "roboto_light.ttf");

        // Initialize views
        titleView = rootView.findViewById(R.id.Title);
        messageInput = rootView.findViewById(R.id.EnterMessage);
        inputLayout = rootView.findViewById(R.id.EnterTextLayout);
        sendButton = rootView.findViewById(R.id.SendButton);
        addUserButton = rootView.findViewById(R.id.AddUser);
        messageList = rootView.findViewById(R.id.RecyclerView);
        blocker = rootView.findViewById(R.id.Blocker);
        progressBar = rootView.findViewById(R.id.ProgBar);

        messageInput.setTypeface(tf);

        layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short conversation pinned to the bottom like a chat log.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        // Created here, so showChat and addMessage are only usable after onCreateView has run.
        messages = new ArrayList<>();

        // Set up listeners
        BackButtonTitle back = rootView.findViewById(R.id.BackButton);
        // Back presses are forwarded to the host; with no listener attached the tap does nothing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddUserClicked();
                }
            }
        });

        setupTextListeners();
        setupSendButton();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ChatConvoListener leaves listener null instead of
            // crashing.
            listener = (ChatConvoListener) context;
        } catch (ClassCastException e) {
            // Host does not implement the listener
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the host for the room only while no adapter exists, that is before the first
        // showChat; later resumes keep what is shown.
        if (messageAdapter == null && listener != null) {
            listener.requestChat();
        }
    }

    // ==================== PUBLIC API ====================

    public void showChat(ChatRoomStatus chatRoom, UserDataLoader userDataLoader) {
        // Replaces whatever was shown: the title is rebuilt, the local list is cleared and
        // refilled, and a fresh adapter and wrapper are installed, so it may be called again for
        // the same room.
        this.chat = chatRoom;
        updateTitle();

        // Initialize messages list
        messages.clear();
        // A null room or a room without a message list leaves the local list empty.
        if(chat != null && chat.getMessages() != null) {
            messages.addAll(chat.getMessages());
        }

        // The adapter reads the same list object as messages, so later adds to messages only need
        // a notify call.
        messageAdapter = new ChatMessageAdapter(getContext(), messages, userDataLoader);

        messageAdapter.setListener(new ChatMessageAdapter.MessageListener() {
            @Override
            public void onUserClicked(String userId) {
                if (listener != null) {
                    listener.onUserSelected(userId);
                }
            }
        });

        // Every item, not only the first, plays a 300 ms scale-in with overshoot.
        adapterWrapper = new ScaleAnimationAdapter(messageAdapter);
        adapterWrapper.setFirstOnly(false);
        adapterWrapper.setInterpolator2(new OvershootInterpolator());
        adapterWrapper.setDuration(300);

        messageList.setAdapter(adapterWrapper);

        if (this.chat.getMessages() != null) {
            // Jumps to the last message with zero offset; for a room with 12 messages that is
            // position 11.
            layoutManager.scrollToPositionWithOffset(this.chat.getMessages().size() - 1, 0);
        }
    }

    public ChatRoomStatus getChat() {
        return chat;
    }

    /**
     * Title lists the other participants: the current user's name is removed once, then a single
     * remaining name is shown alone, else names are joined with a comma and space, e.g. Ann and
     * Bob give "Ann, Bob". Nothing changes if there is no room or no user list.
     */
    public void updateTitle() {
        if (chat != null && chat.getUsers() != null) {
            List<String> userNames = new ArrayList<>();
            userNames.addAll(this.chat.getUsers());

            // Only the first matching entry is removed, since List.remove(Object) drops a single
            // occurrence.
            if (userNames.contains(app.getUserName())) {
                userNames.remove(app.getUserName());
            }

            // With no other users left the join branch runs and the title becomes an empty string.
            if (userNames.size() == 1) {
                titleView.setText(userNames.get(0));
            } else {
                String text = TextUtils.join(", ", userNames);
                titleView.setText(text);
            }
        }
    }

    /**
     * Appends a message received from elsewhere, animates its insertion and scrolls to it; before
     * showChat has installed the wrapper it does nothing.
     */
    public void addMessage(ChatMessage newMessage) {
        if (messages != null && adapterWrapper != null) {
            messages.add(newMessage);
            adapterWrapper.notifyItemInserted(messages.size() - 1);
            layoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
        }
    }

    // ==================== INTERNAL LOGIC ====================

    private void setupTextListeners() {
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The send icon is fully opaque with any text, including only spaces, and dims to
                // 40% when empty; sendMessage still trims and rejects blank text.
                if (messageInput.getText().toString().length() > 0) {
                    sendButton.setAlpha(1.0f);
                } else {
                    sendButton.setAlpha(0.4f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME send action triggers a send, but returning true for every action
                // consumes them all, so other editor actions have no default effect.
                if (actionId == EditorInfo.IME_ACTION_SEND) {


                    sendMessage();

                }
                return true;
            }
        });
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    /**
     * Common entry for both send triggers; it needs showChat to have set chat, because it reads
     * chat.getMessages() to choose between creating the first message and posting a reply.
     */
    private void sendMessage() {
        // With no network info the user gets a long message and nothing is sent or changed.
        if(app.getNetworkInfo() == null){
            if (getActivity() != null) {
                DialogHelper.showMessage(
                        getActivity(),
                        getString(R.string.need_network_conn),
                        Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (messageInput.getText().toString().trim().length() > 0) {
            // Message text is trimmed once per branch, so "  hi " is sent as "hi"; whitespace-only
            // input falls to the else branch and shows the enter-text prompt.
            if (chat.getMessages().size() == 0) {
                sendFirstMessage(messageInput.getText().toString().trim());
            } else {
                sendReply(messageInput.getText().toString().trim());
            }
        } else {
            if (getActivity() != null) {
                DialogHelper.showMessage(
                        getActivity(),
                        getString(R.string.enter_text),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the first message locally, shows it at once, then sends the whole room with
     * CreateChatMessageTask; the blocker and progress bar cover the screen until the task reports
     * back.
     */
    private void sendFirstMessage(String messageText) {
        // Shown before the request so the user cannot send again while it runs; both result
        // callbacks hide them.
        blocker.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LocaleHelper languageHelper = new LocaleHelper();
        String userLocale = languageHelper.getSavedLanguage(getActivity());

        final ChatMessage message = new ChatMessage();
        message.setDate(System.currentTimeMillis());
        message.setLocale(userLocale);
        message.setMessage(messageText);
        message.setUserName(app.getUserName());
        message.setUserId(app.getCurrentUserId());

        // The sender is marked as having seen the message from the start.
        List<String> seenUsers = new ArrayList<>();
        seenUsers.add(app.getUserName());
        message.setSeenUsers(seenUsers);

        // Added to the room's own list, which goes to the task, and to the local list that the
        // adapter shows, because they are separate lists.
        chat.getMessages().add(message);
        messages.add(message);
        adapterWrapper.notifyItemInserted(messages.size() - 1);

        // The room's modified time is set to now before the room is handed to the task.
        chat.setDateModified(System.currentTimeMillis());

        // The room passed here already contains the new message; the listener runs when the task
        // finishes, success or failure.
        CreateChatMessageTask createTask = new CreateChatMessageTask(
                getActivity(),
                app.getApiClient(),
                chat,
                app.getUserName(),
                false,
                new CreateChatMessageTask.CreateChatMessageListener() {
                    @Override
                    public void onCreated(ChatRoomStatus chatRoom) {
                        blocker.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // A returned room whose error code is 100 builds a GoodDialog and returns
                        // before the held room, input or cache change.
                        if (getActivity() != null && chatRoom != null &&
                                chatRoom.getErrorCode() == 100) {
                            GoodDialog goodDialog = new GoodDialog(getActivity(),
                                    getString(R.string.uh_oh),
                                    getString(R.string.messages_out_of_service),
                                    false, false);
                            return;
                        }

                        // Update local chat reference
                        chat = chatRoom;

                        // The input is cleared only after success, so on failure the typed text is
                        // kept for another try.
                        messageInput.getText().clear();

                        // Scroll to bottom
                        layoutManager.scrollToPositionWithOffset(chat.getMessages().size() - 1, 0);

                        // The room returned by the task is what goes into the app's cache.
                        app.cacheChat(chat);
                    }

                    @Override
                    public void onFailure() {
                        blocker.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // The failure message needs an attached fragment because getString and the
                        // activity are used.
                        if (getActivity() != null && isAdded()) {
                            DialogHelper.showMessage(
                                    getActivity(),
                                    getString(R.string.cannot_send_message),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        createTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Posts a reply through GetSingleChatTask, which takes the room id, sender, text and locale
     * and returns the updated room; the last message of that room is then appended locally rather
     * than building the message here.
     */
    private void sendReply(String messageText) {
        RateLimitHelper rateLimitHelper = new RateLimitHelper();
        // When the rate-limit check fails the method returns before showing the blocker or
        // starting a request, and the text stays in the input.
        if (!rateLimitHelper.checkMessageLimit(getActivity(), messages, app.getUserName())) {
            return;
        }

        blocker.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LocaleHelper languageHelper = new LocaleHelper();
        String userLocale = languageHelper.getSavedLanguage(getActivity());

        // Unlike the first-message path, nothing is added to the list before the request; the
        // message appears only after the task succeeds.
        GetSingleChatTask singleChatTask = new GetSingleChatTask(
                getActivity(),
                app.getApiClient(),
                chat.getId(),
                app.getUserName(),
                messageText,
                userLocale,
                false,
                new GetSingleChatTask.SingleChatCallback() {
                    @Override
                    public void onSuccess(ChatRoomStatus chatRoom) {
                        blocker.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // Same error-code 100 handling as the first-message path: a GoodDialog is
                        // built and the held room is left unchanged.
                        if (getActivity() != null && chatRoom != null &&
                                chatRoom.getErrorCode() == 100) {
                            GoodDialog goodDialog = new GoodDialog(getActivity(),
                                    getString(R.string.uh_oh),
                                    getString(R.string.messages_out_of_service),
                                    false, false);
                            return;
                        }

                        // Update local chat reference
                        chat = chatRoom;

                        List<ChatMessage> newMessages = chatRoom.getMessages();
                        // Takes the returned room's final message as the one just sent, e.g. a
                        // room returning 8 messages yields index 7, and appends that to the local
                        // list.
                        ChatMessage newMsg = newMessages.get(chatRoom.getMessages().size() - 1);
                        messages.add(newMsg);
                        adapterWrapper.notifyItemInserted(messages.size() - 1);

                        // Track interaction for 1-on-1 chats
                        if (chatRoom.getUsers().size() == 2) {
                            // Applies only when the room lists exactly two users; the first user
                            // id that differs from the current user's id is taken as the other
                            // person.
                            String otherUserId = null;
                            List<String> userIds = chatRoom.getUserIds();

                            for(String id : userIds) {
                                if(!id.equals(app.getCurrentUserId())) {
                                    otherUserId = id;
                                    break;
                                }
                            }

                            if(otherUserId != null) {
                                UserInteractionTracker tracker = new UserInteractionTracker();
                                // Adds one interaction between the current user and the other
                                // user, keyed by the profile's following-data id.
                                tracker.incrementInteraction(
                                        getActivity(),
                                        app.getUserProfile().getFollowingDataId(),
                                        app.getCurrentUserId(),
                                        otherUserId,
                                        1
                                );
                            }
                        }

                        // The input is cleared only after a successful reply.
                        messageInput.getText().clear();

                        // Scroll to bottom
                        layoutManager.scrollToPositionWithOffset(chat.getMessages().size() - 1, 0);

                        // Move the updated chat to the top of the cached list
                        boolean found = false;
                        // When the cache exists, the room is moved to the front only if an entry
                        // with the same id was found and removed; a room not already cached is not
                        // added. Thread refresh is requested whenever the cache exists.
                        if(app.cachedChats != null) {
                            for (Iterator<ChatRoomStatus> iterator = app.cachedChats.iterator(); iterator.hasNext(); ) {
                                ChatRoomStatus nextChat = iterator.next();
                                // Ids are compared with longValue because == on two boxed Long
                                // objects would compare references.
                                if (nextChat.getId().longValue() == chatRoom.getId().longValue()) {
                                    iterator.remove();
                                    found = true;
                                    break;
                                }
                            }

                            // Both branches put the room first; on an empty list add and add(0,
                            // ...) have the same effect.
                            if (found) {
                                if(app.cachedChats.size() > 0) {
                                    app.cachedChats.add(0, chatRoom);
                                } else {
                                    app.cachedChats.add(chatRoom);
                                }
                            }

                            // Called with false on every successful reply while the cache exists,
                            // whether or not the room was moved.
                            app.refreshChatThreads(false);
                        }

                    }

                    @Override
                    public void onFailure() {
                        blocker.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        if (getActivity() != null && isAdded()) {
                            DialogHelper.showMessage(
                                    getActivity(),
                                    getString(R.string.cannot_send_message),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Runs on the shared task executor from CoroutineAsyncTask.
        singleChatTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }
}
