/*
 * Takes the result of a single chat thread load. It puts the loaded thread at the front of the
 * app's thread list, creating the list when it is absent, and then runs ReloadRunnable on the main
 * thread. A failed load changes nothing.
 */
package com.pellabex.gcmbackend;

import app.tasks3.GetSingleChatAsync;

import com.pellabex.grouploop.ApplicationClass;

import java.util.ArrayList;

import app.model.ChatRoomStatus;

class GroupLoadCallback implements GetSingleChatAsync.SingleChatListener {
    final ApplicationClass app;
    GroupLoadCallback(MyFcmListenerService service, ApplicationClass app) {
        this.app = app;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onChatLoaded(ChatRoomStatus chat_thread) {
        if(app.chatThreads == null)
            app.chatThreads = new ArrayList<>();
        app.chatThreads.add(0, chat_thread);

        MyFcmListenerService.runOnMainThread(new ReloadRunnable(this));
    }
}
