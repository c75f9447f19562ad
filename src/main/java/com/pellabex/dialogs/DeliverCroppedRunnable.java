/*
 * Runs on the UI thread after a cover-photo crop is written: it hands the file to the dialog's
 * listener, if one is set, then dismisses, which makes the dismiss listener report the saved flag
 * that SaveImageTask already set.
 */
package com.pellabex.dialogs;

import java.io.File;

class DeliverCroppedRunnable implements Runnable {
    final SaveImageTask saveTask;
    final File savedFile;

    @Override
    public void run() {
        if (CropImageDialog.getListener(this.saveTask.clickListener.cropImageDialog) != null) {
            CropImageDialog.getListener(this.saveTask.clickListener.cropImageDialog).onImageSaved(this.savedFile);
        }
        CropImageDialog.getDialog(this.saveTask.clickListener.cropImageDialog).dismiss();
    }

    DeliverCroppedRunnable(SaveImageTask saveTask, File savedFile) {
        this.saveTask = saveTask;
        this.savedFile = savedFile;
    }
}
