/*
 * Connects ItemTouchHelper drag gestures to an ItemMoveListener and marks the row being dragged.
 * Drags start only when code calls startDrag, because long-press dragging and swiping are turned
 * off. Each move passes through onMove, which also refreshes the arrow and dot on the two rows
 * involved, so it expects FXOrderAdapter rows.
 */
package app.fx;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback
{
    private final ItemMoveListener listener;
    private RecyclerView.ViewHolder selectedViewHolder;


    public ItemTouchCallback(ItemMoveListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder instanceof DragHighlightable)
        {
            DragHighlightable d = (DragHighlightable) viewHolder;
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            {
                selectedViewHolder = viewHolder;
                d.setHighlighted(true);
            }
            else
            {
                d.setHighlighted(false);
            }
        }
        else if(selectedViewHolder != null)
        {
            ((DragHighlightable) selectedViewHolder).setHighlighted(false);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof DragHighlightable)
        {
            DragHighlightable d = (DragHighlightable) viewHolder;
            d.onDragCleared();
        }
    }

    /**
     * Reports the move first, then styles the two holders by hand, because notifyItemMoved does
     * not rebind them. The dragged row is styled by the target's position and the target row by
     * the dragged row's position, since they trade places. Example: with 4 rows, dragging row 2
     * onto row 3 gives the dragged row the dot at index 3 and the target the arrow at index 2.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        listener.onItemMoved(viewHolder.getLayoutPosition(), target.getLayoutPosition());

        int size = recyclerView.getAdapter().getItemCount();
        final int current = target.getLayoutPosition();
        int lastIndex = size - 1;
        if (current == lastIndex)
        {
            //disable the arrow and reveal dot
            FXOrderAdapter.FXOrderViewHolder h = (FXOrderAdapter.FXOrderViewHolder) viewHolder;

            h.arrowView.setVisibility(View.INVISIBLE);
            h.dotView.setVisibility(View.VISIBLE);
        }
        else
        {
            FXOrderAdapter.FXOrderViewHolder h = (FXOrderAdapter.FXOrderViewHolder) viewHolder;
            h.arrowView.setVisibility(View.VISIBLE);
            h.dotView.setVisibility(View.INVISIBLE);
        }

        final int target_position = viewHolder.getLayoutPosition();
        if (target_position == lastIndex)
        {
            FXOrderAdapter.FXOrderViewHolder h = (FXOrderAdapter.FXOrderViewHolder) target;
            h.arrowView.setVisibility(View.INVISIBLE);
            h.dotView.setVisibility(View.VISIBLE);
        }
        else
        {
            FXOrderAdapter.FXOrderViewHolder h = (FXOrderAdapter.FXOrderViewHolder) target;
            h.arrowView.setVisibility(View.VISIBLE);
            h.dotView.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        listener.onItemSwiped(viewHolder.getLayoutPosition());
    }

    /**
     * Long press is off, so only the handle, through DragStarter, can start a drag.
     */
    @Override
    public boolean isLongPressDragEnabled()
    {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    /**
     * Swipe flags are set, but isItemViewSwipeEnabled returns false, which keeps swipes from
     * starting by gesture.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
}
