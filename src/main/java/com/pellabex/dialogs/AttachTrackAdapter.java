/*
 * Lists TrackNative items in a RecyclerView as numbered rows, each with an attach button that
 * reports its position and track to an ItemClickListener. The adapter keeps the list it is given
 * rather than its own copy, so the row count and contents follow that list. Each row reads "N.
 * name", with N starting at 1.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.List;

public class AttachTrackAdapter extends RecyclerView.Adapter<AttachTrackAdapter.TrackViewHolder>
{
    public interface ItemClickListener
    {
        public void onItemClick(int position, TrackNative track);
    }

    private ItemClickListener listener;

    private final String tag = "Plain Recycler Adapter";

    Context context;
    List<TrackNative> tracks;

    public AttachTrackAdapter(Context context, List<TrackNative> tracks)
    {
        this.context = context;
        this.tracks = tracks;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only ever reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return tracks.size();
    }
    

    /**
     * For example, position 0 shows "1. " followed by GetSampleName(). The click handler looks the
     * track up again in tracks at click time, using the position captured at bind time.
     */
    @Override
    public void onBindViewHolder(final TrackViewHolder holder, final int position)
    {
        if(holder != null)
        {
            final TrackNative track = tracks.get(position);
            holder.title.setText(Integer.toString(position + 1) + ". " + track.GetSampleName());
            holder.attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null)
                        listener.onItemClick(position, tracks.get(position));
                }
            });
        }
    }
    

    /**
     * Inflates with attachToRoot false, because RecyclerView adds the row to the parent itself.
     */
    @Override
    public AttachTrackAdapter.TrackViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i)
    {
        //Load the view
        final View cardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attach_auto_trk_item_view, viewGroup, false);

        return new TrackViewHolder(cardView , viewGroup.getContext());
    }

    //Holds the views of a track row
    public static class TrackViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        TextView attachButton;

        /**
         * Each new holder loads roboto_light.ttf from assets again and applies it to both texts.
         */
        public TrackViewHolder(final View itemView, Context context)
        {
            super(itemView);
            title = itemView.findViewById(R.id.Text);
            attachButton = itemView.findViewById(R.id.Attach);

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

            title.setTypeface(tf);
            attachButton.setTypeface(tf);
        }
    }
}
