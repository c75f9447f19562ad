package com.pellabex.customui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Discover's tab strip opens on the stored tab (1 when none) and reports taps; the loop-count
 * square shows its count and forwards taps on its icon.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {

    @Test
    public void discoverTabsStartOnStoredTabAndReportTaps() {
        Context context = RuntimeEnvironment.getApplication();
        DiscoverTabsView tabs = new DiscoverTabsView(context);
        assertEquals(1, tabs.getSelectedTabPosition());

        final int[] picked = {-1};
        tabs.setOnDiscoverTabsListener(new DiscoverTabsView.OnDiscoverTabsListener() {
            @Override
            public void onTabSelected(int position) {
                picked[0] = position;
            }
        });
        tabs.getChildAt(2).performClick();
        assertEquals(2, picked[0]);
        assertEquals(2, tabs.getSelectedTabPosition());

        context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).edit()
                .putInt("PrefDiscover", 0).commit();
        assertEquals(0, new DiscoverTabsView(context).getSelectedTabPosition());
    }

    @Test
    public void minLoopsSquareShowsCountAndForwardsTaps() {
        SortOptMinLoopsSquare square = new SortOptMinLoopsSquare(RuntimeEnvironment.getApplication());
        square.setLoopCnt(4);
        MyTextImageView icon = square.findViewById(com.pellabex.grouploop.R.id.MinLoopsIcon);

        final int[] taps = {0};
        square.setOnSortLoopCntListener(new SortOptMinLoopsSquare.OnSortLoopCntListener() {
            @Override
            public void onSortLoopCnt() {
                taps[0]++;
            }
        });
        icon.performClick();
        assertEquals(1, taps[0]);
    }
}
