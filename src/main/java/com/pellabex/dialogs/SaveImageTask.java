/*
 * Writes the cropped image off the UI thread, then posts the result back with runOnUiThread, so
 * the context must be an Activity. For a cover photo it saves under the images path as the group
 * id plus ".jpg", marks the dialog saved and posts DeliverCroppedRunnable. Otherwise it calls
 * saveCrop(false) and lets ShowSaveResultRunnable handle the result.
 */
package com.pellabex.dialogs;

import android.app.Activity;

import com.pellabex.grouploop.ApplicationClass;

import java.io.File;

class SaveImageTask implements Runnable {
    final SaveCropClickListener clickListener;

    @Override
    public void run() {
        if (this.clickListener.forCoverPhoto) {
            // Example: with group id 42 the file is the images path followed by "/42.jpg".
            File saved = CropImageDialog.getCropView(this.clickListener.cropImageDialog).saveCropTo(((ApplicationClass) this.clickListener.context.getApplicationContext()).getImagesPath()
                    + "/" + Long.toString(this.clickListener.longValue) + ".jpg");
            // Set before posting, so the flag is already true when dismiss triggers the dismiss
            // listener.
            CropImageDialog.setSaved(this.clickListener.cropImageDialog, true);
            ((Activity) this.clickListener.context).runOnUiThread(new DeliverCroppedRunnable(this, saved));
            return;
        }
        ((Activity) this.clickListener.context).runOnUiThread(new ShowSaveResultRunnable(this, CropImageDialog.getCropView(this.clickListener.cropImageDialog).saveCrop(false)));
    }

    SaveImageTask(SaveCropClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
