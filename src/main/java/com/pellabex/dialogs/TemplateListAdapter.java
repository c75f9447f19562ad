/*
 * Lists loop templates, highlighting the selected row and marking the default template with a
 * label. The default index is read from shared preferences once at construction and can be
 * replaced with setDefaultPosition. The text color passed in, or -1, decides whether rows use a
 * fixed color or the layout's own colors. Taps and long presses report the bound position and its
 * LoopTemplate to a TemplateClickListener.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import app.model.LoopTemplate;

import java.util.List;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {
   String selectedItem;
   int selectedPosition;

   List<LoopTemplate> items;
   private TemplateClickListener listener;
   Context context;
   private final String adapterName = "Plain Recycler Adapter";
   int textColor;
   boolean showSeparator;
   private int defaultPosition;

   // data is passed into the constructor
   public TemplateListAdapter(Context context, List<LoopTemplate> data, int textColor,
                                                 boolean showSeparator) {
      this.context = context;
      this.items = data;
      selectedItem = "";
      selectedPosition = -1;
      this.textColor = textColor;
      this.showSeparator = showSeparator;

      SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
      // If the preference is missing it falls back to 0, so the first template carries the default
      // label until another index is saved.
      defaultPosition = prefs.getInt("PrefDefaultTemplate", 0);
   }

   // inflates the row layout from xml when needed
   @Override
   public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
      final View view = mInflater.inflate(R.layout.loop_templates_list_item, parent, false);
      return new TemplateViewHolder(view, parent.getContext(), textColor, showSeparator);
   }

   // binds the data to the view
   @Override
   public void onBindViewHolder(TemplateViewHolder holder, int position) {
      if (holder != null) {
         holder.textView.setText(items.get(position).getName());

         // A selected row gets the light text color and a visible background. The else branch
         // restores the normal color so a holder rebound as unselected loses the highlight.
         if (position == selectedPosition || items.get(position).equals(selectedItem)) {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.offwhite2));
            holder.background.setVisibility(View.VISIBLE);
         }
         else {
            // -1 means no override. Because -1 is also the int value of opaque white, white cannot
            // be forced here and falls back to the layout colors.
            if (textColor != -1)
               holder.textView.setTextColor(textColor);
            else
               holder.textView.setTextColor(holder.layoutTextColors);
            // The background is GONE and gives up its space, while the default label below uses
            // INVISIBLE and keeps its space when hidden.
            holder.background.setVisibility(View.GONE);
         }

         if(position == defaultPosition)
            holder.defaultLabel.setVisibility(View.VISIBLE);
         else
            holder.defaultLabel.setVisibility(View.INVISIBLE);

         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (getListener() != null)
                  getListener().onItemClick(position, items.get(position));
            }
         });

         holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               if (getListener() != null)
                  getListener().onItemLongClick(position, items.get(position));
               // Returning true marks the long press as handled, so a normal click is not also
               // delivered for the same gesture.
               return true;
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
   public static class TemplateViewHolder extends RecyclerView.ViewHolder {
      TextView textView;
      TextView defaultLabel;
      View background;
      ColorStateList layoutTextColors;

      public TemplateViewHolder(View itemView, Context context, int textColor, boolean showSeparator) {
         super(itemView);
         textView = itemView.findViewById(R.id.Text);
         defaultLabel = itemView.findViewById(R.id.Default);
         background = itemView.findViewById(R.id.BG);
         // The colors are captured before the override below, so the layout's original colors stay
         // available for restoring unselected rows.
         layoutTextColors = textView.getTextColors();

         if(textColor != -1)
            textView.setTextColor(textColor);

         // This is decided once when the holder is built, since showSeparator is set only in the
         // adapter's constructor.
         if(!showSeparator){
            View view = itemView.findViewById(R.id.SepLine);
            view.setVisibility(View.GONE);
         }
      }
   }

   private TemplateListAdapter.TemplateClickListener getListener(){
      return listener;
   }

   public interface TemplateClickListener {
      void onItemClick(int position, LoopTemplate template);
      void onItemLongClick(int position, LoopTemplate template);
   }

   /**
    * This only stores the index; the label moves when rows are next bound.
    */
   public void setDefaultPosition(int pos){
      defaultPosition = pos;
   }

   public void setListener(TemplateListAdapter.TemplateClickListener listener) {
      this.listener = listener;
   }
}
