/*
 * Feeds sections of one named sample's waveform to a RecyclerView: the item count is fixed at
 * construction, and each item shows one span of length sectionDuration. Binding asks
 * JNISampleManager for that span's frames, or clears the section when the sample is not loaded or
 * drawing is disabled. setWaveEnabled only changes the flag, and refreshItems rebinds everything
 * so the change shows.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.ScrollableWaveSection;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;

import java.util.Map;

public class ScrollableWaveAdapter extends RecyclerView.Adapter<ScrollableWaveAdapter.WaveViewHolder> {

    private Context context;
    private String sampleName;
    private Map<Integer, TouchOffset> sections;
    private double sectionDuration;
    private int waveWidth;
    private int channel;
    private int count;
    private boolean waveEnabled;
    public ScrollableWaveAdapter(Context context, String sampleName, Map<java.lang.Integer, TouchOffset> sections, int count, double sectionDuration, int width, int channel) {
        this.context = context;
        this.sampleName = sampleName;
        this.sections = sections;
        this.count = count;
        this.sectionDuration = sectionDuration;
        this.waveWidth = width;
        this.channel = channel;
        waveEnabled = true;
    }

    @Override
    public void onBindViewHolder(ScrollableWaveAdapter.WaveViewHolder holder, int position)
    {
        if (holder != null) {
            holder.waveSection.setPosition(position);
            if (JNISampleManager.hasSample(sampleName) && waveEnabled) {
                // Position p covers p*sectionDuration to (p+1)*sectionDuration, and the request
                // extends the end by 20% of a section while widening by the same 1.2 factor, so
                // density matches an unextended section. With sectionDuration 2.0 and width 500,
                // position 3 requests 6.0 to 8.4 at width 600.
                double sectionStart = position * sectionDuration;
                double sectionEnd = (position + 1) * sectionDuration;
                double secDiff = sectionEnd - sectionStart;

                int scaledWidth = (int) (waveWidth * 1.2f);

                int[] frames = JNISampleManager.GetSampleFramesSection(sampleName, scaledWidth, channel,
                        (float) sectionStart, (float) ((sectionEnd) + (float) secDiff * 0.2f));
                holder.waveSection.setWaveSectionFrames(frames);
            } else
                holder.waveSection.setWaveSectionFrames(null);
        }
    }

    @Override
    public ScrollableWaveAdapter.WaveViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scrollable_wave_list_item, viewGroup, false);
        return new ScrollableWaveAdapter.WaveViewHolder(itemView);
    }

    public static class WaveViewHolder extends RecyclerView.ViewHolder {
        ScrollableWaveSection waveSection;

        public WaveViewHolder(View itemView) {
            super(itemView);
            waveSection = itemView.findViewById(R.id.WaveSection);
        }
    }

    public boolean isWaveEnabled() {
        return waveEnabled;
    }

    public void setWaveEnabled(boolean waveEnabled) {
        this.waveEnabled = waveEnabled;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position has its own view type, so holders are not reused across sections.
        return position;
    }
    /**
     * A full rebind is needed after setWaveEnabled or once the sample becomes available, since
     * binding checks both conditions.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }
}
