/*
 * Shows one trim strip per block and turns drags on it into TrimListener calls. A drag either
 * selects a whole new trim range or moves one edge of the range already shown. On ACTION_DOWN the
 * touch listener picks the drag mode from the touched block's trim fields and stores where the
 * drag began. Each ACTION_MOVE then reports the current point according to that mode, and
 * ACTION_UP or ACTION_CANCEL closes the drag. The drag fields belong to the adapter, so every
 * row's listener works from the state set by the latest down.
 */
package com.pellabex.sampleeditor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The trim strip of the sample editor: dragging across it selects the trim range; a drag that
 * starts on an edge of the shown range moves that edge.
 */
public class TrimBarAdapter extends RecyclerView.Adapter<TrimBarAdapter.TrimHolder> {

    /**
     * How close to a trim edge a down must land to grab that edge, as a fraction of one block's
     * width. With the 50 dp rows built below, that is 7.5 dp.
     */
    private static final float EDGE = 0.15f;

    private Map<Integer, SampleBlock> blocks;
    private int count;
    private float blockSeconds;
    private boolean enabled = true;
    private TrimListener listener;
    private final List<TrimHolder> holders = new ArrayList<>();

    // the drag in progress: 0 a range, 1 the start edge, 2 the end edge
    private int dragMode;
    /**
     * The block and offset of the ACTION_DOWN, which stay the fixed end of a range drag.
     */
    private int dragStartBlock;
    private float dragStartOffset;

    public interface TrimListener {
        void onTrimDrag(int startBlock, float startOffset, int endBlock, float endOffset);
        void onTrimStartDrag(int trimStartBlock, float trimStartX);
        void onTrimEndDrag(int trimEndBlock, float trimEndX);
        void onDragStart();
        void onDragMove(int position, float x);
        void onDragEnd();
        void onDragCancel();
    }

    public TrimBarAdapter(Map<Integer, SampleBlock> blocks, int count, float blockSeconds) {
        this.blocks = blocks;
        this.count = count;
        this.blockSeconds = blockSeconds;
    }

    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        // Read only in onBindViewHolder, so a change shows once the rows are bound again.
        this.enabled = enabled;
    }

    public List<TrimHolder> getHolders() {
        return holders;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public TrimHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int width = (int) (50 * parent.getResources().getDisplayMetrics().density);
        final TrimHolder holder = new TrimHolder(new BlockStripView(parent.getContext(), BlockStripView.MODE_TRIM, width, parent.getHeight()));
        holder.strip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int position = holder.getAdapterPosition();
                // a drag selects a range whether or not one is shown: enabled only draws the range
                if (listener == null || position == RecyclerView.NO_POSITION || v.getWidth() == 0)
                    return false;
                float x = event.getX() / v.getWidth();
                // Uses the same mapping as the time line. A strip 100 px wide with the finger at
                // 130 px on row 2 gives block 3, offset 0.3. Anything left of block 0 becomes
                // block 0, offset 0.
                int block = position + (int) Math.floor(x);
                float offset = x - (float) Math.floor(x);
                if (block < 0) {
                    block = 0;
                    offset = 0;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        SampleBlock sampleBlock = blocks.get(position);
                        dragMode = 0;
                        // Edges are looked for only when the touched block shows a real range,
                        // meaning its end is past its start, so a 0 to 0 trim always starts a
                        // range drag. Example: with a trim of 0.2 to 0.8, a down at 0.3 grabs the
                        // start edge and a down at 0.5 starts a new range. The start edge is
                        // tested first, so it wins when a narrow range puts both edges within
                        // EDGE.
                        if (sampleBlock != null && sampleBlock.getTrimEnd() > sampleBlock.getTrimStart()) {
                            if (Math.abs(offset - sampleBlock.getTrimStart()) < EDGE)
                                dragMode = 1;
                            else if (Math.abs(offset - sampleBlock.getTrimEnd()) < EDGE)
                                dragMode = 2;
                        }
                        dragStartBlock = block;
                        dragStartOffset = offset;
                        // onDragStart marks only a new range; an edge drag begins without it.
                        if (dragMode == 0)
                            listener.onDragStart();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // onDragMove is sent on every move, whatever the mode, before the mode's
                        // own call.
                        listener.onDragMove(block, offset);
                        // For a range drag the two ends are ordered so the earlier point comes
                        // first. Example: a down at block 4, offset 0.6, then a move to block 3,
                        // offset 0.2, gives onTrimDrag(3, 0.2, 4, 0.6).
                        if (dragMode == 1)
                            listener.onTrimEndDrag(block, offset);
                        else if (dragMode == 2)
                            listener.onTrimStartDrag(block, offset);
                        else if (block > dragStartBlock || (block == dragStartBlock && offset >= dragStartOffset))
                            listener.onTrimDrag(dragStartBlock, dragStartOffset, block, offset);
                        else
                            listener.onTrimDrag(block, offset, dragStartBlock, dragStartOffset);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Neither up nor cancel resets dragMode; the next ACTION_DOWN sets it
                        // again.
                        listener.onDragEnd();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        listener.onDragCancel();
                        return true;
                }
                return false;
            }
        });
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(TrimHolder holder, int position) {
        if (holder == null || position < 0)
            return;
        holder.strip.bind(blocks.get(position), null, null, enabled);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class TrimHolder extends RecyclerView.ViewHolder {
        public BlockStripView strip;

        public TrimHolder(BlockStripView itemView) {
            super(itemView);
            strip = itemView;
        }
    }
}
