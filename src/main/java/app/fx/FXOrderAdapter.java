/*
 * Shows the effects of an FXChannel in processing order and lets the user reorder them by dragging
 * a handle, switch each one on or off, and select it. A touch on the handle asks the DragStarter
 * to begin a drag. The ItemTouchHelper callback then reports each move to onItemMoved, which
 * reorders the name list step by step and moves the effect in the channel to match. Checkbox and
 * row clicks go to the FXOrderListener, which also decides whether each engine move is allowed.
 */
package app.fx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.FXChannel;

import java.util.Collections;
import java.util.List;

public class FXOrderAdapter extends RecyclerView.Adapter<FXOrderAdapter.FXOrderViewHolder> implements ItemMoveListener
{
    public static class FXOrderViewHolder extends RecyclerView.ViewHolder implements DragHighlightable
    {
        TextView nameView;
        ImageView handleView, arrowView, dotView;
        public MyCheckbox checkBox;
        Context context;

        public FXOrderViewHolder(final View itemView, Context context)
        {
            super(itemView);
            this.context = context;
            nameView = itemView.findViewById(R.id.Name);
            handleView = itemView.findViewById(R.id.Handle);
            arrowView = itemView.findViewById(R.id.Arrow);
            dotView = itemView.findViewById(R.id.Dot);
            checkBox = itemView.findViewById(R.id.CheckBox);

            itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.new_bg_dark));
        }

        @Override
        public void onDragCleared()
        {

        }

        /**
         * While dragged, the row gets the button_bg2 colour and is stretched to 1.2 times its
         * height. Clearing the highlight restores the dark background and normal scale.
         */
        @Override
        public void setHighlighted(boolean highlighted)
        {
            if (highlighted)
            {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.button_bg2));
                itemView.setScaleY(1.2f);
            }
            else
            {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.new_bg_dark));
                itemView.setScaleY(1f);
            }
        }
    }

    private List<String> items;

    private final String tag = "FXOrderRecAdapter";

    private DragStarter dragStarter;

    private FXOrderListener listener;
    private FXChannel fxChannel;
    public FXOrderAdapter(List<String> items, FXChannel fxChannel)
    {
        this.items = items;
        this.fxChannel = fxChannel;
    }
    /**
     * Starts a drag on the first touch of the handle. dragStarter must be set before any handle is
     * touched, as it is called without a null check. Returning false leaves the event unconsumed.
     */
    private boolean onHandleTouch(FXOrderViewHolder holder, View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            dragStarter.startDrag(holder);
        }

        return false;
    }


    @Override
    public void onBindViewHolder(final FXOrderViewHolder holder, final int position)
    {
        if (holder != null)
        {
            holder.nameView.setText(items.get(position));

            // Every bind shows the box as checked, whatever the processor state.
            holder.checkBox.setChecked(true);
            FXOrderAdapter adapter = this;
            holder.handleView.setOnTouchListener((View v, MotionEvent event) -> adapter.onHandleTouch(holder, v, event));

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Handle item click if needed
                    if (listener != null)
                    {
                        // The position is read at click time, so a row moved by dragging reports
                        // where it is now, not where it was bound.
                        int position = holder.getLayoutPosition();
                        listener.onFxSelected(position, holder.nameView.getText().toString());
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MyCheckbox cb = (MyCheckbox) v;
                    int position = holder.getLayoutPosition();

                    // Checking reports the name and current position to onFxEnabled; unchecking
                    // reports only the name to onFxDisabled.
                    if (!cb.isChecked() )
                    {
                        cb.setChecked(true);
                        if (listener != null)
                        {
                            listener.onFxEnabled(items.get(position), position);
                        }
                    }
                    else
                    {
                        cb.setChecked(false);

                        if (listener != null)
                        {
                            listener.onFxDisabled(items.get(position));
                        }
                    }
                }
            });

            //Hide the arrow and reveal the dot if it's the last fx in the list
            if (position == (items.size()-1))
            {
                // INVISIBLE keeps the arrow's space in the layout, so the row does not shift when
                // the arrow and dot swap.
                holder.arrowView.setVisibility(View.INVISIBLE);
                holder.dotView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.dotView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public FXOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fx_order_list_item, viewGroup, false);
        FXOrderViewHolder mh = new FXOrderViewHolder(v, viewGroup.getContext());
        return mh;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Moves an item through a run of adjacent swaps so the channel can be moved one slot at a
     * time. Example: moving from 1 to 3 swaps 1 and 2, then 2 and 3, calling MoveFXDown(1) and
     * MoveFXDown(2); moving from 3 to 1 calls MoveFXUp(3) then MoveFXUp(2). A step for which
     * isMoveAllowed returns false, or any step with no listener, reorders only the list and not
     * the channel.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition)
    {
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                Collections.swap(items, i, i + 1);
                // callback to AudioEngine to move the fx
                if (listener != null && listener.isMoveAllowed(i))
                    fxChannel.MoveFXDown(i);
            }
        }
        else
        {
            for (int i = fromPosition; i > toPosition; i--)
            {
                Collections.swap(items, i, i - 1);
                // callback to AudioEngine to move the fx
                if (listener != null && listener.isMoveAllowed(i))
                    fxChannel.MoveFXUp(i);
            }
        }
        // One notification covers the whole move. RecyclerView animates the row from its old slot
        // to its new one without rebinding it, which is why ItemTouchCallback fixes the arrow and
        // dot itself.
        notifyItemMoved(fromPosition, toPosition);


    }

    @Override
    public void onItemSwiped(int position)
    {
    }

    public void setDragStarter(DragStarter dragStarter)
    {
        this.dragStarter = dragStarter;
    }

    public interface FXOrderListener
    {
        void onFxEnabled(String fxName, int position);
        void onFxDisabled(String fxName);
        void onFxSelected(int position, String fxName);
        boolean isMoveAllowed(int position);
    }

    public void setListener(FXOrderListener listener)
    {
        this.listener = listener;
    }

}
