/*
 * Shows purchasable items as cards and reports a tapped card's key to a listener. Each ListItem
 * supplies one icon resource for all three icon slots, plus amount, type, price and description
 * text. Its key decides the icon tint and which of three layouts the card uses: a compact watch-ad
 * card, a bare manage button, or the full product card. Taps are handled entirely in a touch
 * listener that animates the press and fires the callback when the finger lifts.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.NewButton;
import com.pellabex.grouploop.R;

import java.util.List;

public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.PurchaseViewHolder> {
   private List<ListItem> items;
   private PurchaseClickListener listener;
   private Context context;

   // data is passed into the constructor
   public PurchaseListAdapter(Context context, List<ListItem> data) {
      this.context = context;
      this.items = data;
   }

   // inflates the row layout from xml when needed
   @Override
   public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
      View view = mInflater.inflate(R.layout.purchase_item_view, parent, false);
      PurchaseViewHolder viewHolder = new PurchaseViewHolder(view);

      return viewHolder;
   }

   // binds the data to the view
   @Override
   public void onBindViewHolder(PurchaseViewHolder holder, int position) {
      if (holder != null) {
         ListItem item = items.get(position);
         holder.icon1.setImageResource(item.iconRes);
         holder.icon2.setImageResource(item.iconRes);
         holder.icon3.setImageResource(item.iconRes);

         holder.amountText.setText(item.amount);
         holder.typeText.setText(item.type);
         holder.priceText.setText(item.price);
         holder.descText.setText(item.description);

         // Two keys tint their icons with the sampler color. Every other row has its tint removed
         // so a tint from an earlier bind of this holder does not linger.
         if(item.key.equals("lunarlabs.bandpass.samples.promo.50") || item.key.equals("WatchAdSample")) {
            ImageViewCompat.setImageTintList(holder.icon1, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sampler)));
            ImageViewCompat.setImageTintList(holder.icon2, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sampler)));
            ImageViewCompat.setImageTintList(holder.icon3, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sampler)));
         }
         else{
            ImageViewCompat.setImageTintList(holder.icon1, null);
            ImageViewCompat.setImageTintList(holder.icon2, null);
            ImageViewCompat.setImageTintList(holder.icon3, null);
         }

         // Watch-ad rows show only the third icon on a darker rim and hide the amount text, which
         // keeps its space because it is INVISIBLE rather than GONE.
         if(item.key.equals("WatchAdLoop") ||
                 item.key.equals("WatchAdSample") ||
                 item.key.equals("WatchAdFeature")){

            holder.amountText.setVisibility(View.INVISIBLE);
            holder.manageButton.setVisibility(View.GONE);
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_mode_darker_rim));
            holder.icon1.setVisibility(View.GONE);
            holder.icon2.setVisibility(View.GONE);
            holder.icon3.setVisibility(View.VISIBLE);
         }
         else if(item.key.equals("Manage")){
            holder.container.setVisibility(View.GONE);
            holder.manageButton.setVisibility(View.VISIBLE);
            holder.icon3.setVisibility(View.GONE);
         }
         else{
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_mode_rim));
            holder.container.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.VISIBLE);
            holder.icon2.setVisibility(View.VISIBLE);
            holder.icon3.setVisibility(View.GONE);
            holder.amountText.setVisibility(View.VISIBLE);
            holder.manageButton.setVisibility(View.GONE);
         }

         // The listener is attached at bind time so it can capture this row's item and report
         // item.key.
         holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               int action = event.getAction();
               switch (action) {
                  case MotionEvent.ACTION_DOWN:
                     holder.itemView.setScaleX(0.9f);
                     holder.itemView.setScaleY(0.9f);
                     break;

                  case MotionEvent.ACTION_UP:
                     holder.itemView.setScaleX(1);
                     holder.itemView.setScaleY(1);

                     // The position is read from the holder when the finger lifts, not captured at
                     // bind time.
                     int position = holder.getAdapterPosition();
                     if (listener != null)
                        listener.onItemClick(position, item.key);
                     break;

                  case MotionEvent.ACTION_CANCEL:
                     holder.itemView.setScaleX(1);
                     holder.itemView.setScaleY(1);
                     break;
               }
               // Returning true consumes each event, so the row's own click handling is bypassed
               // and ACTION_UP above is the only place a tap is reported.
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
   public static class PurchaseViewHolder extends RecyclerView.ViewHolder {

      TextView amountText;
      TextView typeText;
      TextView descText;
      TextView priceText;
      ImageView icon1;
      ImageView icon2;
      ImageView icon3;
      NewButton manageButton;
      ConstraintLayout container;

      public PurchaseViewHolder(View itemView) {
         super(itemView);

         amountText = itemView.findViewById(R.id.Amount);
         typeText = itemView.findViewById(R.id.Type);
         descText = itemView.findViewById(R.id.Desc);
         priceText = itemView.findViewById(R.id.Price);

         icon1 = itemView.findViewById(R.id.Icon1);
         icon2 = itemView.findViewById(R.id.Icon2);
         icon3 = itemView.findViewById(R.id.Icon3);

         manageButton = itemView.findViewById(R.id.ManageSubs);
         container = itemView.findViewById(R.id.ConstraintLayout);
      }
   }

   public interface PurchaseClickListener {
      void onItemClick(int position, String key);
   }

   /**
    * The listener is read when a touch ends, so setting it after rows are bound still takes
    * effect.
    */
   public void setListener(PurchaseClickListener listener) {
      this.listener = listener;
   }

}
