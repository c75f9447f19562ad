/*
 * Supplies the rows for InfoDialog's list, one row per entry in itemTexts. Each row shows its text
 * with a header button, with an icon, or with neither. The first headerTexts.size() rows get
 * header labels, the next icons.size() rows get icons, and any later rows get neither. A null
 * header or icon list is replaced with an empty one, but itemTexts must not be null.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

public class InfoDialogAdapter extends RecyclerView.Adapter<InfoDialogAdapter.ItemHolder> {

    Context context;
    List<String> itemTexts, headerTexts;
    List<Integer> icons;

    public InfoDialogAdapter(Context context, List<Integer> icons, List<String> headerTexts, List<String> itemTexts) {
        this.context = context;
        this.icons = icons;
        this.headerTexts = headerTexts;
        this.itemTexts = itemTexts;

        if (headerTexts == null) {
            this.headerTexts = new ArrayList<>();
        }

        if (this.icons == null) {
            this.icons = new ArrayList<>();
        }

    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {


        if (holder != null) {

            // Example with 2 headers, 3 icons and 6 texts: rows 0 and 1 show the header button,
            // rows 2 to 4 show icons 0 to 2, and row 5 shows only its text.
            if (position >= headerTexts.size()) {
                holder.buttonView.setVisibility(View.GONE);
            }
            else {
                holder.buttonView.setVisibility(View.VISIBLE);
            }

            if (position - headerTexts.size() >= icons.size()) {
                holder.iconView.setVisibility(View.GONE);
            }
            else {
                holder.iconView.setVisibility(View.VISIBLE);
            }


            if (position < headerTexts.size()) {
                holder.buttonView.setText(headerTexts.get(position));
            }
            else if (position - headerTexts.size() < icons.size()) {
                // Icons are indexed from the first row after the headers, so icon 0 belongs to row
                // headerTexts.size().
                holder.iconView.setImageResource(icons.get(position - headerTexts.size()));
            }
            // Text is read at the raw position, so header and icon rows also take their text from
            // itemTexts.
            holder.textView.setText(itemTexts.get(position));
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_dialog_list_item, parent, false);

        return new ItemHolder(view, parent.getContext());

    }

    @Override
    public int getItemCount() {
        // Only itemTexts sets the count, so headers or icons beyond its size are never shown.
        return itemTexts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder from one row
        // for another row.
        return position;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView textView, buttonView;
        ImageView iconView;

        public ItemHolder(View itemView, final Context context) {
            super(itemView);

            textView = itemView.findViewById(R.id.Text);
            iconView = itemView.findViewById(R.id.Icon);
            buttonView = itemView.findViewById(R.id.Button);

        }
    }




}
