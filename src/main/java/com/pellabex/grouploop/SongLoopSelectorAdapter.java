/*
 * Backs a RecyclerView that lists a song's loops in two row kinds. View type 0 rows show a header
 * text or an icon for entries whose type is negative or whose loop id number is 1. View type 1
 * rows show a SongLoopItemView. Loop rows report preview, selection and dismiss events to this
 * adapter, which passes them on to the LoopActionListener and turns away saved loops with a
 * message. While binding, the row of the loop that songData's session reports as selected gets a
 * faded-white background. Holders are kept in a set from bind until recycle, so callers can reach
 * the bound rows.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoopInfo;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SongLoopItemView;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SongLoopSelectorAdapter extends RecyclerView.Adapter<SongLoopSelectorAdapter.LoopViewHolder> implements SongLoopItemView.OnSongLoopItemViewListener{

    private final String tag = "SongLoopSelectorRecAdapter";
    /**
     * Read on every bind of a loop row to find the selected loop; setSongData swaps it, and rows
     * only show the change when they are rebound.
     */
    private GroupHandler songData;
    private List<LoopInfo> items;
    private LoopActionListener listener;
    private Context context;
    /**
     * Holders are added in onBindViewHolder and dropped in onViewRecycled, so this holds rows that
     * are bound and not yet recycled; getHolders returns this same set.
     */
    private Set<LoopViewHolder> holders;

    public SongLoopSelectorAdapter(Context context, GroupHandler songData, List<LoopInfo> items) {
        this.context = context;
        this.songData = songData;
        this.items = items;
        this.holders = new HashSet<>();
    }

    public Set<LoopViewHolder> getHolders(){
        return this.holders;
    }

    @Override
    public void onViewRecycled(LoopViewHolder viewHolder){
        this.holders.remove(viewHolder);
    }

    public void setSongData(GroupHandler songData){
        this.songData = songData;
    }

    public void setListener(LoopActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onDismissRequested() {
        if(listener != null){
            listener.onDismissRequested();
        }
    }

    @Override
    public void onLoopSelected(LoopNative loop) {
        // A saved loop never reaches the listener; the user gets a long message instead.
        if(loop.getIs_saved()){
            //Loop is saved, can not use
            DialogHelper dialogHelper = DialogHelper.showMessage(context, context.getString(R.string.cannot_use_saved_in_song), Toast.LENGTH_LONG);
            dialogHelper.show();
            return;
        }
        if(listener != null){
            listener.onLoopRequested(loop);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item falls through to type 1. Type 0 is chosen when the loop id number is 1 or
        // the type is negative; for example type -2 gives 0, and type 3 with id number 5 gives 1.
        if(this.items.get(position) != null && (this.items.get(position).getLoopIdNumber() == 1 || this.items.get(position).getType() < 0)){
            return 0; //is Header, or demoted loop
        }
        return 1; //not header
    }

    @Override
    public LoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0: {

                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.song_loop_selector_item_view_header,
                                parent, false);


                LoopViewHolder vh = new LoopViewHolder(parent.getContext(), v, viewType);

                return vh;
            }
            case 1: {

                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.song_loop_selector_item_view,
                                parent, false);


                LoopViewHolder vh = new LoopViewHolder(parent.getContext(), v, viewType);
                // Only loop rows get this adapter as their item listener; header rows have no
                // SongLoopItemView.
                vh.loopItemView.setOnSongLoopItemViewListener(this);

                return vh;
            }
            default:
                // Any view type other than 0 or 1 yields no holder; getItemViewType only returns
                // those two.
                return null;
        }
    }

    @Override
    public void onLoopPreviewed(LoopNative loop) {
        if(listener != null){
            listener.onLoopPreviewed(loop);
        }
    }

    @Override
    public void onBindViewHolder(LoopViewHolder holder, int position) {
        // A null holder is ignored and is not added to holders.
        if(holder == null){
            return;
        }
        LoopInfo loop = items.get(position);
        switch (holder.getItemViewType())
        {
            case 0: {
                // For a negative type with an empty name, -3 shows the play icon with no text, -2
                // shows the proposed-loops text with no icon, and any other negative type shows
                // the downvote icon. A named entry shows its name with no icon.
                if (loop.getType() < 0) {
                    if(loop.getLoopName() == null || loop.getLoopName().length() == 0) {
                        holder.headerText.setText("");
                        if(loop.getType() == -3) {
                            holder.demotedIcon.setVisibility(View.VISIBLE);
                            holder.demotedIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.play_icon));
                        }
                        else if(loop.getType() == -2){
                            holder.demotedIcon.setVisibility(View.GONE);
                            holder.headerText.setText(context.getString(R.string.proposed_loops));
                        }
                        else{
                            holder.demotedIcon.setVisibility(View.VISIBLE);
                            holder.demotedIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.downvote_icon));
                        }
                    }
                    else {
                        holder.demotedIcon.setVisibility(View.GONE);
                        holder.headerText.setText(items.get(position).getLoopName());
                    }
                }
                else{
                    if(loop.getType() == -2){
                        holder.demotedIcon.setVisibility(View.GONE);
                        holder.headerText.setText(context.getString(R.string.proposed_loops));
                    }
                    else{
                        // Reached for non-negative types, so a row such as the loop id number 1
                        // header shows no icon and no text.
                        holder.demotedIcon.setVisibility(View.GONE);
                        holder.headerText.setText("");
                    }
                }
            }
            break;
            case 1: {

                holder.loopItemView.setLoop(loop, position, true);
                // The row is highlighted when the session's selected loop and this loop are both
                // flagged current, or when their loop ids are equal; a null session or null loop
                // leaves it transparent.
                if(songData.songSession != null && loop != null && (
                                (songData.songSession.songData.GetSelectedLoop() != null && songData.songSession.songData.GetSelectedLoop().getIsCurrentLoop() && loop.isCurrentLoop()) ||
                                (songData.songSession.songData.GetSelectedLoop() != null && songData.songSession.songData.GetSelectedLoop().getLoopId() != null && songData.songSession.songData.GetSelectedLoop().getLoopId().equals(loop.getLoopId())))){
                    holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedwhite));
                }
                else{
                    // Set explicitly because a recycled holder keeps the previous row's
                    // background.
                    holder.background.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            }
        }
        // Every non-null holder is recorded after binding, whatever its view type.
        holders.add(holder);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface LoopActionListener{
        void onDismissRequested();
        void onLoopRequested(LoopNative loop);
        void onLoopPreviewed(LoopNative loopNative);
    }

    public static class LoopViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the fields for the holder's view type are looked up and the others stay null, so
         * type 0 holders have no loopItemView or background, and type 1 holders have no headerText
         * or demotedIcon.
         */
        SongLoopItemView loopItemView;
        TextView headerText;
        ImageView demotedIcon;
        View background;

        public LoopViewHolder(Context context, View v, int viewType) {
            super(v);
            switch (viewType)
            {
                case 0: {
                    headerText = v.findViewById(R.id.HeaderText);
                    demotedIcon = v.findViewById(R.id.Demoted);
                    break;
                }
                case 1: {
                    loopItemView = v.findViewById(R.id.SongLoopItemView);
                    background = v.findViewById(R.id.BG);
                    break;
                }
            }
        }
    }
}
