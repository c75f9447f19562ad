/*
 * RecyclerView adapter in which each position is one beat row of a piano roll. Each row is drawn
 * by PianoRollView2 from the note list stored under its position in notesByPosition. Holders join
 * boundViews when bound and leave it when recycled, which lets callers reach the rows now on
 * screen. Setters only replace fields; changes show on the next bind or when the caller refreshes.
 * Touch, tap and zoom callbacks from the views are passed on to PianoRollListener.
 */
package com.pellabex.grouploop;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.PianoRollView2;
import com.pellabex.lib.audio.nativeaudio.EventNative;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PianoRollListAdapter extends RecyclerView.Adapter<PianoRollListAdapter.PianoRollViewHolder> implements PianoRollView2.OnPianoRollViewListener {

    public interface PianoRollListener {
        void onScaleChanged(float scale, int pos);
        void onNoteTapped(EventNative event, int x);
        void onPointerDown(float pitch, int velocity, Point point);
    }

    private final String logTag = "Piano Roll List Adapter";

    private float zoom;
    private int gridUnit;
    private int measureLength;
    /**
     * Keyed by row position. A position with no entry passes null to its row.
     */
    private Map<Integer, List<NoteEntry>> notesByPosition;
    private int itemCount;
    private PianoRollListener listener;
    private float offset;

    public static class PianoRollViewHolder extends RecyclerView.ViewHolder {
        PianoRollView2 pianoRoll;
        public PianoRollViewHolder(View v) {
            super(v);
            pianoRoll = v.findViewById(R.id.PianoRollView);

        }
    }

    /**
     * The row whose index equals the truncated playhead is marked. For example, 4.7 marks row 4.
     */
    private float playhead;
    private boolean[] keyStates;
    private int selectedTrack;
    /**
     * Holders bound now and not yet recycled.
     */
    private Set<PianoRollViewHolder> boundViews;
    public PianoRollListAdapter(Map<Integer, List<NoteEntry>> notesByPosition, boolean[] keyStates,
                                int selectedTrack, float zoom, int gridUnit, int measureLength,
                                int totalBeats, float offset, PianoRollListener listener) {

        this.zoom = zoom;
        this.notesByPosition = notesByPosition;
        this.itemCount = totalBeats;
        this.gridUnit = gridUnit;
        this.measureLength = measureLength;
        boundViews = new HashSet<>();
        this.offset = offset;
        this.keyStates = keyStates;
        this.selectedTrack = selectedTrack;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PianoRollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PianoRollViewHolder holder = null;
        View v;

        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.piano_roll_list_item, parent, false);
                holder = new PianoRollViewHolder(v);
                holder.pianoRoll.setOnPianoRollViewListener(this);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spacer, parent, false);
                holder = new PianoRollViewHolder(v);
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PianoRollViewHolder holder, int position) {
        if(holder == null)
            return;

        if(holder.getItemViewType() == 0) {
            // Rows alternate in bands of gridUnit: with gridUnit 4, rows 0 to 3 get one shade and
            // rows 4 to 7 the other. A measure starts at each multiple of gridUnit times
            // measureLength; with 4 and 4, that is rows 0, 16 and 32. A measureLength of 0 marks
            // none.
            holder.pianoRoll.setRowData(notesByPosition.get(position), keyStates,
                    selectedTrack,
                    zoom, position, position % (gridUnit * 2) < gridUnit,
                    measureLength != 0 && (position % (gridUnit * measureLength) == 0),
                    (int)playhead == position, offset);
            // Holders enter the set on bind and leave it in onViewRecycled.
            boundViews.add(holder);
        }
    }

    /**
     * Takes effect on rows as they are next bound.
     */
    public void setKeyStates(boolean[] keyStates, int selectedTrack) {
        this.keyStates = keyStates;
        this.selectedTrack = selectedTrack;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a piano-roll row.
        return 0;
    }

    @Override
    public void onZoomChanged(float zoom, int pos) {
        if(listener != null)
            listener.onScaleChanged(zoom, pos);
    }

    @Override
    public void onPointerPressed(float pitch, int velocity, Point point) {
        if(listener != null)
            listener.onPointerDown(pitch, velocity, point);
    }

    @Override
    public void onEventTapped(EventNative event, int pos) {
        if(listener != null)
            listener.onNoteTapped(event, pos);
    }

    /**
     * Empties the set without touching the views; rows enter it again when next bound.
     */
    public void clearViews() {
        boundViews.clear();
    }

    public Set<PianoRollViewHolder> getBoundViews() {
        return boundViews;
    }

    public float getPlayhead() {
        return playhead;
    }

    @Override
    public void onViewRecycled(PianoRollViewHolder holder) {
        boundViews.remove(holder);
    }

    public void setNotes(Map<Integer, List<NoteEntry>> notesByPosition) {
        this.notesByPosition = notesByPosition;
    }

    public void setPlayhead(float playhead) {
        this.playhead = playhead;
    }

    /**
     * The row count, which starts as the total number of beats.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setGridUnit(int gridUnit) {
        this.gridUnit = gridUnit;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
