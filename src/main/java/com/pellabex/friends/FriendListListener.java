package com.pellabex.friends;

/**
 * Returns a chosen friend's name to the caller of FriendActivity, which opens that user's projects.
 */
class FriendListListener implements FriendListFragment.FriendListCallback {

    private final FriendActivity activity;

    FriendListListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFriendChosen(String userName) {
        activity.finishWithOpenGroups(userName);
    }
}
