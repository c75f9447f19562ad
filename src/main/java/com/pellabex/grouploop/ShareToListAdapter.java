/*
 * Backs a list of share targets from two parallel lists, a title and a drawable resource id per
 * row. Row views are reused through a holder stored in each view's tag. Row 0 is drawn with its
 * overlay shown and clickable, and tapping the overlay shows a not-available message. Every other
 * row hides the overlay and the add button.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;

import java.util.ArrayList;

public class ShareToListAdapter extends BaseAdapter {

    private ArrayList<String> titles;
    private SharedPreferences prefs;
    private boolean loaded;
    private final String tagName="Share To List Adapter";
    private ArrayList<Integer> icons;
    private Context context;

    private class ShareToViewHolder {
        TextView title;
        ImageView icon;
        View blackedOutLayout;
        ImageView addButton;
    }

    public interface OnShareSelectedListener {
    }

    private OnShareSelectedListener listener;

    public void setListener(OnShareSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * icons must hold at least as many entries as titles, since getView reads icons at each title
     * position.
     */
    public ShareToListAdapter(Context context, ArrayList<String> titles, ArrayList<Integer> icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;

        prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);

        loaded = false;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place rather than its title.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = convertView;
        ShareToViewHolder holder = null;

        // A new row is inflated without a parent, and its child views are looked up once and kept
        // in the tag; recycled rows skip this step.
        if (newView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            newView = inflater.inflate(R.layout.share_to_list_item, null);
            holder = new ShareToViewHolder();
            holder.title =
                    newView.findViewById(R.id.ShareToTitle);
            holder.icon = newView.findViewById(R.id.Icon);
            holder.blackedOutLayout = newView.findViewById(R.id.BlackedOutLayout);
            holder.addButton = newView.findViewById(R.id.AddButton);

            // The font is loaded from assets for each newly inflated row, not on every bind.
            final Typeface customTypeFace =
                    Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
            holder.title.setTypeface(customTypeFace);

            newView.setTag(holder);
        }

        // Read back from the tag on both paths, so convertView must be a row this adapter built.
        holder = (ShareToViewHolder) newView.getTag();

        String recName = titles.get(position);

        holder.title.setText(recName);
        holder.icon.setImageResource(icons.get(position));

        // The add button's visibility is changed only in the else branch.
        if (position == 0) {
            holder.blackedOutLayout.setVisibility(View.VISIBLE);
            holder.blackedOutLayout.setClickable(true);
            holder.blackedOutLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showMessage(context,context.getString(R.string.not_available_now),Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Both clickability and visibility are reset, because a recycled view may last have
            // been bound as row 0.
            holder.blackedOutLayout.setClickable(false);
            holder.blackedOutLayout.setVisibility(View.GONE);

            holder.addButton.setClickable(false);
            holder.addButton.setVisibility(View.GONE);
        }

        return newView;
    }


}
