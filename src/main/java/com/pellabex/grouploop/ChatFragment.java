/*
 * Shows a group's chat and sends new messages. The displayed list is the group's pendingLoops,
 * installed by setGroup after onCreateView has built the RecyclerView, the ChatAdapter and the
 * ScaleAnimationAdapter that wraps it. Sending appends the message locally, scrolls to it and
 * starts SendMessageTask, which gathers recipient registration ids from the group members and
 * calls the API client in the background. ChatListener is told when a message is sent and each
 * time the fragment starts.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.DialogHelper;

import app.model.MemberProfile;
import app.tasks.CoroutineAsyncTask;
import app.ui.StringPair;
import app.ui.adapters.ScaleAnimationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatFragment extends Fragment {

    private final String tag = "ChatFrag";

    private ApplicationClass app;

    private EditText messageInput;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private ChatAdapter messageAdapter;
    private GroupHandler group;
    private ScaleAnimationAdapter animationAdapter;
    private ChatListener chatListener;

    public ChatFragment() {
        // Required empty public constructor
    }

    /**
     * Produces the bracketed form from Arrays.toString, e.g. ids a and b become "[a, b]"; this
     * string is what the API call receives.
     */
    private String formatList(List<String> list) {
        return Arrays.toString(list.toArray(new String[list.size()]));
    }

    public static ChatFragment newInstance() {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until onCreateView and setGroup have run. The local append comes first so the
     * message shows at once, and a failed send only produces a notice while the appended entry
     * stays in the list.
     */
    private void sendMessage(String text) {
        if (animationAdapter == null || group == null || group.pendingLoops == null)
            return;

        group.pendingLoops.add(new StringPair(app.getUserName(), text));
        // animationAdapter is the adapter attached to the RecyclerView, so change notifications
        // are sent to it rather than to messageAdapter.
        animationAdapter.notifyItemInserted(group.pendingLoops.size() - 1);
        messageList.smoothScrollToPosition(group.pendingLoops.size() - 1);
        new SendMessageTask(text).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    /**
     * doInBackground sets failed when an IOException occurs, so that onPostExecute can report it.
     */
    private class SendMessageTask extends CoroutineAsyncTask<Void, Void, Void> {
        private String message;
        private boolean failed = false;

        public SendMessageTask(String message) {
            this.message = message;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<String> regIdList = new ArrayList<>();
            List<String> nameList = new ArrayList<>();
            // Runs off the main thread; the application context is used so a detached fragment is fine.
            SharedPreferences prefs = app.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            String myRegId = prefs.getString("UserRegIdKey", null);
            // A missing stored id is replaced so the equals checks below never receive null; the
            // sender's own id is thereby kept out of the recipients.
            if (myRegId == null)
                myRegId = "";
            // Members with a non-empty FCM id list contribute each of those ids, otherwise their
            // single getRegId. Ids already collected are skipped, and the member name is added
            // once per added id, so names and ids stay index-aligned and a member with two new ids
            // is named twice.
            for (MemberProfile profile : group.groupData.getMemberInfoList()) {
                if (profile.getFcmRegIds() != null && profile.getFcmRegIds().size() > 0) {
                    for (String regId : profile.getFcmRegIds()) {
                        if (!regIdList.contains(regId) && !regId.equals(myRegId)) {
                            regIdList.add(regId);
                            nameList.add(profile.getMemberName());
                        }
                    }
                } else if (profile.getRegId() != null && !regIdList.contains(profile.getRegId()) && !profile.getRegId().equals(myRegId)) {
                    regIdList.add(profile.getRegId());
                    nameList.add(profile.getMemberName());
                }
            }
            String recipients = formatList(regIdList);
            String names = formatList(nameList);
            try {
                // Only IOException is caught and turned into the failure flag.
                app.getApiClient().newSendChat().setTheProjectId(group.groupData.getId()).setTheChatText(message).setTheUserName(app.getUserName()).setTheRegIdsAsString(recipients).setTheSendToNamesAsString(names).execute();
            } catch (IOException ex) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The failure notice appears only if the fragment is still attached when the task
            // ends.
            if (failed && getActivity() != null)
                DialogHelper.showMessage(getActivity(), getActivity().getString(R.string.send_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires onCreateView to have run, since messageAdapter, animationAdapter and layoutManager
     * are created there. The adapter then reads pendingLoops directly, so later appends need only
     * a notify.
     */
    public void setGroup(GroupHandler newGroup) {
        this.group = newGroup;
        messageAdapter.setMessages(group.pendingLoops);
        animationAdapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(group.pendingLoops.size() - 1);
    }

    /**
     * Assumes exactly one entry was appended at the end of pendingLoops since the last notify; it
     * reports that last index as inserted and scrolls to it.
     */
    public void refreshMessages() {
        if (animationAdapter == null || group == null || group.pendingLoops == null)
            return;
        animationAdapter.notifyItemInserted(group.pendingLoops.size() - 1);
        messageList.smoothScrollToPosition(group.pendingLoops.size() - 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_frag_layout, container, false);
        // The listener sits on the root view, so it consumes a touch only if that root is itself
        // an EditText and otherwise lets it pass.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof EditText) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        app = ((ApplicationClass) getActivity().getApplicationContext());
        messageInput = view.findViewById(R.id.AddText);
        messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        messageInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // An empty list lets both adapters exist before setGroup supplies the real messages.
        ArrayList<StringPair> messages = new ArrayList<>();

        messageList = view.findViewById(R.id.RecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new ChatAdapter(getActivity(), messages);
        animationAdapter = new ScaleAnimationAdapter(messageAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator2(new OvershootInterpolator());
        animationAdapter.setDuration(300);
        messageList.setAdapter(animationAdapter);

        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Blank input is ignored but the send action is still reported as handled;
                    // otherwise the trimmed text is sent, the field is cleared and the listener is
                    // informed.
                    if (messageInput.getText().toString().trim().length() > 0) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                        sendMessage(messageInput.getText().toString().trim());
                        messageInput.setText("");
                        if (chatListener != null)
                            chatListener.onMessageSent();
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onMessagesChanged fires on every start, not just the first.
        if (chatListener != null)
            chatListener.onMessagesChanged();
    }

    public interface ChatListener {
        void onMessagesChanged();
        void onMessageSent();
    }
}
