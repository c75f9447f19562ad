/*
 * Shows one volume/balance cell per Loop entry in events. Each bind passes the cell its position,
 * the current instrument index, a measure-start flag, its Loop and a count two less than the list
 * size. Cells report volume, balance, event, reset and touch-end changes through this adapter to
 * the VolBalListener. isEditing answers false whenever no listener is set. Bound holders are
 * tracked from bind until recycle, and setters change fields without triggering a rebind.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.MainEditorVolBalItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VolBalAdapter extends RecyclerView.Adapter<VolBalAdapter.VolBalViewHolder>
        implements MainEditorVolBalItemView.OnMainBeatViewListener {
    /**
     * The cell view is looked up only for view type 0; for other types the field stays null, and
     * onBindViewHolder skips them.
     */
    public static class VolBalViewHolder extends RecyclerView.ViewHolder {
        MainEditorVolBalItemView view;

        public VolBalViewHolder(View itemView, float zoom, List<Loop> loops, int viewType) {
            super(itemView);
            if (viewType == 0) {
                view = itemView.findViewById(R.id.LoopNoteVolBal);
                // Requires events to hold at least one entry when a type 0 holder is created.
                view.init(zoom, loops.get(0).getTrackCount());
            }
        }

    }
    public interface VolBalListener {
        void onReset();
        void onVolumeChange(float volume);
        void onBalanceChange(float balance);
        void onEventChange(int position, float xFactor);
        boolean isEditing();
        void onTouchEnd();
    }
    private Set<VolBalViewHolder> boundViews;
    private int beatsPerBar;
    private ArrayList<Loop> events;
    private int measuresPerLabel;
    private float zoom;
    /**
     * Defaults to 0 until setCurrentInstrIndex is called.
     */
    private int currentInstrIndex;
    private VolBalListener listener;



    public VolBalAdapter(ArrayList<Loop> events, float zoom, int beatsPerBar, int measuresPerLabel, VolBalListener listener) {
        this.events = events;
        this.beatsPerBar = beatsPerBar;
        this.measuresPerLabel = measuresPerLabel;
        this.zoom = zoom;
        boundViews= new HashSet<>();
        this.listener = listener;
    }

    public VolBalAdapter() {
        this.events = new ArrayList<>();
        boundViews= new HashSet<>();
    }

    @Override
    public void onBindViewHolder(@NonNull VolBalViewHolder holder, final int position) {
        if (holder != null) {
            int viewType = holder.getItemViewType();
            // getItemViewType always returns 0, so every holder is configured here.
            if (viewType == 0) {
                holder.view.setPosition(position);

                holder.view.setCurrentInstrIndex(currentInstrIndex);

                // With beatsPerBar 4 and measuresPerLabel 2 this flag is true at positions 8, 16
                // and so on, but not at 0; beatsPerBar must be non-zero unless measuresPerLabel is
                // 0.
                holder.view.setMeasureLine(measuresPerLabel != 0 && position % (beatsPerBar * measuresPerLabel) == 0
                        && position != 0);
                // Each cell draws the Loop at its own position.
                holder.view.setEventData(events.get(position));
                holder.view.setCount(events.size() - 2);
                holder.view.invalidate();
                boundViews.add(holder);

            }
        }

    }

    @Override
    public VolBalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VolBalViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Type 1 inflates a spacer layout and gets no cell listener.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.main_editor_vol_bal_list_item, parent, false);
                viewHolder = new VolBalViewHolder(view, zoom, events, viewType);
                // Routes the cell's callbacks through this adapter to the listener.
                viewHolder.view.setOnMainBeatViewListener(this);
                break;
            case 1:
                view = inflater.inflate(R.layout.list_spacer, parent, false);
                viewHolder = new VolBalViewHolder(view, zoom, events, viewType);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }


    @Override
    public void onViewRecycled(@NonNull VolBalViewHolder holder) {
        boundViews.remove(holder);
    }

    public void clearBoundViews() {
        if (boundViews != null) {
            boundViews.clear();
        }
    }



    @Override
    public void onEventChange(int position, float xFactor) {
        if(listener != null) listener.onEventChange(position, xFactor);
    }

    @Override
    public boolean isEditing() {
        // Reports not editing when no listener is set.
        return listener != null && listener.isEditing();
    }

    @Override
    public void onTouchEnd() {
        if( listener != null ) listener.onTouchEnd();
    }

    public Set<VolBalViewHolder> getBoundViews() {
        return boundViews;
    }

    @Override
    public int getItemCount() {
        // One cell per Loop, so the list size sets the row count.
        return events.size();
    }

    public void setBeatsPerBar(int beatsPerBar) {
        this.beatsPerBar = beatsPerBar;
    }

    public void setListener(VolBalListener listener) {
        this.listener = listener;
    }

    public void setCurrentInstrIndex(int currentInstrIndex) {
        this.currentInstrIndex = currentInstrIndex;
    }

    public void setMeasuresPerLabel(int measuresPerLabel) {
        this.measuresPerLabel = measuresPerLabel;
    }

    @Override
    public void onVolumeChange(float volume) {
        if( listener != null ) listener.onVolumeChange(volume);
    }

    @Override
    public void onBalanceChange(float balance) {
        if( listener != null ) listener.onBalanceChange(balance);
    }

    @Override
    public void onReset() {
        if(listener != null) listener.onReset();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
