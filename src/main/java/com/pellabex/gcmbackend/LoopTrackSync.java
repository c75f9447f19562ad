package com.pellabex.gcmbackend;

/**
 * Held by the application (ApplicationClass.loopTrackSync). A screen that lists groups sets a
 * GroupListener here; MyFcmListenerService tells it the id of each group a push message changed.
 */
public class LoopTrackSync {

    public interface GroupListener {
        void onGroupUpdated(String groupId);
    }

    private GroupListener groupListener;

    public GroupListener getGroupListener() {
        return groupListener;
    }

    public void setGroupListener(GroupListener groupListener) {
        this.groupListener = groupListener;
    }
}
