/*
 * Shows one time strip per block, labelled with the block's start time in minutes and seconds, and
 * turns touches on a strip into calls on a TimeLineListener. onCreateViewHolder builds each strip
 * and attaches a touch listener that maps the finger to a block and a fraction of that block.
 * onBindViewHolder fills the strip from the shared blocks map. A gesture runs as onTouchDown, then
 * seeks on each move, then either onSeek and onTouchUp on release or onTouchCancel.
 */
package com.pellabex.sampleeditor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The time line strip of the sample editor: each block shows its start time, and a touch on it
 * seeks to that point (block and fraction of the block's width).
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeHolder> {

    private Map<Integer, SampleBlock> blocks;
    private float blockSeconds;
    private int count;
    private TimeLineListener listener;
    /**
     * Every holder this adapter has created is added here and none is removed. getHolders returns
     * this list itself, not a copy.
     */
    private final List<TimeHolder> holders = new ArrayList<>();

    public interface TimeLineListener {
        void onTouchSeek(int position, float offset, int seekBlock, float seekOffset);
        void onSeek(int position, float offset);
        void onTouchDown();
        void onTouchUp();
        void onTouchCancel();
    }

    public TimeLineAdapter(Map<Integer, SampleBlock> blocks, float blockSeconds, int count) {
        this.blocks = blocks;
        this.blockSeconds = blockSeconds;
        this.count = count;
    }

    public void setListener(TimeLineListener listener) {
        this.listener = listener;
    }

    public List<TimeHolder> getHolders() {
        return holders;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int width = (int) (50 * parent.getResources().getDisplayMetrics().density);
        final TimeHolder holder = new TimeHolder(new BlockStripView(parent.getContext(), BlockStripView.MODE_TIME, width, parent.getHeight()));
        holder.strip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAdapterPosition gives NO_POSITION when the row is no longer bound. A zero
                // width would make the division below infinite or NaN. Either case leaves the
                // touch unhandled.
                int position = holder.getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION || v.getWidth() == 0)
                    return false;
                // A touch may leave the block it started in: the block and offset are counted
                // from the block under the finger.
                float x = event.getX() / v.getWidth();
                // Example: a strip 100 px wide with the finger at 250 px on row 3 gives x 2.5,
                // seekBlock 5 and seekOffset 0.5. At -30 px on row 2 it gives x -0.3, seekBlock 1
                // and seekOffset 0.7.
                int seekBlock = position + (int) Math.floor(x);
                float seekOffset = x - (float) Math.floor(x);
                // Only the lower end is clamped, to the very start of the sample. A finger at -30
                // px on row 0 seeks to block 0, offset 0.
                if (seekBlock < 0) {
                    seekBlock = 0;
                    seekOffset = 0;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        listener.onTouchDown();
                        // The raw fraction x goes with the touched row here, so the listener gets
                        // both the row-relative position and the resolved block and offset.
                        listener.onTouchSeek(position, x, seekBlock, seekOffset);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        listener.onTouchSeek(position, x, seekBlock, seekOffset);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The final seek is reported before onTouchUp, so the listener has the end
                        // point while it still counts the touch as down. A cancelled touch sends
                        // no seek.
                        listener.onSeek(seekBlock, seekOffset);
                        listener.onTouchUp();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        listener.onTouchCancel();
                        return true;
                }
                return false;
            }
        });
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        if (holder == null || position < 0)
            return;
        float seconds = position * blockSeconds;
        // Locale.US keeps the decimal separator a dot. Example: position 25 with blockSeconds 2.5
        // is 62.5 s, shown as 1:02.5 because the seconds are padded to four characters with one
        // decimal.
        String label = String.format(Locale.US, "%d:%04.1f", (int) (seconds / 60), seconds % 60);
        holder.strip.bind(blocks.get(position), null, label, true);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class TimeHolder extends RecyclerView.ViewHolder {
        public BlockStripView strip;

        public TimeHolder(BlockStripView itemView) {
            super(itemView);
            strip = itemView;
        }
    }
}
