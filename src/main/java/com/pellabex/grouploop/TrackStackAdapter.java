/*
 * Shows a list of tracks in a RecyclerView, one row per track with its sample name, an instrument
 * icon and a remove button. onCreateViewHolder inflates each row, and the holder applies the font
 * and hides the remove button when asked. onBindViewHolder fills in the name and icon and wires
 * both clicks to the listener given through setListener. The list is kept by reference, so it must
 * be changed only together with a notify call.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.InstrIconView;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.List;

public class TrackStackAdapter extends RecyclerView.Adapter<TrackStackAdapter.TrackItemHolder> {

    /**
     * May be null, and then clicks on a row or its remove button do nothing.
     */
    private OnTrackActionListener listener;

    public interface OnTrackActionListener {
        void onRemoveClick(int position, TrackNative track);
        void onItemClick(int position, TrackNative track);
    }

    Context context;
    List<TrackNative> tracks;
    int selectedIndex;
    boolean hideRemove;

    public TrackStackAdapter(Context context, List<TrackNative> tracks, boolean hideRemove) {
        this.context = context;
        this.tracks = tracks;
        selectedIndex = -1;
        this.hideRemove = hideRemove;
    }

    public void setListener(OnTrackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public TrackItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_stack_props_item_view, parent, false);
        return new TrackItemHolder(view, parent.getContext(), hideRemove);
    }

    @Override
    public void onBindViewHolder(TrackItemHolder holder, final int position) {
        if (holder != null) {
            holder.nameView.setText(tracks.get(position).GetSampleName());

            // The track's instrument type is used directly as the index into the typeicons array,
            // and ta.recycle() must follow once the id is read.
            TypedArray ta = context.getResources().obtainTypedArray(
                    R.array.typeicons);
            holder.instrIcon.setInstrIcon(ta.getResourceId(tracks.get(position).getInstrType(), -1), tracks.get(position).getInstrType());
            ta.recycle();
            // The click handlers capture the position from this bind, so they report the index the
            // row had when it was last bound.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRemoveClick(position, tracks.get(position));
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position, tracks.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    // Each position uses its own view type.
    @Override
    public int getItemViewType(int position) {
        // With one view type per position, holders are never shared between positions, so a holder
        // is created for each position shown.
        return position;
    }

    public static class TrackItemHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView removeButton;
        InstrIconView instrIcon;

        public TrackItemHolder(View itemView, Context mContext, boolean hideRemove) {
            super(itemView);
            nameView = itemView.findViewById(R.id.Name);
            removeButton = itemView.findViewById(R.id.Remove);
            instrIcon = itemView.findViewById(R.id.InstrIcon);

            // Applied only when the holder is created, so it holds for the life of that row.
            if (hideRemove) {
                removeButton.setVisibility(View.GONE);
            }

            // The font is loaded from the app assets once for each holder created.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "roboto_light.ttf");
            nameView.setTypeface(tf);
            removeButton.setTypeface(tf);
        }
    }
}
