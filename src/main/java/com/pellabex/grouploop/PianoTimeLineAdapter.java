/*
 * Supplies a RecyclerView with one timeline cell per step of a piano roll. The boolean array both
 * sets the item count and gives each cell its bounded flag. Each bind works out from stepsPerBeat
 * and beatsPerMeasure whether the cell starts a measure, falls on a beat, or neither, and then
 * sets the matching label or line number. The adapter is the listener of every timeline view and
 * forwards value, span, selection and scroll-end events to one PianoTimeLineListener, dropping
 * them when none is set. Bound holders are tracked in a set that callers can read or clear.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.PianoRollTimeLineView;

import java.util.HashSet;
import java.util.Set;

public class PianoTimeLineAdapter extends RecyclerView.Adapter<PianoTimeLineAdapter.PianoTimeLineViewHolder> implements PianoRollTimeLineView.OnSongEditorTimeLineListener {
    private final String tag = "PianoTimeLine Adapter";
    private Context context;
    private boolean[] bounded;
    /**
     * Holders currently bound: added on every bind and removed in onViewRecycled. Because it is a set, a
     * rebind does not add a holder twice.
     */
    private Set<PianoTimeLineViewHolder> boundHolders;
    private float eventHeight;
    private int beatsPerMeasure;
    private int stepsPerBeat;
    private PianoTimeLineListener listener;
    /**
     * Starts at -1, which matches no position, so no cell is highlighted until setHighlightIndex
     * is called and that cell rebinds.
     */
    private int highlightIndex;

    public PianoTimeLineAdapter(Context context, float eventHeight, boolean[] bounded, int beatsPerMeasure,
                                int stepsPerBeat, PianoTimeLineListener listener) {

        this.context = context;
        this.bounded = bounded;
        this.beatsPerMeasure = beatsPerMeasure;
        this.stepsPerBeat = stepsPerBeat;
        this.eventHeight = eventHeight;
        boundHolders = new HashSet<>();
        this.listener = listener;
        this.highlightIndex = -1;
    }

    @Override
    public PianoTimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch(viewType) {
            case 0:
                View timeLineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.piano_roll_timeline_list_item,
                        parent, false);
                PianoTimeLineViewHolder viewHolder = new PianoTimeLineViewHolder(timeLineView);
                // Registers the adapter so the view's callbacks reach the forwarding methods
                // below.
                viewHolder.timeLineView.setOnSongEditorTimeLineListener(this);
                return viewHolder;
            case 1:
                View spacerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spacer, parent, false);
                return new PianoTimeLineViewHolder(spacerView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(PianoTimeLineViewHolder holder, int position) {
        if(holder == null || holder.getItemViewType() != 0) return;
        holder.timeLineView.setPosition(position, position == highlightIndex);
        holder.timeLineView.setEventHeight(eventHeight);
        // bounded has one entry per item, so position stays in range as long as the item count and
        // the array come from the same setBounded value.
        holder.timeLineView.setBounded(bounded[position]);
        // A cell starts a measure when position is a multiple of stepsPerBeat * beatsPerMeasure,
        // and position 0 always does; with 4 and 4, position 32 shows label "3" (32 / 16 + 1) and
        // draws no beat line. The beatsPerMeasure check short-circuits before the modulo when it
        // is 0.
        if(beatsPerMeasure != 0 && position % (stepsPerBeat * beatsPerMeasure) == 0) {
            holder.timeLineView.setMeasureLine(Integer.toString((position / (stepsPerBeat * beatsPerMeasure)) + 1));
            holder.timeLineView.setDrawBeatLine(false);
            holder.timeLineView.setLineNum(0);
        }
        else {
            holder.timeLineView.setMeasureLine(null);
            // Beat cells other than 0 get a running beat number across the whole roll, not a
            // number within the measure: with stepsPerBeat 4, position 20 gets 6 (20 / 4 + 1),
            // while 21 gets no line and number 0.
            if(position % stepsPerBeat == 0 && position != 0) {
                holder.timeLineView.setDrawBeatLine(true);
                holder.timeLineView.setLineNum((position / stepsPerBeat) + 1);
            }
            else {
                holder.timeLineView.setDrawBeatLine(false);
                holder.timeLineView.setLineNum(0);
            }
        }

        // Every cell is told the total count, then invalidate asks it to redraw with the values
        // just set.
        holder.timeLineView.setCount(bounded.length);
        holder.timeLineView.invalidate();

        boundHolders.add(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void clearBoundHolders() {
        boundHolders.clear();
    }

    public Set<PianoTimeLineViewHolder> getBoundHolders() {
        return boundHolders;
    }

    @Override
    public int getItemCount() {
        return bounded.length;
    }

    @Override
    public void onViewRecycled(PianoTimeLineViewHolder holder) {
        boundHolders.remove(holder);
    }

    /**
     * Also changes the item count, since getItemCount reads the array length; cells update only
     * after the adapter is notified and rebinds them.
     */
    public void setBounded(boolean[] bounded) {
        this.bounded = bounded;
    }

    public void setStepsPerBeat(int stepsPerBeat) {
        this.stepsPerBeat = stepsPerBeat;
    }

    public void setHighlightIndex (int index) {
        highlightIndex = index;
    }

    @Override
    public void onValueChanged(int id, int position, float value) {
        if(listener != null)
            listener.onValueChanged(id, position, value);
    }

    @Override
    public void onScrollEnd() {
        if(listener != null)
            listener.onScrollEnd();
    }

    @Override
    public void onSpanChanged(int id, int span) {
        if(listener != null)
            listener.onSpanChanged(id, span);

    }

    @Override
    public void onItemSelected(int id) {
        if(listener != null)
            listener.onItemSelected(id);
    }

    public interface PianoTimeLineListener {
        void onValueChanged(int id, int position, float value);
        void onScrollEnd();
        void onSpanChanged(int id, int span);
        void onItemSelected(int id);
    }

    public static class PianoTimeLineViewHolder extends RecyclerView.ViewHolder {

        PianoRollTimeLineView timeLineView;

        public PianoTimeLineViewHolder(View itemView) {
            super(itemView);
            timeLineView = itemView.findViewById(R.id.PianoRollTimeLineView);
        }
    }
}
