/*
 * Shows a list of AutoFloat tracks in a RecyclerView, one row per track with a name line, a detail
 * line and a remove control. onBindViewHolder fills each row from the list and colours it as
 * selected when its position or object matches the selection fields. It also wires the row and
 * remove clicks to an optional TrackListener, which receives the bound position and track. The
 * adapter keeps the caller's list reference, so the caller must notify the adapter after changing
 * that list.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.lib.audio.nativeaudio.AutoFloat;

import java.util.List;

public class AutoTrackAdapter extends RecyclerView.Adapter<AutoTrackAdapter.TrackViewHolder> {

    Context context;
    List<AutoFloat> tracks;
    /**
     * selectedTrack and selectedIndex mark the highlighted row, by equality or by position; the
     * constructor starts them at null and -1, which match no row.
     */
    AutoFloat selectedTrack;
    int selectedIndex;

    private final String adapterName = "Plain Recycler Adapter";

    public AutoTrackAdapter(Context applicationContext, List<AutoFloat> tracks) {
        this.context = applicationContext;
        this.tracks = tracks;
        this.selectedTrack = null;
        this.selectedIndex = -1;
    }

    private TrackListener listener;
    @Override
    public AutoTrackAdapter.TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.auto_track_props_item_view, viewGroup, false);
        return new AutoTrackAdapter.TrackViewHolder(itemView, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(AutoTrackAdapter.TrackViewHolder holder, int position)
    {
        if (holder != null) {
            holder.nameView.setText(tracks.get(position).getName());
            // The detail text is chosen in this order: the group label for a group, else the loop
            // label for a loop, else the sample name and track index; for example, sample "kick"
            // at index 2 gives "kick : 2".
            String detail = tracks.get(position).getIs_group() ? context.getString(R.string.group) : tracks.get(position).getIs_loop() ? context.getString(R.string.loop) :
                    tracks.get(position).getTrack().GetSampleName() + " : " + Integer.toString(tracks.get(position).getTrack().GetTrackIndex());
            holder.trackIndexView.setText(detail);


            // Either selection field is enough to highlight a row, and equals is used for the
            // object, so an equal but distinct AutoFloat is highlighted too.
            if (position == selectedIndex || (selectedTrack != null && tracks.get(position).equals(selectedTrack))) {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.selected));
                holder.trackIndexView.setTextColor(ContextCompat.getColor(context, R.color.selected));
            }
            else {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.trackIndexView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

            // Both click handlers use the position captured at bind time and do nothing while no
            // listener is set.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTrackRemoved(position, tracks.get(position));
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onTrackSelected(position, tracks.get(position));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position gives every row its own view type, so a holder is only ever
        // rebound to the same position and is never shared between rows.
        return position;
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView trackIndexView;
        TextView removeView;

        public TrackViewHolder(View itemView, Context context)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.Name);
            trackIndexView = itemView.findViewById(R.id.TrackIndex);
            removeView = itemView.findViewById(R.id.Remove);
            // The typeface is loaded from the assets for each holder created, which with
            // per-position view types means at least once for every displayed position.
            Typeface roboto = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
            nameView.setTypeface(roboto);
            trackIndexView.setTypeface(roboto);
            removeView.setTypeface(roboto);
        }
    }

    public void setListener(TrackListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the adapter position and the AutoFloat at that position in the list.
     */
    public interface TrackListener {
        void onTrackSelected(int trackIndex, AutoFloat track);
        void onTrackRemoved(int trackIndex, AutoFloat track);
    }
}
