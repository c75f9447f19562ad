/*
 * Supplies a RecyclerView with one timeline cell per entry in the loops list, and sets up each
 * cell from its position: a selected flag, a last-position flag, a bounded flag, and either a
 * numbered measure label, a numbered beat line or neither. The adapter registers itself on each
 * created cell, so cell touch callbacks arrive here and are passed on to the LoopTimelineListener
 * when one is set. Holders join boundViews on bind and leave it on recycle. The setters only
 * change fields, so cells show new values only after a rebind is requested separately.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.MainEditorLoopTimeLineItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoopTimelineAdapter extends RecyclerView.Adapter<LoopTimelineAdapter.LoopTimelineViewHolder>
implements MainEditorLoopTimeLineItemView.OnMainBeatViewListener {
    /**
     * Initialises the cell with the zoom and the first loop's track count, so loops must hold at
     * least one entry whenever a holder is created.
     */
    public static class LoopTimelineViewHolder extends RecyclerView.ViewHolder {
        MainEditorLoopTimeLineItemView view;

        public LoopTimelineViewHolder(View itemView, float zoom, List<Loop> loops, int viewType) {
            super(itemView);
            view = itemView.findViewById(R.id.LoopNoteTimeline);
            view.init(zoom, loops.get(0).getTrackCount());

        }

    }
    public interface LoopTimelineListener {
        void onSelect(int position);
        void onReorder(int from, int to);
        void onLoopChanged(int position, int width,float xFactor);
        void onTimelineChanged(boolean added);
        void onTimelineRelease();
    }
    private Set<LoopTimelineViewHolder> boundViews;
    private int beatsPerBar;
    private ArrayList<Loop> loops;
    private int measuresPerLabel;
    private float zoom;
    /**
     * -1 matches no position, so no cell is drawn as selected until setSelectedIndex is called.
     */
    private int selectedIndex;
    private LoopTimelineListener listener;
    /**
     * Per-position flags; positions at or past the array's length are bound as not bounded.
     */
    private boolean [] bounded;

    public LoopTimelineAdapter(ArrayList<Loop> loops, float zoom, int beatsPerBar, int measuresPerLabel, boolean[] bounded, LoopTimelineListener listener) {
        this.loops = loops;
        this.beatsPerBar = beatsPerBar;
        this.measuresPerLabel = measuresPerLabel;
        this.bounded = bounded;
        this.zoom = zoom;
        boundViews= new HashSet<>();
        this.listener = listener;
        selectedIndex = -1;
    }

    /**
     * With an empty list the item count is zero, so nothing is bound.
     */
    public LoopTimelineAdapter() {
        this.loops = new ArrayList<>();
        boundViews= new HashSet<>();
    }

    @Override
    public void onBindViewHolder(@NonNull LoopTimelineViewHolder holder, final int position) {
        if (holder != null) {
            // getItemViewType always returns 0, so every holder passes this check.
            if (holder.getItemViewType() != 0) {
                return;
            }

        holder.view.setState(position, position == selectedIndex,position == loops.size() -1);

        // With beatsPerBar 4 and measuresPerLabel 2 this is true at positions 8, 16, 24 and so on;
        // position 0 is excluded even though it is a multiple.
        holder.view.setMeasureLine(measuresPerLabel != 0 && position % (beatsPerBar * measuresPerLabel) == 0
            && position != 0);

            // The count passed to each cell is two less than the list size.
            holder.view.setCount(loops.size() - 2);

            if(position < bounded.length)
                holder.view.setBounded(bounded[position]);
            else
                holder.view.setBounded(false);

            // beatsPerBar is used as a divisor, so it must be non-zero at bind time;
            // measuresPerLabel 0 skips labels entirely. Labels are 1-based: position 16 with a
            // group of 8 gives 16 / 8 = 2, shown as "3", and position 0 gives "1".
            if (measuresPerLabel != 0 && position % (beatsPerBar * measuresPerLabel) == 0)
            {
                int measureCount = (position / (beatsPerBar * measuresPerLabel));
                measureCount++; // is 0 based
                holder.view.setMeasureLine(Integer.toString(measureCount));
                holder.view.setDrawBeatLine(false);
                holder.view.setLineNum(0);

            }
            else if(position % beatsPerBar == 0 && position != 0) {
                holder.view.setMeasureLine(null);
                holder.view.setDrawBeatLine(true);
                holder.view.setLineNum(position / beatsPerBar + 1);
            }
            else
            {
                holder.view.setMeasureLine(null);
                holder.view.setDrawBeatLine(false);
                holder.view.setLineNum(0);
            }

            // Forces a redraw, since a reused cell may now hold different state.
            holder.view.invalidate();
            boundViews.add(holder);
        }

    }

    @NonNull
    @Override
    public LoopTimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.main_editor_timeline_list_item, parent, false);
        LoopTimelineViewHolder viewHolder = new LoopTimelineViewHolder(view, zoom, loops, viewType);
        // Routes every cell callback through this adapter, which relays it to the listener.
        viewHolder.view.setOnMainBeatViewListener(this);
        return viewHolder;
    }


    @Override
    public void onViewRecycled(@NonNull LoopTimelineViewHolder holder) {
        boundViews.remove(holder);
    }

    public void clearBoundViews() {
        if (boundViews != null) {
            boundViews.clear();
        }
    }

    @Override
    public void onSelect(int position) {
        // With no listener set, the event is dropped.
        if( listener != null ) listener.onSelect(position);
    }


    @Override
    public void onLoopChanged(int position, int width, float xFactor) {
        if(listener != null) listener.onLoopChanged(position, width, xFactor);
    }

    @Override
    public void onTimelineRelease() {
        if(listener != null) listener.onTimelineRelease();
    }

    @Override
    public void onReorder(int from, int to) {
        if( listener != null ) listener.onReorder(from, to);
    }

    /**
     * Returns the live set itself, so any change the caller makes alters the adapter's tracking.
     */
    public Set<LoopTimelineViewHolder> getBoundViews() {
        return boundViews;
    }

    @Override
    public void onTimelineChanged(boolean added) {
        if( listener != null) listener.onTimelineChanged(added);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return loops.size();
    }

    public void setBeatsPerBar(int beatsPerBar) {

        this.beatsPerBar = beatsPerBar;
    }

    public void setMeasuresPerLabel(int measuresPerLabel) {
        this.measuresPerLabel = measuresPerLabel;
    }

    public void setListener(LoopTimelineListener listener) {
        this.listener = listener;
    }


    public void setBounded(boolean[] bounded) {
        this.bounded = bounded;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
