/*
 * Binds a list of native loops to rows showing each loop's name, creator and color, and reports a
 * row's color to a LoopColorListener when the row is tapped. onCreateViewHolder inflates the same
 * row layout for every view type, and onBindViewHolder fills it from the LoopNative at that
 * position. The listener is read at tap time, so it may be set or replaced after rows are bound.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.List;

public class CurrentLoopsAdapter extends RecyclerView.Adapter<CurrentLoopsAdapter.LoopViewHolder> {

    public void setListener(LoopColorListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's background layout and its two text views, so binding does not look them up
     * again.
     */
    public static class LoopViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout background;
        TextView nameText;
        TextView creatorText;


        public LoopViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.BGLayout);
            nameText = itemView.findViewById(R.id.Name);
            creatorText = itemView.findViewById(R.id.Creator);
        }
    }

    Context context;
    /**
     * Kept by reference, not copied. Item count and bound rows follow whatever the caller puts in
     * it, and changes need a notify call to show up.
     */
    List<LoopNative> loops;
    private LoopColorListener listener;

    public CurrentLoopsAdapter(Context context, List<LoopNative> loops) {
        this.context = context;
        this.loops = loops;
    }

    @Override
    public void onBindViewHolder(LoopViewHolder holder, int position) {
        if (holder != null) {
            final LoopNative loop = loops.get(position);
            // The current loop's row gets neither text, color nor click listener. Since the
            // current loop has its own view type, that holder keeps its inflated defaults.
            if (!loop.getIsCurrentLoop()) {
                holder.nameText.setText(loop.getLoopName());
                holder.creatorText.setText(loop.getUserName());
                // Final so the click listener below can capture it and report exactly the color
                // painted on this row.
                final int pickedColor;

                // A custom color of -2 takes the loop type's color from R.array.typecolors,
                // indexed by getType(). Any other value is used as the color itself. For example,
                // type 1 with custom color -2 paints the entry at index 1 of that array.
                if (loop.getCustom_color() == -2) {
                    // Get Color Based on Type
                    int[] typeColors = context.getResources().getIntArray(R.array.typecolors);
                    pickedColor = typeColors[loop.getType()];
                    holder.background.setBackgroundColor(pickedColor);
                } else {
                    pickedColor = loop.getCustom_color();
                    holder.background.setBackgroundColor(pickedColor);
                }

                // Each bind installs a fresh listener, so a tap always reports the color from the
                // latest bind of this row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onColorPicked(pickedColor);
                        }
                    }
                });
            }
        }
    }

    @Override
    public LoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_picker_current_loops_list_item_view, parent, false);
        return new LoopViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return loops.size();
    }

    /**
     * The position is returned as the view type, so each row has its own holder pool.
     * The current loop uses a separate view type so its holder is never one bound before.
     */
    @Override
    public int getItemViewType(int position) {
        if (loops.get(position).getIsCurrentLoop()) {
            return -1;
        }
        return position;
    }

    public interface LoopColorListener {
        void onColorPicked(int color);
    }
}
