/*
 * Supplies a RecyclerView with one volume/balance item view per step of a piano grid. Each row is
 * filled from a step-indexed map of notes and from the grid's timing settings. The adapter
 * registers itself as each item view's listener and forwards its edit, volume and balance
 * callbacks to one PianoGridVolBalListener, reporting "not editable" when none is set. It keeps
 * the set of currently bound holders so callers can reach visible rows directly. Setters only
 * store new values, and rows show them once they are rebound.
 */
package com.pellabex.grouploop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.PianoGridVolBalItemView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PianoGridVolBalAdapter extends RecyclerView.Adapter<PianoGridVolBalAdapter.PianoGridVolBalViewHolder> implements PianoGridVolBalItemView.OnMainBeatViewListener {

    /**
     * Maps a step index to the notes at that step; a step with no entry binds with null, since
     * Map.get returns null for a missing key.
     */
    private Map<Integer, List<NoteEntry>> notesByStep;
    private Set<PianoGridVolBalViewHolder> boundHolders;
    private float itemWidth;
    private int beatsPerMeasure;
    private int stepsPerBeat;
    private int itemCount;
    private float gridScale;
    private int highlightIndex;
    private PianoGridVolBalListener listener;

    public PianoGridVolBalAdapter(Map<Integer, List<NoteEntry>> notesByStep, float itemWidth, int beatsPerMeasure,
                                  int stepsPerBeat, int itemCount, float initScale, PianoGridVolBalListener listener) {

        this.notesByStep = notesByStep;
        this.itemCount = itemCount;
        this.gridScale = initScale;
        this.beatsPerMeasure = beatsPerMeasure;
        this.stepsPerBeat = stepsPerBeat;
        this.itemWidth = itemWidth;
        boundHolders = new HashSet<>();
        this.listener = listener;
    }

    @Override
    public PianoGridVolBalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only view type 0 gets the adapter as its item listener; the type 1 spacer holder leaves
        // volBalView null, which is why onBindViewHolder skips every type except 0.
        switch(viewType) {
            case 0:
                View volBalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.piano_roll_vol_bal_list_item,
                        parent, false);
                PianoGridVolBalViewHolder viewHolder = new PianoGridVolBalViewHolder(volBalView, itemWidth, viewType);
                viewHolder.volBalView.setOnMainBeatViewListener(this);
                return viewHolder;
            case 1:
                View spacerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spacer, parent, false);
                return new PianoGridVolBalViewHolder(spacerView, itemWidth, viewType);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(PianoGridVolBalViewHolder holder, int position) {

        if(holder == null || holder.getItemViewType() != 0) return;
        // itemCount is set independently of the map, so a bind at or past it leaves the view
        // untouched.
        if(position >= itemCount) return;

        // The fourth argument marks a measure start other than the first: with stepsPerBeat 4 and
        // beatsPerMeasure 4, positions 16, 32 and 48 give true and 0 gives false. The stepsPerBeat
        // check short-circuits before the modulo when it is 0.
        holder.volBalView.setData(notesByStep.get(position), position, highlightIndex,
                stepsPerBeat != 0 && position % (stepsPerBeat * beatsPerMeasure) == 0 && position != 0,
                itemCount, gridScale);

        // Added here and removed only in onViewRecycled; because it is a set, a rebound holder is
        // held once.
        boundHolders.add(holder);
    }

    public void clearBoundHolders() {
        // Tolerates a null set, unlike onViewRecycled and getBoundHolders.
        if(boundHolders != null)
            boundHolders.clear();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the live set, not a copy, so it changes as rows bind and recycle.
     */
    public Set<PianoGridVolBalViewHolder> getBoundHolders() {
        return boundHolders;
    }

    @Override
    public void onViewRecycled(PianoGridVolBalViewHolder holder) {
        boundHolders.remove(holder);
    }

    /**
     * Like the other setters, this only stores the value; visible rows keep their old data until
     * onBindViewHolder runs for them again.
     */
    public void setNotesByStep(Map<Integer, List<NoteEntry>> notesByStep) {
        this.notesByStep = notesByStep;
    }

    public void setItemCount(int size) {
        itemCount = size;
    }

    public void setBeatsPerMeasure(int beatsPerMeasure) {
        this.beatsPerMeasure = beatsPerMeasure;
    }

    public void setGridScale(float gridScale) {
        this.gridScale = gridScale;
    }

    public void setStepsPerBeat(int stepsPerBeat) {
        this.stepsPerBeat = stepsPerBeat;
    }


    @Override
    public boolean isEditable() {
        // With no listener, editing is reported as off.
        return listener != null && listener.isEditable();
    }

    @Override
    public void onVolumeChanged(int index, float newVol) {
        if(listener != null)
            listener.onVolumeChanged(index, newVol);
    }

    @Override
    public void onVolumeDrag(float newVol) {
        if(listener != null)
            listener.onVolumeDrag(newVol);
    }

    @Override
    public void onBalanceDrag(float newBal) {
        if(listener != null)
            listener.onBalanceDrag(newBal);
    }

    @Override
    public void onEditStart() {
        if(listener != null)
            listener.onEditStart();
    }

    @Override
    public void onEditEnd() {
        if(listener != null)
            listener.onEditEnd();
    }

    public interface PianoGridVolBalListener {
        boolean isEditable();
        void onVolumeChanged(int index, float newVol);
        void onVolumeDrag(float newVol);
        void onBalanceDrag(float newBal);
        void onEditStart();
        void onEditEnd();
    }


    public static class PianoGridVolBalViewHolder extends RecyclerView.ViewHolder {

        PianoGridVolBalItemView volBalView;

        /**
         * For type 0 the item view is looked up and set up with itemWidth; other types keep
         * volBalView null.
         */
        public PianoGridVolBalViewHolder(View itemView, float itemWidth, int type) {
            super(itemView);

            if (type == 0) {
                volBalView = itemView.findViewById(R.id.LoopNoteVolBal);
                volBalView.setup(itemWidth, -1);
            }

        }
    }

}
