package com.pellabex.friends;

/**
 * Closes FriendActivity after an invite when its InviteFragment asks for that.
 */
class InviteListListener implements InviteFragment.InviteCallback {

    private final FriendActivity activity;

    InviteListListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInviteSent() {
        InviteFragment fragment = (InviteFragment) activity.pagerAdapter.getItem(1);
        if (fragment != null && fragment.isCloseAfterInvite()) {
            activity.finish();
        }
    }
}
