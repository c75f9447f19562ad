/*
 * Binds a list of LoopNative items into rows that show the loop name, a type icon and a remove
 * button. onCreateViewHolder inflates each row and sets its font once. onBindViewHolder fills the
 * row from the list, and a click on the remove view goes to the listener set by setListener, with
 * the row position and loop id. The list is held by reference, so the caller owns it and must
 * notify the adapter after changing it.
 */
package app.fx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.InstrIconView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.List;

public class AttachLoopAdapter extends RecyclerView.Adapter<AttachLoopAdapter.AttachLoopViewHolder>
{
    List<LoopNative> loops;

    Context context;
    private final String tag = " SCAttachLoopRecAdapter";
    private AttachLoopListener listener;

    public AttachLoopAdapter(Context context, List<LoopNative> items)
    {
        this.context = context;
        this.loops = items;
    }

    @Override
    public void onBindViewHolder(final AttachLoopViewHolder holder, final int position)
    {
        if (holder != null)
        {
            holder.nameView.setText(loops.get(position).getLoopName());

            // The loop's type value is used as an index into the typeicons array. getResourceId
            // yields -1 when that index has no resource, and the typed array is recycled straight
            // after the lookup.
            TypedArray resource_ids = context.getResources().obtainTypedArray(R.array.typeicons);
            int typeIconResource = resource_ids.getResourceId(loops.get(position).getType(), -1);
            resource_ids.recycle();
            holder.iconView.setIcon(typeIconResource, loops.get(position).getType());


            holder.removeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The position was captured at bind time, so this guard stops an index past
                    // the end if the list shrank without a rebind. In that case an error message
                    // is shown instead.
                    if (position < loops.size())
                    {
                        if (listener != null)
                        {
                            listener.onLoopAttached(position, loops.get(position).getLoopId());
                        }
                    }
                    else
                        DialogHelper.showMessage(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            });


        }
    }

    @Override
    public AttachLoopViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sidechain_attached_loops_item_layout, viewGroup, false);
        AttachLoopViewHolder mh = new AttachLoopViewHolder(v, viewGroup.getContext());
        return mh;
    }

    public static class AttachLoopViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView, removeView;
        InstrIconView iconView;

        public AttachLoopViewHolder(final View itemView, Context context)
        {
            super(itemView);

            nameView = itemView.findViewById(R.id.Name);
            removeView = itemView.findViewById(R.id.Remove);
            iconView = itemView.findViewById(R.id.InstrIcon);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
            nameView.setTypeface(font);
            removeView.setTypeface(font);
        }
    }


    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the position it was built for.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }
    @Override
    public int getItemCount()
    {
        return loops.size();
    }

    public interface AttachLoopListener
    {
        void onLoopAttached(int position, String loopID);
    }

    public void setListener(AttachLoopAdapter.AttachLoopListener listener)
    {
        this.listener = listener;
    }
}
