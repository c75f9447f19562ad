/*
 * Renders chat messages, each a StringPair of sender and text, as one line per row with the sender
 * tinted. Rows are bound straight from the current list, which setMessages can swap without
 * notifying; the caller triggers the refresh.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.StringPair;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

    Context context;
    List<StringPair> messages;

    public ChatAdapter(Context context, List<StringPair> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Only replaces the reference and makes no notify call, which is why ChatFragment.setGroup
     * follows it with notifyDataSetChanged.
     */
    public void setMessages(List<StringPair> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position)
    {
        if (holder != null) {
            String sender = messages.get(position).first;
            // Sender and text are joined by three spaces, and only the range 0 to sender.length()
            // is coloured; sender "Ann" with text "hi" gives "Ann   hi" with characters 0 to 3
            // tinted.
            String chatContent = sender + "   " + messages.get(position).second;
            SpannableString str = new SpannableString(chatContent);
            int chatNamePos = sender.length();
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.note_len_color)), 0, chatNamePos, 0);
            holder.textView.setText(str);
        }
    }

    @Override
    public ChatAdapter.MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_view, viewGroup, false);
        return new ChatAdapter.MessageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so holders are never shared between positions.
        return position;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MessageViewHolder(View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.Text);
        }
    }

}
