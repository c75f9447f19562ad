/*
 * Binds a list of category names to rows that each carry a name, a highlight background, and edit
 * and delete buttons. Taps on those three controls are forwarded to a CategoryActionListener
 * together with the row's position and name. A row is highlighted when its position matches
 * selectedPosition or its text equals selectedItem. The adapter holds the caller's list directly,
 * so the caller owns changes to it and must notify the adapter.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class LoopCategoriesAdapter extends RecyclerView.Adapter<LoopCategoriesAdapter.CategoryViewHolder>
{

    public interface CategoryActionListener {

        void onItemClick(int position, String itemName);

        void onItemEdit(int position, String itemName);

        void onItemDelete(int position, String itemName);

    }

    private CategoryActionListener listener;

    Context context;

    private final String title = "Plain Recycler Adapter";

    List<String> items;

    String selectedItem;

    /**
     * -1 means no row is selected by position, since no adapter position is negative.
     */
    int selectedPosition;


    public LoopCategoriesAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;

        selectedItem = "";
        selectedPosition = -1;

    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position)
    {
        if (holder == null) return;

        holder.text.setText(items.get(position));

        // Example: with selectedPosition 2, row 2 gets offwhite2 text and a visible background,
        // while other rows get new_white text and a hidden one. Both branches set both properties
        // so a reused holder never keeps an old highlight.
        if (position == selectedPosition || items.get(position).equals(selectedItem)) {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.offwhite2));
            holder.background.setVisibility(View.VISIBLE);
        } else {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.new_white));
            holder.background.setVisibility(View.GONE);
        }

        // Each listener captures this bind's position but reads the name from the list at click
        // time, so the list and the bound rows must stay in step for the reported name to match
        // the row.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEdit(position, items.get(position));
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position, items.get(position));
                }
            }
        });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loop_categories_item_layout, parent, false);

        return new CategoryViewHolder(itemLayoutView);
    }

    public void setListener(CategoryActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only records the value with no notify call, so the caller must refresh the adapter for the
     * highlight to redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        View background;
        ImageView editButton;
        ImageView deleteButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.Text);
            background = itemView.findViewById(R.id.BG);
            editButton = itemView.findViewById(R.id.Edit);
            deleteButton = itemView.findViewById(R.id.Delete);

        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
