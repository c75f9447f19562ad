/*
 * Binds Resource entries to rows that show a name, a creator, a type icon and a time stamp. Row
 * taps and remove taps go to a LoopItemListener. Each bind and each tap reads items at the row's
 * position, so the shared list must stay in step with the owner's notify calls. Time stamps within
 * the last twelve hours show as a short time of day; older ones show as a short date. Both use the
 * device locale.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Resource;
import com.pellabex.customui.InstrIconView;
import com.pellabex.grouploop.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class LoopListAdapter extends RecyclerView.Adapter<LoopListAdapter.LoopViewHolder> {
    /**
     * Held by reference, so edits to the caller's list show here after a notify call.
     */
    List<Resource> items;
    Context context;
    /**
     * Twelve hours in milliseconds, which is 43,200,000. It is the cut-off between showing a time
     * and showing a date.
     */
    private final long recentWindowMs = DateUtils.HOUR_IN_MILLIS * 12;
    private LoopItemListener listener;

    public LoopListAdapter(Context context, List<Resource> items) {
        this.context = context;
        this.items = items;

    }

    public static class LoopViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, dateText;
        TextView creatorText;
        InstrIconView iconView;
        ImageView removeButton;

        public LoopViewHolder(View itemView, Context context) {
            super(itemView);
            nameText = itemView.findViewById(R.id.Name);
            creatorText = itemView.findViewById(R.id.Creator);
            removeButton = itemView.findViewById(R.id.Remove);
            dateText = itemView.findViewById(R.id.Date);
            iconView = itemView.findViewById(R.id.Icon);
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView keeps a separate holder per position
     * and does not rebind one row's holder at another position.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public LoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.loop_list_simple_item_view, parent, false);

        return new LoopViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final LoopViewHolder holder, final int position) {
        if (holder != null) {
            final Resource model = items.get(position);
            holder.nameText.setText(model.getName());
            // A null creator resets the text to empty.
            if (model.getCreator() != null)
                holder.creatorText.setText(model.getCreator());
            else
                holder.creatorText.setText("");
            if (model.getType() != null) {
                // The type value is used as an index into the typeicons array. getResourceId
                // returns -1 when that entry holds no resource. The array is recycled right after
                // the read, because a TypedArray must not be used once recycled.
                TypedArray typearray = context.getResources().obtainTypedArray(R.array.typeicons);
                int drawableResId = typearray.getResourceId(model.getType(), -1);
                typearray.recycle();
                holder.iconView.setIcon(drawableResId, model.getType());
            } else
                holder.iconView.setVisibility(View.INVISIBLE);

            if (model.getDate() != null) {
                holder.dateText.setVisibility(View.VISIBLE);
                Long date = model.getDate();
                // For example, an item saved 5 hours ago gives 18,000,000 ms, which is under the
                // window, so the time branch runs. One saved 13 hours ago gives 46,800,000 ms and
                // shows a date. A future date gives a negative difference and also shows as a
                // time.
                if (System.currentTimeMillis() - date > recentWindowMs) {
                    Date d = new Date(model.getDate());
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
                    String dateFormattedString = formatter.format(d);
                    holder.dateText.setText(dateFormattedString);
                } else {
                    //displays date in like  1:20 AM instead of 1/1/1111
                    Date d = new Date(model.getDate());
                    DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
                    String dateFormattedString = formatter.format(d);
                    holder.dateText.setText(dateFormattedString);
                }
            } else
                holder.dateText.setVisibility(View.INVISIBLE);

            // The whole row opens the item. The remove icon has its own handler, which reports
            // onRemove instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null)
                        listener.onOpen(position, items.get(position));
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null)
                        listener.onRemove(position, items.get(position));
                }
            });
        }
    }


    /**
     * Both callbacks get the bound position and the Resource read from items at that index when
     * the tap happens.
     */
    public interface LoopItemListener {
        void onOpen(int position, Resource r);

        void onRemove(int position, Resource r);
    }

    public void setListener(LoopItemListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
