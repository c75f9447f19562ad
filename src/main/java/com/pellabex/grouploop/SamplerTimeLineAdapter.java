/*
 * Feeds a RecyclerView with SamplerTimeLineView rows that all draw from one shared map of
 * TouchOffset values, a row count and a scale, giving each row only its position. Each row's view
 * reports start, progress, stop, release and range-change events back to this adapter. The adapter
 * forwards them unchanged to the single TimeLineListener set through setListener, and drops them
 * while none is set.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.SamplerTimeLineView;

import java.util.Map;

public class SamplerTimeLineAdapter extends RecyclerView.Adapter<SamplerTimeLineAdapter.TimeLineViewHolder> implements SamplerTimeLineView.OnSamplerTimeLineListener {

    private final String tag = "SamplerTimeLine Adapter";
    /**
     * The caller's map itself is stored, not a copy, and the whole map is handed to every bound
     * row.
     */
    private Map<Integer, TouchOffset> items;
    private int itemCount;
    private double scale;
    private TimeLineListener listener;

    public SamplerTimeLineAdapter(Map<Integer, TouchOffset> items, int itemCount, double scale)
    {
        this.items = items;
        this.itemCount = itemCount;
        this.scale = scale;
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder viewHolder, int i) {
        if (viewHolder == null) {
            return;
        }
        // Rows are bound only when itemCount is positive. Binding passes the shared data plus this
        // row's position i, and invalidate makes the view redraw with it.
        if (itemCount > 0) {
            viewHolder.timeLineView.bindData(items, itemCount, scale, i);
            viewHolder.timeLineView.invalidate();
        }
    }

    @Override
    public SamplerTimeLineAdapter.TimeLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sampler_timeline_list_item, viewGroup, false);
        SamplerTimeLineAdapter.TimeLineViewHolder viewHolder = new SamplerTimeLineAdapter.TimeLineViewHolder(v);
        // Every holder registers this adapter, so events from any row end up in the one listener
        // field. Which row sent an event is known only from the index it passes.
        viewHolder.timeLineView.setOnSamplerTimeLineListener(this);

        return viewHolder;
    }

    public static class TimeLineViewHolder extends RecyclerView.ViewHolder {
        SamplerTimeLineView timeLineView;
        public TimeLineViewHolder(View itemView) {
            super(itemView);
            timeLineView = itemView.findViewById(R.id.SamplerTimeLineView);

        }
    }

    public void setListener(SamplerTimeLineAdapter.TimeLineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onProgress(int bitmapIndex, float progress) {
        if (listener != null) {
            listener.onProgress(bitmapIndex, progress);
        }
    }

    @Override
    public void onStop() {
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onRelease() {
        if (listener != null) {
            listener.onRelease();
        }
    }

    @Override
    public void onRangeChanged(int startBitmapIndex, float startProgress, int endBitmapIndex, float endProgress) {
        if (listener != null) {
            listener.onRangeChanged(startBitmapIndex, startProgress, endBitmapIndex, endProgress);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Because the view type equals the position, RecyclerView only reuses a holder at the
        // position it was created for.
        return position;
    }

    public interface TimeLineListener
    {
        void onStart();
        void onProgress(int bitmapIndex, float progress);
        void onStop();

        void onRelease();
        void onRangeChanged(int startBitmapIndex, float startProgress, int endBitmapIndex, float endProgress);
    }

}
