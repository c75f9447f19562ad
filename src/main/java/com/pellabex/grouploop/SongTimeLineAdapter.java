/*
 * Shows count timeline rows. Each row is bound with the song handler, the loop height and whether
 * it is the selected row. The adapter registers itself on every row view, so the rows' drag,
 * scroll-range, zoom, release and selection callbacks come through here and are relayed to a
 * SongTimeLineListener when one is set. Holders are tracked in boundViews from bind until recycle.
 * Setters only store values, so rows change only after the caller requests a rebind.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.SongEditorTimeLineView;

import java.util.HashSet;
import java.util.Set;

public class SongTimeLineAdapter extends RecyclerView.Adapter<SongTimeLineAdapter.SongTimeLineViewHolder>
    implements SongEditorTimeLineView.OnSongEditorTimeLineListener {

    public static class SongTimeLineViewHolder extends RecyclerView.ViewHolder {
        SongEditorTimeLineView view;

        public SongTimeLineViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.SongEditorTimeLineView);

        }

    }
    private GroupHandler song;
    private Set<SongTimeLineViewHolder> boundViews;
    private SongTimeLineListener listener;
    private float loopHeight;
    private int count;
    private int selectedRowIndex;
    private float playhead;
    private int selectedRow;

    @SuppressWarnings("unused")
    private final String logTag = "SongTimeLine Adapter";

    /**
     * Loop height and selection state are pushed on every bind, so a recycled row takes on its new
     * position's values.
     */
    @Override
    public void onBindViewHolder(@NonNull SongTimeLineViewHolder holder, int position) {
        if (holder != null) {
            holder.view.setLoopHeight(loopHeight);
            holder.view.setPosition(position, position == selectedRowIndex);
            // The same song handler is passed to every row.
            holder.view.setSong(song, false);
            holder.view.invalidate();
            boundViews.add(holder);
        }

    }

    @NonNull
    @Override
    public SongTimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.song_editor_timeline_list_item, parent, false);
        SongTimeLineViewHolder viewHolder = new SongTimeLineViewHolder(view);
        viewHolder.view.setOnSongEditorTimeLineListener(this);
        return viewHolder;
    }

    /**
     * No listener is set yet, so row callbacks are dropped until setListener is called.
     */
    public SongTimeLineAdapter(float loopHeight, GroupHandler song, int count) {

        this.song = song;
        this.count = count;
        this.loopHeight = loopHeight;
        boundViews= new HashSet<>();
        // -1 means no row is selected.
        selectedRowIndex = -1;
    }

    public void setCount(int count) {
        this.count = count;
    }



    /**
     * Stores the selected index and time; rows show the selection only after a rebind.
     */
    public void setSelectedRow(int index, float time) {
        selectedRowIndex = index;
        playhead = time;
    }
    @Override
    public int getItemCount() {
        return count;
    }


    /**
     * A distinct view type per position keeps holders from being reused at other positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onViewRecycled(@NonNull SongTimeLineViewHolder holder) {
        boundViews.remove(holder);
    }

    public void clearBoundViews() {
        if (boundViews != null) {
            boundViews.clear();
        }
    }

    public Set<SongTimeLineViewHolder> getBoundViews() {
        return boundViews;
    }

    /**
     * Returns the index from setSelectedRow, or -1 before any selection and after clearSelection.
     */
    public int getSelectedRow() {
        return selectedRowIndex;
    }

    public interface SongTimeLineListener {
        void onRowChanged(int action, int width, float xFactor);
        void onScrollRange(float xPos, float length);
        void onRelease();
        void onZoomChanged(float xPos);
        void onSelection(boolean on);
    }

    public void setListener(SongTimeLineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onZoomChanged(float xPos) {
        if (listener != null ) listener.onZoomChanged(xPos);
    }

    @Override
    public void onRowChanged(int action, int width, float xFactor) {
        if (listener != null ) listener.onRowChanged(action, width, xFactor);
    }

    @Override
    public void onScrollRange(float xPos, float length) {
        if (listener != null) listener.onScrollRange(xPos, length);
    }

    /**
     * Replaces height, song and count together, so a rebind sees a consistent set of values.
     */
    public void setDimensions(float loopHeight, GroupHandler song, int count) {
        this.loopHeight = loopHeight;
        this.song = song;
        this.count = count;

    }

    public void setLoopHeight(float loopHeight) {
        this.loopHeight = loopHeight;
    }

    /**
     * Resets to the value that matches no row.
     */
    public void clearSelection() {
        this.selectedRowIndex = -1;
    }

    @Override
    public void onRelease() {
        if (listener != null) listener.onRelease();
    }

    @Override
    public void onSelection(boolean on) {
        if (listener != null) listener.onSelection(on);
    }
}
