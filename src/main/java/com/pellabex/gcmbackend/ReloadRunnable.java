/*
 * Main-thread task that makes the app refresh its chat threads after a loaded thread arrives.
 */
package com.pellabex.gcmbackend;

class ReloadRunnable implements Runnable {
    final GroupLoadCallback owner;
    ReloadRunnable(GroupLoadCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.app.refreshChatThreads(true);
    }
}
