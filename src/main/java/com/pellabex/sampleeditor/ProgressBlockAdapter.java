package com.pellabex.sampleeditor;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The playhead strip of the sample editor: one row per block, showing the progress, the loop
 * points and the key markers of that block.
 */
public class ProgressBlockAdapter extends RecyclerView.Adapter<ProgressBlockAdapter.ProgressHolder> {

    private Map<Integer, SampleBlock> blocks;
    private int count;
    private float blockSeconds;
    private float currentOffset;
    private int currentIndex;
    private boolean trimActive = true;
    private final List<ProgressHolder> holders = new ArrayList<>();

    public ProgressBlockAdapter(Map<Integer, SampleBlock> blocks, int count, float blockSeconds) {
        this.blocks = blocks;
        this.count = count;
        this.blockSeconds = blockSeconds;
    }

    /**
     * Only stores the values; rows redraw when bound again.
     */
    public void setProgressAt(float offset, int index) {
        currentOffset = offset;
        currentIndex = index;
    }

    /**
     * The block the progress stands in, as the position to scroll to.
     */
    public float getScrollOffset() {
        return currentIndex;
    }

    public void setTrimActive(boolean trimActive) {
        this.trimActive = trimActive;
    }

    public List<ProgressHolder> getHolders() {
        return holders;
    }

    @Override
    public ProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int width = (int) (50 * parent.getResources().getDisplayMetrics().density);
        ProgressHolder holder = new ProgressHolder(new BlockStripView(parent.getContext(), BlockStripView.MODE_PROGRESS, width, parent.getHeight()));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProgressHolder holder, int position) {
        // Callers pass the holder found at a position, which is null when that row is not shown.
        if (holder == null || position < 0)
            return;
        holder.progressView.bind(blocks.get(position), null, null, trimActive);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public BlockStripView progressView;

        public ProgressHolder(BlockStripView itemView) {
            super(itemView);
            progressView = itemView;
        }
    }
}
