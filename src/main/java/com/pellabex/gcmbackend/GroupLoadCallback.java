package com.pellabex.gcmbackend;

import tasks.GetChatThreadTask;

import com.pellabex.grouploop.ApplicationClass;

import java.util.ArrayList;

import model.ChatThread;

/**
 * Listener for fetchMessage. It puts the loaded thread first in app.chatThreads, creating the list
 * if needed, and then refreshes chats on the main thread.
 */
class GroupLoadCallback implements GetChatThreadTask.Listener {
    final ApplicationClass app;
    GroupLoadCallback(MyFcmListenerService service, ApplicationClass app) {
        this.app = app;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onLoaded(ChatThread chat_thread) {
        if(app.chatThreads == null)
            app.chatThreads = new ArrayList<>();
        // Index 0 keeps the newest thread first.
        app.chatThreads.add(0, chat_thread);

        MyFcmListenerService.runOnMainThread(new ReloadRunnable(this));
    }
}
