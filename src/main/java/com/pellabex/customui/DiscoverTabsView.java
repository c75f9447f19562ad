/*
 * Builds three equal-width text tabs in a row and dims all but the selected one. The starting tab
 * comes from a stored preference, which this view only reads. A tap first updates the selection
 * and then reports the tapped position to the listener.
 */
package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * Discover's three search tabs: projects (0), tags (1) and users (2). It opens on the tab last
 * stored under PrefDiscover (1 when none); a tap selects a tab and tells the listener.
 */
public class DiscoverTabsView extends LinearLayout {

    public interface OnDiscoverTabsListener {
        void onTabSelected(int position);
    }

    private OnDiscoverTabsListener listener;
    private TextView[] tabs;
    private int selected;

    public DiscoverTabsView(Context context) {
        super(context);
        init(context);
    }

    public DiscoverTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.projects, R.string.tags, R.string.users};
        tabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(ContextCompat.getColor(context, R.color.white));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener runs, so getSelectedTabPosition
                    // already returns the tapped tab inside onTabSelected.
                    select(position);
                    if (listener != null)
                        listener.onTabSelected(position);
                }
            });
            // Width 0 with weight 1 gives each of the three tabs a third of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs[i] = tab;
        }
        // Reads key PrefDiscover from the private preferences file com.pellabex.grouploop, with 1
        // when the key is absent.
        select(context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                .getInt("PrefDiscover", 1));
    }

    private void select(int position) {
        // Any out-of-range position, such as a stored 5 or -1, falls back to 1, the tags tab.
        if (position < 0 || position >= tabs.length)
            position = 1;
        selected = position;
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setAlpha(i == position ? 1f : 0.5f);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public void setOnDiscoverTabsListener(OnDiscoverTabsListener l) {
        listener = l;
    }
}
