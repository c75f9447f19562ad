/*
 * Binds a list of Preset entries to RecyclerView rows. Each row shows a name plus edit and delete
 * icons. The row at selectedPosition gets a visible background and a different text color.
 * setSelectedPosition only stores the index, so the caller must ask for a rebind before the
 * highlight moves. Taps on the name, edit and delete views go to one CategoryActionListener, along
 * with the bound position and the Preset at that index. Taps do nothing while no listener is set.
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

import app.model.Preset;
import com.pellabex.grouploop.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final String adapterName = "Plain Recycler Adapter";
    /**
     * The list is kept by reference, not copied, so getItemCount and every bind read the caller's
     * current contents. Changes show only after the owner makes a notify call.
     */
    List<Preset> items;
    Context context;
    String selectedKey;
    private CategoryActionListener listener;
    int selectedPosition;

    public CategoryAdapter(Context context, List<Preset> items) {
        this.context = context;
        this.items = items;
        selectedKey = "";
        // Starting at -1 means no row index can match, so no row draws as selected until
        // setSelectedPosition is called.
        selectedPosition = -1;
    }

    /**
     * Looks up the four child views once per inflated row, so binds don't have to search the view
     * tree again.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View background;
        ImageView editButton;
        ImageView deleteButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.Text);
            background = itemView.findViewById(R.id.BG);
            editButton = itemView.findViewById(R.id.Edit);
            deleteButton = itemView.findViewById(R.id.Delete);
        }
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView reuses holders only
     * within one view type, so a holder built for one position is never rebound at another.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.loop_categories_item_layout, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        if (holder != null) {

            final Preset model = items.get(position);
            holder.nameText.setText(model.getName());

            // Rows that take the first branch get new_white text, and their background view is
            // removed from layout with GONE. The else branch draws the selected look: offwhite2
            // text and a visible background.
            if (position != selectedPosition && !items.get(position).equals(selectedKey)) {
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.new_white));
                holder.background.setVisibility(View.GONE);
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.offwhite2));
                holder.background.setVisibility(View.VISIBLE);
            }

            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after the rows were bound still gets taps.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null)
                        listener.onSelect(position, items.get(position));
                }
            });

            // A date of -1 hides both action icons with INVISIBLE, which keeps their space in the
            // row. Their click handlers are not assigned in that case.
            if (items.get(position).getDate() == -1) {
                holder.editButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onEdit(position, items.get(position));
                    }
                });


                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onDelete(position, items.get(position));
                    }
                });
            }
        }
    }


    /**
     * Each callback gets the position captured when the row was bound, and the Preset read from
     * items at that index when the tap happens.
     */
    public interface CategoryActionListener {
        void onEdit(int position, Preset p);

        void onSelect(int position, Preset p);

        void onDelete(int position, Preset p);

    }

    public void setListener(CategoryActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. No notify call is made here, so rows show the new highlight on their
     * next bind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
