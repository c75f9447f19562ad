/*
 * Displays native loops as rows showing each loop's name and type icon, and reports the tapped
 * row's position and loop to the registered listener. Rows are inflated from a shared item layout
 * with its remove control hidden.
 */
package app.fx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.InstrIconView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.List;

public class FxListAdapter extends RecyclerView.Adapter<FxListAdapter.FxViewHolder>{

    Context context;
    List<LoopNative> loops;
    private ItemClickListener listener;
    int selectedPosition;

    boolean enabled;

    public FxListAdapter(Context context, List<LoopNative> loops) {
        this.context = context;
        this.loops = loops;
        selectedPosition = -1;
    }

    @Override
    public FxViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.track_stack_props_item_view, viewGroup, false);
        return new FxViewHolder(view, viewGroup.getContext(), enabled);
    }

    /**
     * The loop's type is used as an index into typeicons; -1 is passed on when that index has no
     * resource, and the TypedArray is recycled right after reading.
     */
    @Override
    public void onBindViewHolder(final FxViewHolder holder, final int position) {

        if (holder != null) {
            holder.nameView.setText(loops.get(position).getLoopName());

            TypedArray ta = context.getResources().obtainTypedArray(R.array.typeicons);
            int icon_resource = ta.getResourceId(loops.get(position).getType(), -1);
            ta.recycle();
            holder.iconView.setIcon(icon_resource, loops.get(position).getType());

            // The listener captures the position given at bind time, so the list must be rebound
            // if loops are reordered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null) {
                        listener.onItemClick(position, loops.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return loops.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is never reused for
     * another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class FxViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView removeView;
        InstrIconView iconView;

        /**
         * The remove control is hidden for every row, and the font is loaded from assets for each
         * new holder.
         */
        public FxViewHolder(View view, Context context, boolean enabled) {
            super(view);
            nameView = view.findViewById(R.id.Name);
            removeView = view.findViewById(R.id.Remove);
            iconView = view.findViewById(R.id.InstrIcon);

            removeView.setVisibility(View.GONE);

            Typeface face = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
            nameView.setTypeface(face);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, LoopNative loop);
    }
}
