/*
 * Starts a new background thread running SaveImageTask on each OK tap, carrying the dialog, the
 * cover-photo flag, the context (cast to Activity later) and the group id used as the file name.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

class SaveCropClickListener implements View.OnClickListener {
    final CropImageDialog cropImageDialog;
    final boolean forCoverPhoto;
    final Context context;
    final long longValue;

    @Override
    public void onClick(View v) {
        new Thread(new SaveImageTask(this)).start();
    }

    SaveCropClickListener(CropImageDialog cropImageDialog, boolean forCoverPhoto, Context context, long longValue) {
        this.cropImageDialog = cropImageDialog;
        this.forCoverPhoto = forCoverPhoto;
        this.context = context;
        this.longValue = longValue;
    }
}
