/*
 * Binds a list of chat rooms to chat rows in a RecyclerView, where each row shows the other
 * participants' names, the latest readable message, a date or time stamp, an unseen-message badge
 * and a picture. onBindViewHolder derives display names and ids from each chat, drops the current
 * user's name, and decides whether the row stands for one partner or several. It then wires the
 * row click, the long click and the picture click. Row actions and the project search from the
 * user info dialog are passed to the ChatListListener set through setListener, which is read when
 * a click happens rather than at bind time. The adapter reports one view type, so
 * onCreateViewHolder always inflates the chat row layout, and ChatViewHolder caches its views.
 */
package com.pellabex.chats;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.MemberView;
import com.pellabex.dialogs.ChooseUserDialog;
import com.pellabex.dialogs.UserInfoDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.ChatMessage;
import app.model.ChatRoomStatus;
import app.model.UserProfile;
import app.user.UserDataLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {

    private Context context;
    private UserProfile user;
    /**
     * Held by reference and indexed by adapter position in onBindViewHolder, so the caller owns
     * changes to this list and must notify the adapter of them.
     */
    private List<ChatRoomStatus> chats;
    private boolean compact;
    private ChatListListener listener;
    private UserDataLoader imageLoader;
    private ApplicationClass app;
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms (twelve hours), the age at which a row switches from
     * showing a time to showing a date.
     */
    private final long halfDayMillis = (1000 * 60 * 60) * 12;

    public ChatListAdapter(Context context, UserProfile user, List<ChatRoomStatus> chats, UserDataLoader imageLoader, boolean compact) {
        this.context = context;
        this.user = user;
        this.chats = chats;
        this.compact = compact;
        this.imageLoader = imageLoader;

        // The application object must be an ApplicationClass, or this cast throws
        // ClassCastException when the adapter is built.
        app = (ApplicationClass) context.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one type exists, so the type-0 branch in onBindViewHolder and case 0 in
        // onCreateViewHolder always apply.
        return 0;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        if (holder.getItemViewType() == 0) {

            // Stripes rows by position and sets the colour on every bind, so a recycled holder
            // never keeps the colour of the row it showed before.
            if (position % 2 == 0) {
                holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgray));
            } else {
                holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2));
            }

            ChatRoomStatus chat = chats.get(position);

            // Works on a copy, so removing the current user's name below leaves the chat's own
            // list unchanged.
            List<String> users = new ArrayList<>();
            users.addAll(chat.getUsers());

            if (users.contains(user.getUserName())) {
                users.remove(user.getUserName());
            }

            boolean multipleUsers = false;
            List<String> userIds = new ArrayList<>();

            // Writes an empty list back into the chat object, so later reads of this chat, here or
            // elsewhere, get a non-null id list.
            if (chat.getUserIds() == null) {
                chat.setUserIds(new ArrayList<>());
            }
            userIds.addAll(chat.getUserIds());

            // The "--" placeholders keep both lists non-empty, so a chat with no other names shows
            // "--" and is treated as a single partner.
            if (users.size() == 0) {
                users.add("--");
            }

            if (userIds.size() == 0) {
                userIds.add("--");
            }

            // Example: users [me, a, b] with three ids gives two names after removal but three
            // ids, so the row counts as multiple; users [me, a] with two ids gives one name, so it
            // does not.
            if (users.size() > 2 || userIds.size() > 2) {
                multipleUsers = true;
            }

            String userNamePass = "";

            // One name is shown as it is; two or more are joined, e.g. [a, b] becomes "a, b".
            if (users.size() == 1) {
                userNamePass = users.get(0);
            } else {
                userNamePass = TextUtils.join(", ", users);
            }

            String userIdPass = "";

            // With exactly two ids, the first one that differs from the current user's email is
            // kept; if both match that email, userIdPass stays "".
            if (userIds.size() == 1) {
                userIdPass = userIds.get(0);
            } else if (userIds.size() == 2) {
                // Just deliver the other user's id.
                for (String userId : userIds) {
                    if (userId.equals(app.getUserProfile().getUserEmail())) {
                        continue;
                    }

                    userIdPass = userId;
                    break;
                }
            } else {
                userIdPass = TextUtils.join(", ", userIds);
            }

            // The indicator shows only when exactly one active user is listed; a null list or any
            // other size hides it, and INVISIBLE keeps its layout space.
            if (chat.getActiveUsers() != null && chat.getActiveUsers().size() == 1) {
                holder.emptyIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.emptyIndicator.setVisibility(View.INVISIBLE);
            }

            // Final copies, so the anonymous listeners below can capture these values.
            final String userNames = userNamePass;
            final String userIdsFull = userIdPass;
            final boolean multiple = multipleUsers;

            if (userNames != null) {
                holder.userNames.setText(userNames);

                List<ChatMessage> messages = chat.getMessages();

                if (messages != null && messages.size() > 0) {

                    String text = messages.get(messages.size() - 1).getMessage();
                    // Walk back through the messages while the text matches either of these two values.
                    if (text.equals("f8a086a48f7f5803c3cd4ff8e7ab3f21") || text.equals("b17420a81c55a756a3640dd724ad2537")) {
                        // p starts at 1, so the first pass reads the last message again before
                        // stepping back. Example: messages [hello, X, X], where X is one of the
                        // two values, reads index 2, then 1, then 0 and shows "hello". If every
                        // message matches, the index goes below zero, text becomes "" and the loop
                        // ends.
                        int p = 1;
                        while (text.equals("f8a086a48f7f5803c3cd4ff8e7ab3f21") || text.equals("b17420a81c55a756a3640dd724ad2537")) {

                            if (messages.size() - p >= 0) {
                                text = messages.get(messages.size() - p).getMessage();
                                p++;
                            } else {
                                text = "";
                            }
                        }
                    }

                    holder.lastMessage.setText(text);
                } else {
                    holder.lastMessage.setText("");
                }

                // Uses the device clock: a chat modified 13 hours ago shows a short date, and one
                // modified 2 hours ago, or with a future timestamp (negative difference), shows a
                // short time, both in the default locale.
                if (chat.getDateModified() != null) {
                    Long time = chat.getDateModified();

                    if ((System.currentTimeMillis() - time.longValue()) > halfDayMillis) {
                        Date date = new Date(chat.getDateModified());
                        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                        String formattedUnseenDate = dateFormat.format(date);

                        holder.date.setText(formattedUnseenDate);
                    } else {
                        Date date = new Date(chat.getDateModified());
                        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                        String formattedUnseenDate = dateFormat.format(date);

                        holder.date.setText(formattedUnseenDate);
                    }
                } else {
                    holder.date.setText("");
                }

                // Only the last 50 messages are scanned, so the badge never shows more than 50. A
                // message counts as unseen when seenUsers is null or does not contain the current
                // user name.
                if (chat.getMessages() != null && chat.getMessages().size() > 0) {
                    // Counts from the newest message backwards; the seen check uses
                    // app.getUserName(), while the name removal above uses the adapter's user
                    // profile.
                    int i = chat.getMessages().size() - 1;

                    int count = 0;
                    int unseenCount = 0;
                    while (i >= 0 && count < 50) {
                        ChatMessage message = chat.getMessages().get(i);
                        if (message.getSeenUsers() == null || !message.getSeenUsers().contains(app.getUserName())) {
                            unseenCount++;
                        }

                        count++;
                        i--;
                    }

                    // A zero count hides the badge instead of showing "0".
                    if (unseenCount > 0) {
                        holder.unseenCount.setVisibility(View.VISIBLE);
                        holder.unseenCount.setText(Integer.toString(unseenCount));
                    } else {
                        holder.unseenCount.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.unseenCount.setVisibility(View.INVISIBLE);
                }

                // Captures the chat and the bind-time position. A click that arrives while
                // suppressClick is set is swallowed, and the flag is cleared so the next tap is
                // handled.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!holder.suppressClick) {
                            if (listener != null) {
                                listener.onChatClick(chat, position);
                            }
                        } else {
                            holder.suppressClick = false;
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // onLongClick returns true, so no click follows the long press. The flag
                        // is cleared so the next tap is handled normally.
                        holder.suppressClick = false;

                        if (listener != null) {
                            listener.onChatLongClick(chat, position);
                        }

                        return true;
                    }
                });

                holder.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decided at bind time from the multiple flag, so the dialog flow matches
                        // the picture bound at the end of this method.
                        if (multiple) {
                            // With several users, the chooser opens first; its ids leave out the
                            // current user's, as users does, so each row's picture is its name's.
                            // The info dialog then gets the picked name and a null id, which it
                            // looks up.
                            List<String> otherIds = new ArrayList<>(userIds);
                            otherIds.remove(app.getCurrentUserId());
                            new ChooseUserDialog(context, users, otherIds, imageLoader).setListener(new ChooseUserDialog.ChooseUserListener() {
                                @Override
                                public void onUserSelected(String user) {

                                    new UserInfoDialog(context, user, null, new UserInfoDialog.UserInfoCallback() {
                                        @Override
                                        public void onGoToProject(String projectId) {
                                            new StringBuilder().append("Search455 go to users project id = ").append(projectId);

                                            if (listener != null) {
                                                // Forwards the project id chosen in the info dialog.
                                                listener.onUserSearch(projectId);
                                            }
                                        }

                                        @Override
                                        public void onClosed() {

                                        }

                                        @Override
                                        public void onBlockChanged(String blockId, boolean blocked) {

                                        }
                                    });
                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                        } else {

                            // A single partner opens the info dialog directly with the joined name
                            // string and the id picked above.
                            new UserInfoDialog(context, userNames, userIdsFull, new UserInfoDialog.UserInfoCallback() {
                                @Override
                                public void onClosed() {

                                }

                                @Override
                                public void onGoToProject(String projectId) {
                                    if (listener != null) {
                                        listener.onUserSearch(projectId);
                                    }
                                }

                                @Override
                                public void onBlockChanged(String blockId, boolean blocked) {

                                }
                            });
                        }
                    }
                });

                // One partner is bound by name together with the name view; several partners are
                // bound from the whole name list into the picture only.
                if (!multiple) {
                    imageLoader.bindUserView(userNames, holder.userNames, holder.picture, null, true, false, null);
                } else {
                    imageLoader.bindUserList(users, holder.picture, true, false, null);
                }
            }
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        switch (viewType) {
            case 0:
                // Passing false for attach lets RecyclerView add the row itself.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
                return new ChatViewHolder(v, viewType);
        }

        // Unreachable with the current getItemViewType, which returns only 0.
        return null;
    }

    /**
     * Can be called after rows are bound, since each click handler reads the field when it fires.
     */
    public void setListener(ChatListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * Receives the row actions; onUserSearch is given the project id from the user info dialog.
     */
    public interface ChatListListener {

        void onChatClick(ChatRoomStatus chat, int position);

        void onChatLongClick(ChatRoomStatus chat, int position);

        void onUserSearch(String userName);
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView userNames, unseenCount, lastMessage, date, emptyIndicator;
        View anchor, dividerLine;
        RelativeLayout background;
        MemberView picture;
        /**
         * Per-holder flag checked by the row click handler; clearing it lets the next tap through.
         */
        boolean suppressClick = false;

        public ChatViewHolder(View v, int viewType) {
            super(v);

            // Views are looked up only for type 0; for any other type every view field stays null.
            if (viewType == 0) {
                background = v.findViewById(R.id.Background);
                picture = v.findViewById(R.id.Picture);
                userNames = v.findViewById(R.id.UserNames);
                unseenCount = v.findViewById(R.id.UnseenCnt);
                emptyIndicator = v.findViewById(R.id.Empty);
                lastMessage = v.findViewById(R.id.LastMessage);
                date = v.findViewById(R.id.Date);
                anchor = v.findViewById(R.id.Anchor);
                dividerLine = v.findViewById(R.id.DividerLine);

                // Keeps long name lists and messages on one line.
                userNames.setSingleLine();
                lastMessage.setSingleLine();
            }

        }

    }

}
