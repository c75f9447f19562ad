/*
 * Lists plain strings in a RecyclerView, one text row each, and forwards row clicks to an optional
 * ItemClickListener with the position and string. The adapter keeps the list reference it is given
 * rather than copying it, so getItemCount follows that list's current size.
 */
package app.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.SimpleTextViewHolder> {

    private ItemClickListener listener;
    List<String> items;
    Context context;

    public SimpleTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final SimpleTextViewHolder holder, final int position) {
        if(holder != null) {
            holder.textView.setText(items.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemClick(holder.getLayoutPosition(), items.get(holder.getLayoutPosition()));
                }
            });
        }
    }

    @Override
    public SimpleTextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.simple_text_item_view, viewGroup, false);

        return new SimpleTextViewHolder(itemView);
    }

    public static class SimpleTextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SimpleTextViewHolder(View v) {
            super(v);

            textView = v.findViewById(R.id.Name);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos, String item);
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
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }
}
