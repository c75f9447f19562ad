/*
 * Renders stat rows in a RecyclerView, each an icon, a title and a count taken from a StatItem.
 * Each holder loads the light Roboto typeface from assets and applies it to the title and count.
 * Binding passes the item's icon resource and type index to InstrIcon and turns the count into
 * text. Clicks report only the position to an optional ItemClickListener.
 */
package app.stats;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.InstrIcon;
import com.pellabex.grouploop.R;

import java.util.ArrayList;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsViewHolder> {

    private ItemClickListener listener;
    private ArrayList<StatItem> items;
    private Context context;

    public StatsAdapter(Context context, ArrayList<StatItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final StatsViewHolder holder, final int position) {
        if(holder != null) {
            StatItem item = items.get(position);

            holder.iconView.setIcon(item.iconRes, item.typeIndex);
            holder.titleView.setText(item.title);
            // The count goes through Integer.toString because setText with an int would look it up
            // as a string resource id.
            holder.countView.setText(Integer.toString(item.count));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public StatsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.stats_list_item, viewGroup, false);

        // The parent's context is passed on so the holder can reach the asset manager for the
        // font.
        return new StatsViewHolder(itemView, viewGroup.getContext());
    }

    public static class StatsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;
        InstrIcon iconView;

        public StatsViewHolder(View v, Context c) {
            super(v);

            titleView = v.findViewById(R.id.Title);
            countView = v.findViewById(R.id.Count);
            iconView = v.findViewById(R.id.Icon);

            // The font is loaded again for every holder created, and roboto_light.ttf must exist
            // in assets or createFromAsset throws.
            Typeface tf = Typeface.createFromAsset(c.getAssets(), "roboto_light.ttf");
            titleView.setTypeface(tf);
            countView.setTypeface(tf);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
