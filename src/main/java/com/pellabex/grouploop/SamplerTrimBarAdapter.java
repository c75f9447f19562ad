/*
 * Feeds a RecyclerView with SamplerTrimBarView rows built from one shared map of TouchOffset
 * values, a row count, a scale and a looping flag, giving each row its position when bound. Each
 * row's view reports start, progress, stop, release and range events, plus left and right trim
 * changes, to this adapter. The adapter relays them as they are to one TrimBarListener and drops
 * them while none is set. setLooping only changes the stored flag, so rows show the new value the
 * next time they are bound.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.SamplerTrimBarView;

import java.util.Map;

public class SamplerTrimBarAdapter extends RecyclerView.Adapter<SamplerTrimBarAdapter.TrimBarViewHolder> implements SamplerTrimBarView.OnSamplerTimeLineListener {

    private final String tag = "SamplerTimeLine Adapter";
    private Map<Integer, TouchOffset> items;
    private int itemCount;
    private double scale;
    private boolean looping;
    private TrimBarListener listener;

    public SamplerTrimBarAdapter(Map<Integer, TouchOffset> items, int itemCount, double scale, boolean looping)
    {
        this.items = items;
        this.itemCount = itemCount;
        this.scale = scale;
        this.looping = looping;
    }

    @Override
    public void onBindViewHolder(SamplerTrimBarAdapter.TrimBarViewHolder viewHolder, int i) {
        if (viewHolder == null) {
            return;
        }
        // Unlike the time-line adapter, this binds without checking itemCount. The view gets the
        // shared map, the count, the scale, the looping flag and its position i, then is redrawn.
        viewHolder.trimBarView.bindData(items, itemCount, scale, looping, i);
        viewHolder.trimBarView.invalidate();
    }

    @Override
    public SamplerTrimBarAdapter.TrimBarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sampler_trim_bar_list_item, viewGroup, false);
        SamplerTrimBarAdapter.TrimBarViewHolder viewHolder = new SamplerTrimBarAdapter.TrimBarViewHolder(v);
        // All holders share this adapter as their listener, so every row's events funnel into the
        // single listener field.
        viewHolder.trimBarView.setOnSamplerTimeLineListener(this);

        return viewHolder;
    }

    public static class TrimBarViewHolder extends RecyclerView.ViewHolder {
        SamplerTrimBarView trimBarView;
        public TrimBarViewHolder(View itemView) {
            super(itemView);
            trimBarView = itemView.findViewById(R.id.SamplerTrimBarView);
        }
    }

    /**
     * Rows already on screen keep the old flag until RecyclerView binds them again.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setListener(SamplerTrimBarAdapter.TrimBarListener listener) {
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
    public void onLeftTrimChanged(int bitmapIndex, float offset) {
        if (listener != null) {
            listener.onLeftTrimChanged(bitmapIndex, offset);
        }
    }

    @Override
    public void onRightTrimChanged(int bitmapIndex, float offset) {
        if (listener != null) {
            listener.onRightTrimChanged(bitmapIndex, offset);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Events raised before setListener is called are discarded, not queued.
     */
    public interface TrimBarListener
    {
        void onStart();
        void onProgress(int bitmapIndex, float progress);
        void onStop();

        void onRelease();
        void onRangeChanged(int startBitmapIndex, float startProgress, int endBitmapIndex, float endProgress);
        void onLeftTrimChanged(int bitmapIndex, float offset);
        void onRightTrimChanged(int bitmapIndex, float offset);
    }

}
