/*
 * Binds a chat's messages to RecyclerView rows, one chat_message_item per message, showing the
 * sender, the text and a short date and time. The adapter keeps the list it was given rather than
 * a copy, so changes made by its owner show once the adapter is notified. A tap on a sender's name
 * goes to the MessageListener set with setListener, when there is one.
 */
package com.pellabex.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ChatMessage;
import app.user.UserDataLoader;

import com.pellabex.grouploop.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row per message of a chat: sender, text and time. Tapping the sender reports the user id.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

    public interface MessageListener {
        void onUserClicked(String userId);
    }

    private Context context;
    /**
     * Stored as given. getItemCount reads its size on every call.
     */
    private List<ChatMessage> messages;
    private UserDataLoader userDataLoader;
    private MessageListener listener;

    public ChatMessageAdapter(Context context, List<ChatMessage> messages, UserDataLoader userDataLoader) {
        this.context = context;
        this.messages = messages;
        this.userDataLoader = userDataLoader;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        holder.userName.setText(message.getUserName());
        holder.message.setText(message.getMessage());
        // The date is taken as epoch milliseconds. When it is missing, the text is set to empty so
        // a recycled row does not keep the previous message's time.
        if (message.getDate() != null) {
            // Uses the device's default locale and time zone, with the short style for both the
            // date and the time.
            holder.date.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new Date(message.getDate())));
        } else {
            holder.date.setText("");
        }
        // A new listener on each bind captures this row's message. The listener field is read at
        // tap time, so a listener set after binding still receives taps. A sender without an id
        // does nothing.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && message.getUserId() != null) {
                    listener.onUserClicked(message.getUserId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView userName, message, date;

        public MessageViewHolder(View v) {
            super(v);
            userName = v.findViewById(R.id.UserName);
            message = v.findViewById(R.id.Message);
            date = v.findViewById(R.id.Date);
        }
    }
}
