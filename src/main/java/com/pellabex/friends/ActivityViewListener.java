package com.pellabex.friends;

/**
 * Registered on the application while FriendActivity is in the foreground, so the application can
 * tell which screen is showing.
 */
class ActivityViewListener {

    private final FriendActivity activity;

    ActivityViewListener(FriendActivity activity) {
        this.activity = activity;
    }

    public FriendActivity getActivity() {
        return activity;
    }
}
