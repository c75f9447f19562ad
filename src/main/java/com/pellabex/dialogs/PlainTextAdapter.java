/*
 * Shows a list of strings in a RecyclerView with highlighted rows matched either by selectedIndex
 * or by text equal to selectedText. Taps only report the position and item to
 * TextSelectionListener; the adapter never changes its own selection, so highlighting changes only
 * when the caller updates it and rows are rebound.
 */
package com.pellabex.dialogs;

import static androidx.core.content.ContextCompat.getColor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class PlainTextAdapter extends RecyclerView.Adapter<PlainTextAdapter.TextViewHolder> {
    private final String tag = "Plain Recycler Adapter";
    Context context;
    List<String> items;
    String selectedText;
    /**
     * Starts at -1, which matches no position.
     */
    int selectedIndex;
    private TextSelectionListener listener;
    int textColor;
    boolean showSeparator;

    public PlainTextAdapter(Context context, List<String> items, int textColor, boolean showSeparator) {
        this.context = context;
        this.items = items;
        selectedText = "";
        selectedIndex = -1;
        this.textColor = textColor;
        this.showSeparator = showSeparator;
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        if (holder != null) {
            holder.label.setText(items.get(position));
            // Either match highlights a row, so if selectedText appears twice, e.g. "Rock" at
            // positions 1 and 4, both rows are highlighted.
            if (position == selectedIndex || items.get(position).equals(selectedText)) {
                holder.label.setTextColor(getColor(context, R.color.offwhite2));
                holder.background.setVisibility(View.VISIBLE);
            } else {
                // textColor -1 means the layout's own colours, saved in the holder before any
                // override.
                if (textColor != -1) holder.label.setTextColor(textColor);
                else holder.label.setTextColor(holder.layoutColors);
                holder.background.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value from this bind, and the item is read from the list at
                    // click time.
                    if(listener != null) listener.onItemClicked(position, items.get(position));
                }
            });
        }
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plain_text_list_item, parent, false);
        return new TextViewHolder(v, parent.getContext(), textColor, showSeparator);
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        View background;
        ColorStateList layoutColors;

        public TextViewHolder(View itemView, Context context, int textColor, boolean showSepLine) {
            super(itemView);
            label = itemView.findViewById(R.id.Text);
            background = itemView.findViewById(R.id.BG);
            Typeface tfLight = Typeface.createFromAsset(context.getAssets(),  "roboto_light.ttf");
            label.setTypeface(tfLight);
            // Saved before the optional override so unselected rows can get the layout colours
            // back.
            layoutColors = label.getTextColors();
            if (textColor != -1) {
                label.setTextColor(textColor);
            }
            if (!showSepLine) itemView.findViewById(R.id.SepLine).setVisibility(View.GONE);
        }
    }

    public void setListener(TextSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebind rows; the change shows on their next bind.
     */
    public void setSelectedText(String s) {
        selectedText = s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are only reused for
        // the same position.
        return position;
    }

    public interface TextSelectionListener {
        void onItemClicked(int position, String item);
    }
}
