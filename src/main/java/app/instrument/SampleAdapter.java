/*
 * Lists SampleFile items for picking sounds or instruments. Single-select mode works through
 * selectedPosition; multi-select mode works through a caller-supplied list of InstrumentEntry
 * wrappers. A row tap pulses the row and hands it to the SampleListener's onRowClicked.
 * handleClick then reports the choice through a typed callback chosen by mode and sample type, and
 * marks the row. Checkbox taps are debounced through lastClickTime, which handleClick and
 * markSelected also reset. An AudioEngine owned by the adapter resolves cached sample files and
 * drives the listen icons, and releaseCache shuts it down.
 */
package app.instrument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import app.audiocache.AudioEngine;
import app.model.SampleFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SampleAdapter extends RecyclerView.Adapter<SampleAdapter.ItemHolder> {

    /**
     * Every callback receives the adapter position of the row. onSelectionChanged reports
     * multi-select additions (true) and removals (false).
     */
    public interface SampleListener {
        void onRowClicked(SampleFile item, int position, SampleAdapter.ItemHolder holder);
        void onSampleChosen(File newFile, int pos);
        void onSynthChosen(SampleFile instrFile, int pos);
        void onScaledChosen(SampleFile instrFile, int pos);
        void onDrumChosen(SampleFile instrFile, int pos);
        void onAutomationChosen(SampleFile instrFile, int pos);
        void onVocoderChosen(SampleFile instrFile, int pos);

        void onImportChosen(SampleFile instrFile, int pos);

        void onSelectionChanged(boolean added);
    }

    private ArrayList<SampleFile> items;
    /**
     * The same list object passed to the constructor, so additions and removals here are visible
     * to the caller. It must be non-null when multiSelect is true, because handleClick adds to it.
     */
    private List<InstrumentEntry> selectedItems;
    private GroupHandler engine;
    /**
     * Row shown as chosen in single-select mode; -1 matches no row.
     */
    private int selectedPosition = -1;
    /**
     * Drives both the listen/buy/icon layout in onBindViewHolder and the callback used by
     * handleClick. The values are -1 (decide by sample type), 0 samples, 1 scaled, 2 synth, 3
     * automation, 5 vocoder and 8 drum; other values dispatch nothing.
     */
    private int mode;
    private Context context;
    private ApplicationClass app;
    private SampleAdapter.SampleListener instrAdapter;
    private Set<SampleAdapter.ItemHolder> holders;
    private ArrayList<String> ownedNames;
    private boolean multiSelect;
    /**
     * Time of the last selection or still-loading message; checkbox taps within 500 ms of it are
     * ignored.
     */
    private long lastClickTime;
    private final String tag = "Instr Selector Adapter";
    /**
     * Created for this adapter in the constructor and shut down by releaseCache.
     */
    public AudioEngine sampleCache;

    public static class ItemHolder extends RecyclerView.ViewHolder {

        TextView text;
        MyCheckbox checkbox;
        ImageView buyButton, listenIcon, icon;
        View selectionBackground;
        int position;

        /**
         * Looks up the child views once per holder; position is refreshed on every bind.
         */
        public ItemHolder(View itemView, Context context) {
            super(itemView);
            text = itemView.findViewById(R.id.tvSampleListText);
            checkbox = itemView.findViewById(R.id.cbSampleChosen);
            buyButton = itemView.findViewById(R.id.BuySynthButton);
            listenIcon = itemView.findViewById(R.id.ivListen);
            selectionBackground = itemView.findViewById(R.id.SelBackground);
            icon = itemView.findViewById(R.id.Icon);
        }
    }

    public SampleAdapter(Context context, boolean multiSelect, List<InstrumentEntry> items) {
        this.context = context;
        this.sampleCache = new AudioEngine(context);
        holders = new HashSet<>();
        this.multiSelect = multiSelect;
        this.selectedItems = items;
        // Both lookups cast the application context to ApplicationClass.
        this.engine = ((ApplicationClass)context.getApplicationContext()).getGroupHandler();
        app = ((ApplicationClass)context.getApplicationContext());
    }

    /**
     * Plays a 100 ms expansion to 1.2x followed by a 300 ms shrink back to 1.0x. It runs only for
     * rows whose listen icon is visible.
     */
    private void animatePulse(final SampleAdapter.ItemHolder holder) {
        // Show the selection background while the pulse runs
        if (holder.listenIcon.getVisibility() == View.VISIBLE) {
            holder.selectionBackground.setVisibility(View.VISIBLE);
            // 1. Fast Expand (Snap!) - 100ms
            holder.itemView.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(100)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 2. Shrink back to 1.0 - 300ms
                            holder.itemView.animate()
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .setDuration(300)
                                    .setInterpolator(new AccelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // A ViewPropertyAnimator keeps its listener across
                                            // animate() calls. Clearing it here stops this
                                            // callback from firing again on later animations of
                                            // the same row view.
                                            holder.itemView.animate().setListener(null); // Clean up
                                            holder.selectionBackground.setVisibility(View.GONE);
                                        }
                                    })
                                    .start();
                        }
                    })
                    .start();
        }
    }

    /**
     * Entries match on both id and sample name. The ids are compared with longValue() because ==
     * on two Long objects compares references, not values.
     */
    private boolean isSelected(SampleFile item) {
        if (selectedItems == null) {
            return false;
        }
        // Iterate through the list of InstrumentEntry wrappers
        for (InstrumentEntry entry : selectedItems) {
            // Check against the SampleFile instance nested within InstrumentEntry
            if (entry.sample.getId().longValue() == item.getId().longValue() && entry.sample.getSampleName().equals(item.getSampleName()))  {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one entry: the first whose sample equals item under SampleFile.equals. It
     * reports the removal to the listener and returns whether anything was removed.
     */
    private boolean removeSelected(SampleFile item) {
        if (selectedItems == null) {
            return false;
        }

        // Iterate and remove the first item found that matches the passed SampleFile
        Iterator<InstrumentEntry> it = selectedItems.iterator();
        while (it.hasNext()) {
            InstrumentEntry entry = it.next();

            // Compare the underlying SampleFile using the SampleFile's own equals method
            if (entry.sample.equals(item)) {
                // Removing through the iterator avoids a ConcurrentModificationException inside
                // the loop.
                it.remove();

                // Notify the listener that an item was removed
                if (instrAdapter != null) {
                    instrAdapter.onSelectionChanged(false);
                }
                return true;
            }
        }
        return false;
    }

    // RecyclerView Stuff ----------------------------------------------------------------

    public void releaseCache() {
        // Shuts down the adapter's AudioEngine; nothing here recreates it, so call this only when
        // the list is finished with.
        if (sampleCache != null) {
            sampleCache.shutdown();
        }
    }

    /**
     * Acts on a chosen row, and does nothing while no listener is set.
     */
    public void handleClick(int position, final ItemHolder holder) {
        if (instrAdapter == null) return;

        SampleFile file = items.get(position);
        if (multiSelect) {
            // Existing tracks plus pending selections must stay below 12. With 9 tracks and 2
            // selected, 11 < 12 lets a third be added; with 3 selected, the sum 12 shows the
            // too-many-tracks message instead.
            if (engine.getTrackCount() + selectedItems.size() < 12) {
                // The cached path is null when the sample is not cached yet; the entry is still
                // added with that null path.
                File newFile = sampleCache.getCachedFile(Long.toString(file.getId()));
                String newFileStr = null;
                if (newFile != null)
                    newFileStr = newFile.getAbsolutePath();

                // Wrap the sample with its cached path and position
                InstrumentEntry entry = new InstrumentEntry(file, newFileStr, position);

                // Add the wrapper to the list
                selectedItems.add(entry);
                if (instrAdapter != null) {
                    instrAdapter.onSelectionChanged(true);
                }

                // Import rows go straight to onImportChosen and are not highlighted or checked,
                // though their entry stays in the selection.
                if (file.getSampleType().equals(context.getString(R.string.import_)))
                    instrAdapter.onImportChosen(file, position);
                else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2));
                    holder.checkbox.setChecked(true);

                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                DialogHelper.showMessage(context, context.getString(R.string.thats_enough_tracks), Toast.LENGTH_LONG).show();
            }
        } else {
            // Mode -1 picks the callback from the sample type; a type that matches none of the
            // branches dispatches nothing.
            if (mode == -1) {
                if (file.getSampleType().equals("Random Samples") || file.getSampleType().equals("Sample Packs")) {
                    // Samples are handed over only once their cached file exists on disk;
                    // otherwise the user is told they are still loading.
                    File fileCheck = sampleCache.getCachedFile(Long.toString(file.getId()));
                    if (fileCheck != null && fileCheck.exists()) {
                        instrAdapter.onSampleChosen(fileCheck, position);
                    } else {
                        DialogHelper.showMessage(context, context.getString(R.string.still_loading_samps), Toast.LENGTH_SHORT).show();
                        // Resetting lastClickTime here makes the adapter ignore a checkbox tap in
                        // the next 500 ms.
                        lastClickTime = System.currentTimeMillis();
                    }
                } else if (file.getSampleType().equals("Scaled Instrument")) {
                    instrAdapter.onScaledChosen(file, position);
                } else if (file.getSampleType().equals("Drum Synth")) {
                    instrAdapter.onDrumChosen(file, position);
                } else if (file.getSampleType().equals(context.getString(R.string.automation))) {
                    instrAdapter.onAutomationChosen(file, position);
                } else if (file.getSampleType().equals(context.getString(R.string.import_))) {
                    instrAdapter.onImportChosen(file, position);
                } else if (file.getSampleType().equals(context.getString(R.string.synth))) {
                    instrAdapter.onSynthChosen(file, position);
                } else if (file.getSampleType().equals(context.getString(R.string.vocoder))) {
                    instrAdapter.onVocoderChosen(file, position);
                }

            } else if (mode == 0) {
                if (file.getSampleType().equals(context.getString(R.string.import_)))
                    instrAdapter.onImportChosen(file, position);
                else {
                    //Sample is chosen
                    File fileCheck = sampleCache.getCachedFile(Long.toString(file.getId()));
                    if (fileCheck != null && fileCheck.exists()) {
                        instrAdapter.onSampleChosen(fileCheck, position);
                    } else {
                        DialogHelper.showMessage(context, context.getString(R.string.still_loading_samps), Toast.LENGTH_SHORT).show();
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            } else if (mode == 8) {
                //drum instrument is chosen
                instrAdapter.onDrumChosen(file, position);
            } else if (mode == 1) {
                //scaled instrument is chosen
                instrAdapter.onScaledChosen(file, position);
            } else if (mode == 2) {
                //synth instrument is chosen
                instrAdapter.onSynthChosen(file, position);
            } else if (mode == 3) {
                //Automation
                instrAdapter.onAutomationChosen(file, position);
            } else if (mode == 5) {
                //Vocoder
                instrAdapter.onVocoderChosen(file, position);
            }
            // In single-select mode the row is marked after the mode branch, unless it is an
            // import row. When holder is null, only the callback runs.
            if (holder != null && !file.getSampleType().equals(context.getString(R.string.import_))) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2));
                holder.checkbox.setChecked(true);

                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Marks a row checked and highlighted without changing any selection state; holder must be
     * non-null.
     */
    public void markSelected(ItemHolder holder) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2));
        holder.checkbox.setChecked(true);

        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public SampleAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_list_item, parent, false);
        // viewType does not change the layout: every row inflates sample_list_item.
        return new SampleAdapter.ItemHolder(layoutView, parent.getContext());
    }

    /**
     * Replaces the data and mode without notifying RecyclerView, so rows rebind only after the
     * caller calls a notify method. ownedNames must be non-null for mode 2.
     */
    public void setItems(ArrayList<SampleFile> items, int selectedPosition, ArrayList<String> ownedNames, int mode) {
        this.items = items;
        this.mode = mode;
        this.selectedPosition = selectedPosition;
        this.ownedNames = ownedNames;
    }

    @Override
    public void onBindViewHolder(final SampleAdapter.ItemHolder holder, final int position) {
        if (holder != null) {
            holder.position = position;
            boolean isSelected;
            final SampleFile sample = items.get(position);

            // Multi-select looks the sample up in selectedItems; single-select compares the
            // position with selectedPosition.
            if (multiSelect) {
                isSelected = isSelected(sample);
            } else {
                isSelected = (selectedPosition == position);
            }

            // Clears a check left over from an earlier bind of this holder.
            if (!isSelected) {
                holder.checkbox.setChecked(false);
            }

            // Hidden on every bind; only mode 3 shows it again below.
            holder.icon.setVisibility(View.GONE);

            // The handler captures position and sample from this bind; import rows skip the pulse.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sample.getSampleType().equals(context.getString(R.string.import_)))
                        animatePulse(holder);
                    if (instrAdapter != null)
                        instrAdapter.onRowClicked(items.get(position), position, holder);
                }
            });

            if (isSelected) {
                holder.checkbox.setChecked(true);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2));
                // Chosen rows in single-select mode, and chosen import rows, lose their checkbox
                // handler, so tapping cannot unselect them.
                if (!multiSelect || sample.getSampleType().equals(context.getString(R.string.import_))) {
                    holder.checkbox.setOnClickListener(null);
                }
            }
            // Unchosen rows, and chosen non-import rows in multi-select mode, get a handler that
            // toggles the selection.
            if (!isSelected || (multiSelect && !sample.getSampleType().equals(context.getString(R.string.import_)))) {
                if (!isSelected)
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Debounce example: with lastClickTime at 1000, a tap at 1300 (300 ms
                        // later) is dropped and a tap at 1600 (600 ms later) is handled.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            lastClickTime = System.currentTimeMillis();
                            MyCheckbox checkbox = (MyCheckbox) v;
                            // A checked box in multi-select mode, for a non-import row, unselects
                            // the row; in every other case the box is forced to stay checked. An
                            // unchecked box goes through handleClick, which decides whether to
                            // check it.
                            if (checkbox.isChecked()) {
                                if (multiSelect && !sample.getSampleType().equals(context.getString(R.string.import_))) {
                                    checkbox.setChecked(false);
                                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                                    removeSelected(sample);
                                } else
                                    checkbox.setChecked(true);
                            } else {
                                handleClick(position, holder);
                            }
                        }
                    }
                });
            }

            holder.text.setText(sample.getSampleName());

            // For sample-like types, mode -1 hides the buy button and lets sampleCache.display
            // manage the listen icon; Drum Synth rows show the icon directly.
            if (mode == -1) {
                if (sample.getSampleType().equals("Random Samples") || sample.getSampleType().equals("Sample Packs") || sample.getSampleType().equals("Scaled Instrument")) {
                    holder.buyButton.setVisibility(View.GONE);
                    sampleCache.display(items.get(position), holder.listenIcon);
                } else if (sample.getSampleType().equals("Drum Synth")) {
                    holder.buyButton.setVisibility(View.GONE);
                    holder.listenIcon.setVisibility(View.VISIBLE);
                }
            } else if (mode == 0) {
                //Sample is chosen
                holder.buyButton.setVisibility(View.GONE);
                // Import rows keep their space in the layout but show no listen icon.
                if (sample.getSampleType().equals(context.getString(R.string.import_))) {
                    holder.listenIcon.setVisibility(View.INVISIBLE);
                } else
                    sampleCache.display(items.get(position), holder.listenIcon);
            } else if (mode == 8) {
                //drum instrument is chosen
                holder.buyButton.setVisibility(View.GONE);
                holder.listenIcon.setVisibility(View.VISIBLE);
            } else if (mode == 1) {
                //scaled instrument is chosen
                holder.buyButton.setVisibility(View.GONE);
                sampleCache.display(items.get(position), holder.listenIcon);
            } else if (mode == 2) {
                //synth instrument is chosen
                holder.listenIcon.setVisibility(View.GONE);
                // A buy button appears only for synths whose product id is neither "Free" nor
                // listed in ownedNames.
                if (!items.get(position).getProdId().equals("Free") && !ownedNames.contains(items.get(position).getProdId())) {
                    holder.buyButton.setVisibility(View.VISIBLE);
                } else {
                    holder.buyButton.setVisibility(View.GONE);
                }
            } else if (mode == 3) {
                //Automation
                holder.listenIcon.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                // The instrument field holds a numeric id as text, and each of the four ids picks
                // a label and an icon. Any other value keeps the sample name and leaves the icon
                // visible with whatever image it already had.
                if (sample.getSampleInstr().equals(Long.toString(1005))) {
                    holder.text.setText(context.getString(R.string.points));
                    holder.icon.setImageResource(R.drawable.automation_icon);
                } else if (sample.getSampleInstr().equals(Long.toString(1006))) {
                    holder.text.setText("LFO");
                    holder.icon.setImageResource(R.drawable.auto_controller_icon);
                } else if (sample.getSampleInstr().equals(Long.toString(1022))) {
                    holder.text.setText(context.getString(R.string.formula));
                    holder.icon.setImageResource(R.drawable.auto_formula_icon);
                } else if (sample.getSampleInstr().equals(Long.toString(1023))) {
                    holder.text.setText(context.getString(R.string.custom));
                    holder.icon.setImageResource(R.drawable.automation_custom_icon);
                }
            } else if (mode == 5) {
                //Vocoder
                holder.listenIcon.setVisibility(View.GONE);
            }

            // Tracked until onViewRecycled removes it; getHolders returns this live set.
            holders.add(holder);
        }
    }

    public void clearHolders() {
        holders.clear();
    }

    public Set<SampleAdapter.ItemHolder> getHolders() {
        return holders;
    }

    /**
     * Returns whatever getCachedFile gives for the row's id. Unlike handleClick, it does not check
     * here whether the file exists.
     */
    public File getFile(int position) {
        File result = null;
        result = sampleCache.getCachedFile(Long.toString(items.get(position).getId()));

        return result;

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onViewRecycled(SampleAdapter.ItemHolder holder) {

        holders.remove(holder);

    }

    /**
     * Takes effect on the next bind and the next handleClick.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Row clicks and every choice callback go to this listener; until it is set, handleClick
     * returns at once.
     */
    public void setParentAdapter(SampleAdapter.SampleListener instrAdapter) {
        this.instrAdapter = instrAdapter;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Reports zero until setItems supplies a list.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType (int position) {

        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it showed before.
        return position;
    }
}
