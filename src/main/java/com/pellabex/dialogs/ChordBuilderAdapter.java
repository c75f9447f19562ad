/*
 * Shows a list of chord labels, each row built from a StringPair whose first value is displayed
 * and whose second value is handed to the click listener as a key. Rows shrink to 90% while
 * pressed and spring back on release or cancel. The text is changed for display at bind time, but
 * the key goes out unchanged, so callers get the raw identifier and never the on-screen label. The
 * listener is read when a click happens, so setListener can be called or changed after rows are
 * bound.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.List;

public class ChordBuilderAdapter extends RecyclerView.Adapter<ChordBuilderAdapter.ChordViewHolder> {
   private List<StringPair> items;
   private ChordClickListener listener;
   private Context context;

   // data is passed into the constructor
   public ChordBuilderAdapter(Context context, List<StringPair> data) {
      this.context = context;
      this.items = data;
   }

   // inflates the row layout from xml when needed
   @Override
   public ChordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
      View view = mInflater.inflate(R.layout.chord_builder_item_view, parent, false);
      ChordViewHolder viewHolder = new ChordViewHolder(view);

      // Returning false leaves the event unconsumed, so the click listener set in onBindViewHolder
      // still fires after the press animation.
      viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
               case MotionEvent.ACTION_DOWN:
                  viewHolder.itemView.setScaleX(0.9f);
                  viewHolder.itemView.setScaleY(0.9f);
                  break;

               case MotionEvent.ACTION_UP:
                  viewHolder.itemView.setScaleX(1);
                  viewHolder.itemView.setScaleY(1);
                  break;

               // Cancel restores the scale too; otherwise a drag that the list takes over for
               // scrolling would leave the row shrunk.
               case MotionEvent.ACTION_CANCEL:
                  viewHolder.itemView.setScaleX(1);
                  viewHolder.itemView.setScaleY(1);
                  break;
            }
            return false;
         }
      });

      return viewHolder;
   }

   // binds the data to the view
   @Override
   public void onBindViewHolder(ChordViewHolder holder, int position) {
      if (holder != null) {
         StringPair pair = items.get(position);

         String text = pair.first;
         // Only the display text changes: "CSharp" becomes "C#", while pair.second still carries
         // the original key.
         text = text.replace("Sharp", "#");
         holder.textView.setText(text);
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null)
                  listener.onItemClick(position, pair.second);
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
      // RecyclerView reuses holders only within one view type, so with a distinct type per
      // position a holder is only ever rebound to the same row.
      return position;
   }

   // stores and recycles views as they are scrolled off screen
   public static class ChordViewHolder extends RecyclerView.ViewHolder {
      TextView textView;
      ConstraintLayout container;

      public ChordViewHolder(View itemView) {
         super(itemView);
         textView = itemView.findViewById(R.id.Text);
         container = itemView.findViewById(R.id.ConstraintLayout);
      }
   }

   public interface ChordClickListener {
      void onItemClick(int position, String key);
   }

   public void setListener(ChordClickListener listener) {
      this.listener = listener;
   }
}
