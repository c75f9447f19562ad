/*
 * Runs on the UI thread with the result of a non-cover crop save. A null file is treated as
 * failure: an error message is shown and the dialog is dismissed without setting saved. Otherwise
 * saved is set first, the listener gets the file, and the dismissal then reports true.
 */
package com.pellabex.dialogs;

import android.widget.Toast;
import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;

import java.io.File;

class ShowSaveResultRunnable implements Runnable {
    final SaveImageTask saveTask;
    final File savedFile;

    @Override
    public void run() {
        if (this.savedFile == null) {
            DialogHelper.showMessage(this.saveTask.clickListener.context, this.saveTask.clickListener.context.getString(R.string.error), Toast.LENGTH_LONG).show();
            CropImageDialog.getDialog(this.saveTask.clickListener.cropImageDialog).dismiss();
            return;
        }
        CropImageDialog.setSaved(this.saveTask.clickListener.cropImageDialog, true);
        if (CropImageDialog.getListener(this.saveTask.clickListener.cropImageDialog) != null) {
            CropImageDialog.getListener(this.saveTask.clickListener.cropImageDialog).onImageSaved(this.savedFile);
        }
        CropImageDialog.getDialog(this.saveTask.clickListener.cropImageDialog).dismiss();
    }

    ShowSaveResultRunnable(SaveImageTask saveTask, File savedFile) {
        this.saveTask = saveTask;
        this.savedFile = savedFile;
    }
}
