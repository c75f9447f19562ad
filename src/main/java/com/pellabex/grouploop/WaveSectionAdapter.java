/*
 * Backs a list of section progress bars. Every item receives the same sections map, count,
 * sectionDuration and showProgress plus its own position, and only the item at currentIndex gets
 * currentProgress. setCurrentProgress and setShowProgress only store values, so callers must
 * notify the adapter for the bars to update.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.WaveSectionProgBar;

import java.util.Map;

public class WaveSectionAdapter extends RecyclerView.Adapter<WaveSectionAdapter.ProgressViewHolder> {

    private Map<Integer, TouchOffset> sections;
    private int count;
    private double sectionDuration;
    private float currentProgress;
    private int currentIndex;
    private boolean showProgress;

    public WaveSectionAdapter(Map<Integer, TouchOffset> sections, int count, double sectionDuration, boolean showProgress) {
        this.sections = sections;
        this.count = count;
        this.sectionDuration = sectionDuration;
        this.showProgress = showProgress;
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder holder, int position)
    {
        if (holder != null) {
            holder.progressBar.setSections(sections, count, sectionDuration, showProgress, position);
            // Items other than the current one get -1.0f in place of a progress value; before any
            // setCurrentProgress call currentIndex is 0, so item 0 receives 0.0f.
            if (position == currentIndex)
                holder.progressBar.setCurrentProg(currentProgress);
            else
                holder.progressBar.setCurrentProg(-1.0f);
        }
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wave_section_prog_bar_list_item, viewGroup, false);
        return new ProgressViewHolder(itemView);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public WaveSectionProgBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.ProgBar);
        }
    }

    public void setCurrentProgress(float currentProgress, int currentIndex) {
        this.currentProgress = currentProgress;
        this.currentIndex = currentIndex;
    }

    /**
     * Returns the int index widened to float.
     */
    public float getCurrentIndex() {
        return currentIndex;
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
    }


    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Per-position view types keep each bar's holder tied to its own section.
        return position;
    }
}
