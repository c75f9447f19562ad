/*
 * Lists instrument type codes as text rows in a RecyclerView and lets the user select any number
 * of them. The selected list is the caller's own list: toggleSelection changes it in place, each
 * bind reads it to highlight the row, and SelectionListener receives it whole after each tap. A
 * tap toggles the code, rebinds that one row so its highlight follows, then notifies.
 */
package com.pellabex.dialogs;

import static androidx.core.content.ContextCompat.getColor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class InstrumentFilterAdapter extends RecyclerView.Adapter<InstrumentFilterAdapter.InstrumentViewHolder> {
    private final String tag = "Plain Recycler Adapter";
    Context context;
    List<Integer> instruments;
    /**
     * Has to be mutable, since taps add and remove codes directly in it.
     */
    List<Integer> selected;
    private SelectionListener listener;

    public InstrumentFilterAdapter(Context context, List<Integer> instruments, List<Integer> selected) {
        this.context = context;
        this.instruments = instruments;
        this.selected = selected;
    }

    @Override
    public void onBindViewHolder(@NonNull InstrumentViewHolder holder, int position) {
        if (holder != null) {
            int instr = instruments.get(position);
            java.lang.String instrStr = "";
            // Codes 1 to 5 map to fixed labels; any other code, e.g. 0 or 6, shows an empty label
            // but can still be selected.
            switch (instr) {
                case 1:
                    instrStr = "Kick";
                    break;
                case 2:
                    instrStr = "Snares";
                    break;
                case 3:
                    instrStr = "Hat";
                    break;
                case 4:
                    instrStr = "Instrument";
                    break;
                case 5:
                    instrStr = "Bass";
                    break;
                default:
                    instrStr = "";
                    break;
            }
            holder.label.setText(instrStr);
            // Highlight state is computed only at bind time from selected.contains; a tap rebinds
            // the row.
            if (selected.contains(instr)) {
                holder.label.setTextColor(getColor(context, R.color.offwhite2));
                holder.background.setVisibility(View.VISIBLE);
            } else {
                holder.label.setTextColor(getColor(context, R.color.new_white));
                holder.background.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // instr is captured per bind, so the handler toggles the code this row showed
                    // when it was bound.
                    toggleSelection(instr);
                    notifyItemChanged(holder.getAdapterPosition());
                    // The listener gets the live list, not a copy, so later taps change what it
                    // holds.
                    if (listener != null) listener.onSelectionChanged(selected);
                }
            });
        }
    }

    @NonNull
    @Override
    public InstrumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plain_text_list_item, parent, false);
        // Separator lines are always kept, since showSepLine is passed as true.
        return new InstrumentViewHolder(v, parent.getContext(), true);
    }

    /**
     * Integer.valueOf makes List.remove match by value: with [5, 2], removing code 2 leaves [5],
     * whereas remove(2) would mean index 2 and throw.
     */
    private void toggleSelection(int instr) {
        if (selected.contains(instr)) {
            selected.remove(Integer.valueOf(instr));
        } else {
            selected.add(Integer.valueOf(instr));
        }
    }

    /**
     * Returns the same list the adapter mutates.
     */
    public List<Integer> getSelected() {
        return selected;
    }

    public static class InstrumentViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        View background;

        public InstrumentViewHolder(View itemView, Context context, boolean showSepLine) {
            super(itemView);
            label = itemView.findViewById(R.id.Text);
            background = itemView.findViewById(R.id.BG);
            // Starts every label in the unselected colour; onBindViewHolder then sets the colour
            // that matches.
            label.setTextColor(getColor(context, R.color.new_white));
            if (!showSepLine) itemView.findViewById(R.id.SepLine).setVisibility(View.GONE);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return instruments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public interface SelectionListener {
        void onSelectionChanged(List<Integer> selected);
    }
}
