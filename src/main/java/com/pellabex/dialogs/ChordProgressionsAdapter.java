/*
 * Lists chord progression names, showing each entry without its extension, and highlights one
 * selected row with a background view. Selection is held in selectedPosition plus selectedHolder.
 * Binding marks the matching row and remembers its holder. A click hides the remembered holder's
 * background, shows the tapped one and stores the new position before notifying the listener. The
 * listener receives the full item string, extension included.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class ChordProgressionsAdapter extends RecyclerView.Adapter<ChordProgressionsAdapter.ProgressionViewHolder> {
   String selectedItem;
   int selectedPosition;
   ProgressionViewHolder selectedHolder;

   List<String> items;
   private ProgressionClickListener listener;
   Context context;
   private final String adapterName = "Plain Recycler Adapter";

   // data is passed into the constructor
   public ChordProgressionsAdapter(Context context, List<String> data) {
      this.context = context;
      this.items = data;
      selectedItem = "";
      selectedPosition = -1;
   }

   // inflates the row layout from xml when needed
   @Override
   public ProgressionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
      final View view = mInflater.inflate(R.layout.chord_progressions_list_item, parent, false);
      return new ProgressionViewHolder(view);
   }

   // binds the data to the view
   @Override
   public void onBindViewHolder(final ProgressionViewHolder holder, int position) {
      if (holder != null) {
         String chordProgName = items.get(position);
         // Each item must contain a '.', because lastIndexOf returns -1 otherwise and substring(0,
         // -1) throws; "Blues.mid" is shown as "Blues".
         chordProgName = chordProgName.substring(0, chordProgName.lastIndexOf('.'));
         holder.textView.setText(chordProgName);

         if (position == selectedPosition || items.get(position).equals(selectedItem)) {
            holder.background.setVisibility(View.VISIBLE);
            // The holder is remembered so a later click can clear this highlight directly without
            // rebinding the list.
            selectedHolder = holder;
         }
         else {
            holder.background.setVisibility(View.INVISIBLE);
         }

         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(selectedHolder != null)
                  selectedHolder.background.setVisibility(View.INVISIBLE);
               holder.background.setVisibility(View.VISIBLE);

               // The position is read from the holder at click time rather than captured at bind
               // time, so the stored index follows the row if items shift.
               selectedPosition = holder.getAdapterPosition();
               selectedHolder = holder;

               if (getListener() != null)
                  getListener().onItemClick(holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
            }
         });
      }
   }

   // total number of rows
   @Override
   public int getItemCount() {
      return items.size();
   }

   // each row gets its own view type
   @Override
   public int getItemViewType(int position) {
      return position;
   }

   // stores and recycles views as they are scrolled off screen
   public static class ProgressionViewHolder extends RecyclerView.ViewHolder {
      TextView textView;
      View background;

      public ProgressionViewHolder(View itemView) {
         super(itemView);
         textView = itemView.findViewById(R.id.Text);
         background = itemView.findViewById(R.id.BG);
      }
   }

   private ChordProgressionsAdapter.ProgressionClickListener getListener(){
      return listener;
   }

   public interface ProgressionClickListener {
      void onItemClick(int position, String item);
   }

   /**
    * This only stores the index; the highlight changes when rows are next bound.
    */
   public void setSelectedPosition(int pos){
      selectedPosition = pos;
   }

   public void setListener(ProgressionClickListener listener) {
      this.listener = listener;
   }
}
