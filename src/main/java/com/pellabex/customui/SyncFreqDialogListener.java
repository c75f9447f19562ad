package com.pellabex.customui;

import android.content.Context;

import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.grouploop.R;

import app.tasks.CoroutineAsyncTask;
import app.tasks3.DetectBaseFreqAsync;

/**
 * The sync frequency question: a synced track's confirm removes the sync; otherwise the sample's
 * pitch is detected and the track synced to it, or, when no pitch is found, left unsynced with a
 * message. The panel's labels follow either way.
 */
class SyncFreqDialogListener implements ConfirmDialog.ConfirmListener {

    private final InstrPropertiesView view;
    private final boolean hasSyncFreq;

    SyncFreqDialogListener(InstrPropertiesView view, boolean hasSyncFreq) {
        this.view = view;
        this.hasSyncFreq = hasSyncFreq;
    }

    @Override
    public void onConfirm() {
        if (hasSyncFreq) {
            view.track.setHas_sync_freq(false);
            view.refreshReverseAndSync();
            return;
        }
        new DetectBaseFreqAsync(view.track, new DetectBaseFreqAsync.FreqListener() {
            @Override
            public void onResult(boolean detected) {
                view.track.setHas_sync_freq(detected);
                if (!detected) {
                    Context context = view.getContext();
                    new ConfirmDialog(context, context.getString(R.string.sync_freq_title), context.getString(R.string.unable_sync_freq), false, true);
                }
                view.refreshReverseAndSync();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    @Override
    public void onCancel() {
    }
}
