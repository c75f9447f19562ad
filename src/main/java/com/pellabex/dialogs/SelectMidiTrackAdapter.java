/*
 * Feeds a RecyclerView with one row per track name. Position 0 is inflated from a header layout
 * and every other position from an item layout. Both view types bind the name at the same list
 * index into a TextView with id Text. So the header shows the first list entry, and a tap on it is
 * reported like any other row, with position 0.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class SelectMidiTrackAdapter extends RecyclerView.Adapter<SelectMidiTrackAdapter.TrackViewHolder> {

    Context context;
    List<String> trackNames;
    private final int TYPE_ITEM = 0;
    private final int TYPE_HEADER = 1;
    private OnTrackClickListener listener;

    public SelectMidiTrackAdapter(Context context, List<String> tracks) {
        this.context = context;
        this.trackNames = tracks;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        switch (viewType) {
            case TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.select_midi_track_header_view, parent, false);
                return new TrackViewHolder(itemView);
            case TYPE_ITEM:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.select_midi_track_item_view, parent, false);
                return new TrackViewHolder(itemView);
            default:
                // Not reached, because getItemViewType only returns TYPE_HEADER or TYPE_ITEM.
                return null;
        }
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TrackViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.Text);
        }
    }

    @Override
    public void onBindViewHolder(final TrackViewHolder holder, final int position) {
        if (holder != null) {
            holder.textView.setText(trackNames.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(position, trackNames.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setListener(OnTrackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The header is counted as the first entry of trackNames, not as an extra row.
        return trackNames.size();
    }

    public interface OnTrackClickListener {
        void onItemClicked(int position, String name);
    }

}
