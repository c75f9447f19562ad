/*
 * Binds a list of SampleFile items into rows of instr_list_item. Each row shows a type name, an
 * instrument name or a pack name, depending on the Mode string. An InstrIconView icon is chosen
 * from the item's type and instrument. The row at highlightPosition gets a faded background and
 * every other row is transparent. Taps and long taps go to a ClickListener with the bound position
 * and the current Mode, and taps also carry extraNames. Each bound holder stays in a set until
 * RecyclerView recycles it, so callers can reach the showing rows through getHolders.
 */
package app.instrument;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.InstrIconView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.SampleFile;
import app.model.UserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InstrAdapter extends RecyclerView.Adapter<InstrAdapter.InstrViewHolder> {

    /**
     * Receives row events. Both callbacks get the position captured when the row was last bound
     * and the adapter's Mode string.
     */
    public interface ClickListener {
        void onItemClick(int position, String Mode, ArrayList<String> extra);
        void onItemLongClick(int position, String Mode);
    }

    private ArrayList<SampleFile> items;
    private Context context;
    /**
     * Index of the row drawn with the faded background; a value outside 0..size-1 highlights
     * nothing. Changing it through setHighlightPosition only affects rows bound afterwards.
     */
    private int highlightPosition;
    /**
     * Chooses the display: "Type", "Instr" or "Pack". Any other value hides the icon and sets no
     * row text.
     */
    private String Mode;
    private UserProfile helper;
    private InstrAdapter.ClickListener listener;
    /**
     * Holders currently showing a row: added on each bind and removed in onViewRecycled. Because
     * it is a HashSet, rebinding the same holder does not add it twice.
     */
    private Set<InstrAdapter.InstrViewHolder> holders;
    private boolean redraw;
    /**
     * Passed unchanged to every onItemClick call.
     */
    private ArrayList<String> extraNames;
    private boolean showFlag;

    public InstrAdapter(Context context, ArrayList<SampleFile> items, int highlightPosition, String Mode, ArrayList<String> extraNames, boolean showFlag) {
        this.context = context;
        this.items = items;
        this.highlightPosition = highlightPosition;
        this.Mode = Mode;
        this.extraNames = extraNames;
        this.showFlag = showFlag;
        initDefaults();
        // The application context must be an ApplicationClass; any other type makes this cast
        // throw ClassCastException.
        helper = ((ApplicationClass)context.getApplicationContext()).getUserProfile();
        holders = new HashSet<>();
    }

    private void initDefaults() {
        redraw = false;
    }

    /**
     * Empties the holder set without touching the views; holders bound afterwards are tracked
     * again.
     */
    public void clearHolders() {holders.clear();}

    /**
     * Returns the live set itself, so it changes as rows are bound and recycled.
     */
    public Set<InstrAdapter.InstrViewHolder> getHolders() {return holders;}

    @Override
    public void onViewRecycled(InstrViewHolder holder) {
        holders.remove(holder);
    }

    public static class InstrViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        InstrIconView icon;
        ImageView info;
        int position;

        /**
         * Looks up the three child views once, so onBindViewHolder does not search the layout on
         * every bind.
         */
        public InstrViewHolder(View itemView, Context context, int pos) {
            super(itemView);
            text = itemView.findViewById(R.id.tvListText);
            icon = itemView.findViewById(R.id.InstrIcon);
            info = itemView.findViewById(R.id.Info);
        }
    }

    @Override
    public InstrAdapter.InstrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instr_list_item, parent, false);
        return new InstrAdapter.InstrViewHolder(layoutView, parent.getContext(), viewType);
    }

    public void setListener(InstrAdapter.ClickListener listener) {
        this.listener = listener;
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public void setHelper(UserProfile helper) {
        this.helper = helper;
    }

    @Override
    public void onBindViewHolder(final InstrViewHolder holder, final int position) {
        if (holder != null) {
            holder.position = position;

            // Both branches set a color because holders are reused; without the else branch, a
            // rebound row would keep an earlier highlight.
            if (position == highlightPosition) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2));
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            String type = items.get(position).getSampleType();
            // The icon follows the instrument only in Instr and Pack modes, and only for types
            // other than Scaled Instrument and Sample Packs. In Type mode the icon is set further
            // down from the type alone.
            if ((Mode.equals("Instr") || Mode.equals("Pack")) && !type.equals("Scaled Instrument") && !type.equals("Sample Packs")) {
                holder.icon.setVisibility(View.VISIBLE);
                String instr = items.get(position).getSampleInstr();
                // Drum Synth items map a fixed set of instrument names onto four icon keys, with
                // Percussion as the fallback. For example, "misc bass" gives "Bass", and an
                // unlisted name such as "kick" gives "Percussion". Other types pass the instrument
                // string straight to setBitmap.
                if (type.equals("Drum Synth")) {
                    if (instr.equals("Effects") || instr.equals("magnetboy") || instr.equals("misc electro") || instr.equals("misc fx")) {
                        holder.icon.setBitmap("SoundFX");
                    } else if (instr.equals("instrmnt")) {
                        holder.icon.setBitmap("Instruments");
                    } else if (instr.equals("misc synth")) {
                        holder.icon.setBitmap("Synth");
                    } else if (instr.equals("misc bass")) {
                        holder.icon.setBitmap("Bass");
                    } else {
                        holder.icon.setBitmap("Percussion");
                    }
                } else
                    holder.icon.setBitmap(instr);

                if (redraw)
                    holder.icon.invalidate();
            } else if (!Mode.equals("Type")) {
                holder.icon.setVisibility(View.GONE);
            }

            // These listeners capture this bind's position, so they report the position from the
            // last bind rather than reading it at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, Mode, extraNames);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(position, Mode);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            // Type mode matches the type first against localized string resources and then against
            // fixed English type names. A type that matches none of them keeps whatever icon the
            // holder showed before.
            if (Mode.equals("Type")) {
                if (type.equals(context.getString(R.string.record))) {
                    // Record Icon
                    holder.icon.setDrawable(R.drawable.record_button, false);
                } else if (type.equals(context.getString(R.string.track_stack))) {
                    // Track Stack Icon
                    holder.icon.setTypedDrawable(R.drawable.instr_track_stack_icon, 8);
                } else if (type.equals(context.getString(R.string.automation))) {
                    // Automation Icon
                    holder.icon.setDrawable(R.drawable.automation_icon, false);
                } else if (type.equals(context.getString(R.string.import_))) {
                    // Import Icon
                    holder.icon.setVectorDrawable(R.drawable.ic_folder_color);
                } else if (type.equals(context.getString(R.string.vocoder))) {
                    // Vocoder Icon
                    holder.icon.setTypedDrawable(R.drawable.vocoder_icon, 9);
                } else if (type.equals(context.getString(R.string.synth))) {
                    // Synth Icon
                    holder.icon.setTypedDrawable(R.drawable.instr_synth, 2);
                } else if (type.equals(context.getString(R.string.fx_instrument))) {
                    // FX Icon
                    holder.icon.setTypedDrawable(R.drawable.fx_icon, 11);
                } else if (type.equals("Scaled Instrument")) {
                    // Scaled Icon
                    holder.icon.setTypedDrawable(R.drawable.instr_instr, 3);
                } else if (type.equals("Drum Synth")) {
                    // Percussion Icon
                    holder.icon.setTypedDrawable(R.drawable.instr_perc, 0);
                } else if (type.equals("Random Samples")) {
                    // Random Icon
                    holder.icon.setDrawable(R.drawable.instr_random_samples_icon, false);
                } else if (type.equals("Sample Packs")) {
                    // Sample Pack Icon
                    holder.icon.setDrawable(R.drawable.sample_pack_icon, false);
                }
                holder.text.setText(type);
            } else if (Mode.equals("Instr")) { //mode Instr
                String instr = items.get(position).getSampleInstr();
                // The three spans halve every letter except the initials. In "Sonatina Symphonic
                // Orchestra", the ranges 1-8, 10-18 and 20-28 (end exclusive) cover "onatina",
                // "ymphonic" and "rchestra", leaving S, S and O at full size.
                if (instr.equals("Sonatina Symphonic Orchestra")) {
                    SpannableString spannable = new SpannableString(instr);
                    spannable.setSpan(new RelativeSizeSpan(0.5f), 1,8,0);
                    spannable.setSpan(new RelativeSizeSpan(0.5f), 10,18,0);
                    spannable.setSpan(new RelativeSizeSpan(0.5f), 20,28,0);
                    holder.text.setText(spannable);
                }
                else
                    holder.text.setText(instr);
            } else if (Mode.equals("Pack")) {
                String pack = items.get(position).getSamplePack();
                // The stored pack name "Cymbol" is shown as "Cymbal"; the item itself is not
                // changed.
                if (pack.equals("Cymbol"))
                    pack = "Cymbal";
                holder.text.setText(pack);
            }

            // Added last, once the holder is fully bound.
            holders.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row shares view type 1, so any holder can be reused for any position; this value also
     * reaches the holder constructor as pos.
     */
    @Override
    public int getItemViewType (int position) {

        return 1;
    }
}
