/*
 * Feeds a ListView of LoopNative loops, each row showing the loop name, creator and an instrument
 * icon chosen by loop type. A view holder stored in the row's tag lets recycled rows skip
 * inflation and lookups. One loop at a time can be selected: selectedId holds its parsed id, each
 * bind paints the highlight from it, and a row tap toggles it and reports the change through
 * LoopSelectionListener.
 */
package com.pellabex.dialogs;

import static androidx.core.content.ContextCompat.getColor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.InstrIconView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.List;

public class GhostNotesAdapter extends BaseAdapter {

    private final String tag = "PurchasePassAdapter";

    private Context context;
    private List<LoopNative> loops;
    private LoopSelectionListener listener;
    /**
     * Holds the parsed id of the highlighted loop; the click handler sets -1 to mean none.
     */
    private Long selectedId;

    public GhostNotesAdapter(Context context, List<LoopNative> loops, Long initialId) {
        this.context = context;
        this.loops = loops;
        selectedId = initialId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflation, view lookups and font loading run only for new rows; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ghost_notes_list_item, null);
            final GhostNoteViewHolder holder = new GhostNoteViewHolder();
            holder.loopNameView = convertView.findViewById(R.id.LoopName);
            holder.creatorView = convertView.findViewById(R.id.Creator);
            holder.instrIcon = convertView.findViewById(R.id.InstrIcon);
            holder.background = convertView.findViewById(R.id.BG);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
            holder.loopNameView.setTypeface(font);
            holder.creatorView.setTypeface(font);

            convertView.setTag(holder);
        }

        final GhostNoteViewHolder holder = (GhostNoteViewHolder) convertView.getTag();
        holder.loopNameView.setText(loops.get(position).getLoopName());
        holder.creatorView.setText(loops.get(position).getUserName());

        // typeicons is indexed by the loop's type; a missing entry yields -1, and the TypedArray
        // has to be recycled after each use.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.typeicons);
        holder.instrIcon.setIcon(icons.getResourceId(loops.get(position).getType(), -1), loops.get(position).getType());
        icons.recycle();

        // A loop id that is not a decimal number makes parseLong throw here.
        final long loopId = Long.parseLong(loops.get(position).getLoopId());
        // The highlight is set on every bind because a recycled row may still carry another loop's
        // colour.
        if (selectedId == loopId) {
            holder.background.setBackgroundColor(getColor(context, R.color.fadedwhite));
        } else {
            holder.background.setBackgroundColor(getColor(context, R.color.clear));
        }
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing and the selection does not change.
                if (listener != null) {
                    // Tapping the selected row clears it; any other row becomes selected. Only
                    // this row is repainted, so a row highlighted earlier keeps its colour until
                    // it is next bound.
                    if (selectedId == loopId) {
                        selectedId = -1L;
                        listener.onLoopCleared();
                        holder.background.setBackgroundColor(getColor(context, R.color.clear));
                    } else {
                        selectedId = loopId;
                        listener.onLoopSelected(loopId);
                        holder.background.setBackgroundColor(getColor(context, R.color.fadedwhite));
                    }
                }
            }
        });

        return convertView;
    }

    private class GhostNoteViewHolder {
        TextView loopNameView;
        TextView creatorView;
        InstrIconView instrIcon;
        RelativeLayout background;
    }

    public void setListener(LoopSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Changes no visible row by itself; the new value shows on the next getView calls.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public interface LoopSelectionListener {
        void onLoopSelected(long loopId);
        void onLoopCleared();
    }

    @Override
    public int getCount() {
        return loops.size();
    }

    @Override
    public Object getItem(int i) {
        return loops.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, not loop ids.
        return i;
    }
}
