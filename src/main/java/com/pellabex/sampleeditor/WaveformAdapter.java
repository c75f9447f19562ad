/*
 * Draws the sample's waveform, one strip per block. Frames are read from the native sample manager
 * only while the adapter is active and the sample is loaded; otherwise strips are bound with no
 * frames. Strip size comes from the width and height given to the constructor rather than from the
 * parent. setActive changes only what later binds fetch.
 */
package com.pellabex.sampleeditor;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.lib.audio.nativeaudio.JNISampleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The waveform strip of the sample editor: block i draws the sample from i·blockSeconds to
 * (i+1)·blockSeconds, width pixels wide.
 */
public class WaveformAdapter extends RecyclerView.Adapter<WaveformAdapter.WaveHolder> {

    private Context context;
    private String sampleId;
    private Map<Integer, SampleBlock> blocks;
    private int blockCount;
    private float blockSeconds;
    private int width;
    private int height;
    /**
     * Stays false until setActive(true) is called, so binds before then draw no waveform.
     */
    private boolean active;
    private final List<WaveHolder> holders = new ArrayList<>();

    public WaveformAdapter(Context context, String sampleId, Map<Integer, SampleBlock> blocks, int blockCount, float blockSeconds, int width, int height) {
        this.context = context;
        this.sampleId = sampleId;
        this.blocks = blocks;
        this.blockCount = blockCount;
        this.blockSeconds = blockSeconds;
        this.width = width;
        this.height = height;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True while the adapter is active and its sample is loaded in the engine.
     */
    public boolean isLoaded() {
        return active && JNISampleManager.hasSample(sampleId);
    }

    public int getBlockCount() {
        return blockCount;
    }

    public List<WaveHolder> getHolders() {
        return holders;
    }

    @Override
    public WaveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the stored context and the fixed size, unlike the other strips, which take the
        // parent's context and height.
        WaveHolder holder = new WaveHolder(new BlockStripView(context, BlockStripView.MODE_WAVE, width, height));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(WaveHolder holder, int position) {
        if (holder == null || position < 0)
            return;
        int[] frames = null;
        // Each bind asks for the time range of its own block, passing width along. With
        // blockSeconds 2, position 3 reads 6 to 8 seconds. When the sample is not loaded, frames
        // stay null.
        if (isLoaded())
            frames = JNISampleManager.GetSampleFramesSection(sampleId, width, 0, position * blockSeconds, (position + 1) * blockSeconds);
        holder.strip.bind(blocks.get(position), frames, null, true);
    }

    @Override
    public int getItemCount() {
        return blockCount;
    }

    public static class WaveHolder extends RecyclerView.ViewHolder {
        public BlockStripView strip;

        public WaveHolder(BlockStripView itemView) {
            super(itemView);
            strip = itemView;
        }
    }
}
