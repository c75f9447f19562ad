/*
 * Feeds a RecyclerView with one row per Loop in the beats list. Each row is drawn by a
 * MainEditorLoopButtonsItemView that gets timing, measure-line and playhead state when it is
 * bound. The adapter registers itself as every row's listener and forwards touch events to one
 * BeatButtonsListener, turning beat indexes back into Loop objects where the listener expects
 * them. Holders stay in boundHolders from bind until recycle, so callers can update visible rows
 * without a full rebind. A nonzero beatsPerMeasure must be supplied, through setTiming or the full
 * constructor, before any row is bound.
 */
package com.pellabex.grouploop;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.MainEditorLoopButtonsItemView;
import com.pellabex.lib.audio.nativeaudio.EventNative;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeatButtonsAdapter extends RecyclerView.Adapter<BeatButtonsAdapter.BeatButtonsViewHolder> implements MainEditorLoopButtonsItemView.OnMainBeatViewListener {
    private ArrayList<Loop> beats;
    private float buttonScale;
    private int beatsPerMeasure;
    private float timePerNote;
    private int measureInterval;
    private int measureCount;
    private BeatButtonsListener listener;

    /**
     * Holders currently showing a row. Because it is a set, binding the same holder again adds no
     * duplicate.
     */
    private Set<BeatButtonsViewHolder> boundHolders;
    /**
     * Leaves beatsPerMeasure, measureInterval, measureCount and buttonScale at zero and listener
     * null. setTiming is needed before binding, and no events are forwarded until setListener is
     * called.
     */
    public BeatButtonsAdapter() {
        beats = new ArrayList<>();
        boundHolders = new HashSet<>();
    }

    @Override
    public int getItemViewType(int pos) {
        return 0;
    }

    /**
     * Fractional beat index of the playhead. Only its integer part picks the row that shows the
     * cursor.
     */
    private float playheadPosition;

    public static class BeatButtonsViewHolder extends RecyclerView.ViewHolder {
        MainEditorLoopButtonsItemView buttons;
        public BeatButtonsViewHolder(View itemView, float buttonScale, List<Loop> beats, int viewType) {
            super(itemView);
            switch (viewType) {
                case 0:
                    buttons = itemView.findViewById(R.id.LoopNoteButtons);
                    // Sets the view up with the first Loop, so beats must be non-empty when a
                    // holder is created. RecyclerView creates holders only when getItemCount, the
                    // list size, is above zero.
                    buttons.setup(buttonScale, beats.get(0));
                case 1:
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(BeatButtonsViewHolder holder, int position) {
        if (holder == null)
            return;

        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 0:
                holder.buttons.setPosition(position);
                holder.buttons.setTimePerNote(timePerNote);
                // Alternates shading every measure. With 4 beats per measure, rows 0–3 give true,
                // 4–7 false and 8–11 true again.
                holder.buttons.setOffBeat(position % (beatsPerMeasure * 2) < beatsPerMeasure);
                // The zero test comes first, so the modulus never divides by zero. With 4 beats
                // and an interval of 2, a line shows at rows 8, 16, 24 and so on, but never at row
                // 0.
                holder.buttons.setMeasureLine((measureInterval != 0 && position % (beatsPerMeasure * measureInterval) == 0 && position != 0));
                // Truncates the playhead, so a position of 5.7 puts the cursor on row 5.
                holder.buttons.setCurrentPosCursor((int) playheadPosition == position);
                // Passes the last valid index and the total measure count, which is interval times
                // count (for example 2 × 4 = 8).
                holder.buttons.bindBeat(beats.get(position), beats.size() - 1, measureInterval * measureCount, beatsPerMeasure);
                holder.buttons.invalidate();
                boundHolders.add(holder);

                break;
            case 1: // spacer
                break;
            default:
                break;
        }
    }

    @Override
    public BeatButtonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BeatButtonsViewHolder holder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.main_editor_buttons_list_item, parent, false);
                holder = new BeatButtonsViewHolder(view, buttonScale, beats, viewType);
                holder.buttons.setOnMainBeatViewListener(this);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_spacer, parent, false);
                holder = new BeatButtonsViewHolder(view, buttonScale, beats, viewType);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return beats.size();
    }

    /**
     * Only stores the values. Rows already bound keep the old ones until they are rebound.
     */
    public void setTiming(int beatsPerMeasure, float timePerNote) {
        this.beatsPerMeasure = beatsPerMeasure;
        this.timePerNote = timePerNote;
    }



    /**
     * Keeps the given list object itself, so clearBeats or outside changes to that list alter what
     * the adapter shows.
     */
    public BeatButtonsAdapter(ArrayList<Loop> beats,
                              float buttonScale,
                              int beatsPerMeasure,
                              float timePerNote,
                              int measureInterval,
                              int measureCount,
                              BeatButtonsListener listener) {
        this.beats = beats;
        this.beatsPerMeasure = beatsPerMeasure;
        this.timePerNote = timePerNote;
        this.measureInterval = measureInterval;
        this.measureCount = measureCount;
        this.buttonScale = buttonScale;
        this.boundHolders = new HashSet<>();

        this.listener = listener;

    }

    @Override
    public void onPlayheadMoved() {
        if (listener != null)
            listener.onPlayheadMoved();
    }

    @Override
    public void onEventTapped(EventNative en) {
        if (listener != null)
            listener.onEventTapped(en);
    }

    @Override
    public void onBeatSwiped(int beatIndex, int velocity) {
        if (listener != null)
            listener.onBeatSwiped(beatIndex, velocity);
    }

    @Override
    public void onNoteToggled(EventNative eventNative, int metricInd, boolean isOnOff) {
        if (listener != null)
            listener.onNoteToggled(eventNative, metricInd, isOnOff);
    }

    @Override
    public void onNoteDragged(EventNative eventNative, int beatIdx, int metricIdx, boolean isMoving, Point p) {
        // beatIdx is turned into its Loop here, so it must be a valid index into beats.
        if (listener != null)
            listener.onNoteDragged(eventNative, beats.get(beatIdx), metricIdx, isMoving, p);
    }

    @Override
    public void onBeatChanged(int metricInd, int clickType) {
        if (listener != null)
            listener.onBeatChanged(beats.get(metricInd), clickType);
    }

    @Override
    public void onNoteResized(int beatIdx, int noteIdx, float length) {
        // The listener takes the note index first, then the Loop looked up from beatIdx.
        if (listener != null)
            listener.onNoteResized(noteIdx, beats.get(beatIdx), length);
    }

    public void setListener(BeatButtonsListener listener) {
        this.listener = listener;
    }

    public interface BeatButtonsListener {
        void onPlayheadMoved();
        void onEventTapped(EventNative en);
        void onBeatSwiped(int beatIndex, int velocity);
        void onNoteDragged(EventNative eventNative, Loop beat, int metricInd, boolean isFirst, Point point);
        void onNoteToggled(EventNative eventNative, int metricInd, boolean isOnset);
        void onNoteResized(int noteIndex, Loop beat, float inc);
        void onBeatChanged(Loop currentBeat, int clickType);
    }

    public void clearBoundHolders() {
        if (boundHolders != null) {
            boundHolders.clear();
        }
    }

    public Set<BeatButtonsViewHolder> getBoundHolders() {
        // Returns the live set, not a copy, so changes made by the caller affect tracking here.
        return boundHolders;
    }

    public float getPlayheadPosition() {
        return playheadPosition;
    }

    /**
     * Does not notify or redraw. Callers must rebind rows or update the bound holders' views
     * themselves.
     */
    public void setPlayheadPosition(float position) {
        playheadPosition = position;

    }

    public void setMeasureInterval(int measureInterval) {
        this.measureInterval = measureInterval;
    }

    @Override
    public void onViewRecycled(BeatButtonsViewHolder holder) {
        // Drops the holder so the set holds only rows that still show data.
        boundHolders.remove(holder);
    }

    public void clearBeats() {
        // Empties the shared list without notifying the RecyclerView. A notify call must follow
        // before the next layout pass reads indexes.
        beats.clear();
    }
}
