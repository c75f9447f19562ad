package com.pellabex.friends;

import android.view.View;

/**
 * The title's back button: behaves as the back key.
 */
class BackClickListener implements View.OnClickListener {

    private final FriendActivity activity;

    BackClickListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
