/*
 * Keeps the activity it was made for and finishes it on any broadcast it receives; the intent is
 * not checked, so the receiver's registration decides which broadcasts count.
 */
package com.pellabex.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes FriendActivity on the "FinishIt" broadcast.
 */
class FinishBroadcastReceiver extends BroadcastReceiver {

    private final FriendActivity activity;

    FinishBroadcastReceiver(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
