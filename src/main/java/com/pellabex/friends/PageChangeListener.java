/*
 * Runs on every tab change and closes the soft keyboard only when some view in the activity has
 * focus, using that view's window token; with no focused view or no input service it does nothing.
 */
package com.pellabex.friends;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Hides the soft keyboard when the user moves to another tab.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final FriendActivity activity;

    PageChangeListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
