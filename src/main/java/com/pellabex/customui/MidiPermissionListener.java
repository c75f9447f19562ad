package com.pellabex.customui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pellabex.dialogs.ConfirmDialog;

/**
 * The answer to "MIDI needs a permission": the action (or OK) opens the app's page in the system
 * settings, where the user can grant it; dismissing or cancelling does nothing.
 */
class MidiPermissionListener implements MyToast.ActionCallback, ConfirmDialog.ConfirmListener {

    private final Context context;

    MidiPermissionListener(TrackStackPropertiesView view) {
        context = view.getContext();
    }

    MidiPermissionListener(AutomationTrackPropertiesView view) {
        context = view.getContext();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAction() {
        openAppSettings();
    }

    @Override
    public void onConfirm() {
        openAppSettings();
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onCancel() {
    }
}
