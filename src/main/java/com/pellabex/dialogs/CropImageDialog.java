/*
 * Builds and immediately shows a full-screen dialog for cropping an image, with rotate and zoom
 * buttons that act on the crop view. The OK button hands off to SaveCropClickListener, which saves
 * on a background thread. The result runnables then notify the listener, set the saved flag and
 * dismiss the dialog. The dismiss listener reports that flag, so onDismissed gets true only when a
 * save task has set it before dismissal. The static accessors let those package classes reach this
 * dialog's private fields.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CollabGroup;
import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.CropImageView;
import com.pellabex.grouploop.R;

import java.io.File;

public class CropImageDialog{

    private CropImageView cropView;
    private BaseDialog cropDialog;
    private CropResultListener listener;
    /**
     * Written by the save task or a result runnable before they dismiss; read by the dismiss
     * listener.
     */
    private boolean saved = false;

    public void setListener(CropResultListener listener){
        this.listener = listener;
    }

    /**
     * Has an effect only once the constructor has created the crop view. After an early return in
     * the constructor it does nothing.
     */
    public void setImagePath(String imagePath){
        if (cropView != null){
            cropView.setBitmapPath(imagePath);
        }
    }

    /**
     * onImageSaved receives the written file; onDismissed receives whether the saved flag was set
     * when the dialog closed.
     */
    public interface CropResultListener{
        void onImageSaved(File image);

        void onDismissed(boolean result);
    }

    /**
     * Package-level accessors for the save task and the result runnables, which hold only a
     * reference to this object.
     */
    static CropImageView getCropView(CropImageDialog dialog) {
        return dialog.cropView;
    }

    static BaseDialog getDialog(CropImageDialog dialog) {
        return dialog.cropDialog;
    }

    static CropResultListener getListener(CropImageDialog dialog) {
        return dialog.listener;
    }

    static void setSaved(CropImageDialog dialog, boolean saved) {
        dialog.saved = saved;
    }

    public CropImageDialog(Context context, boolean forCoverPhoto,
                           CollabGroup group) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        // Becomes the saved file's name for cover photos and stays 0 otherwise; group is only read
        // in the cover-photo case.
        long groupId = 0;

        if (forCoverPhoto){
            // Without a group id the constructor stops here: no dialog is built or shown, and
            // cropView and cropDialog stay null.
            if (group.getId() == null)
                return;

            groupId = group.getId();
        }

        cropDialog = new BaseDialog(context);
        cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The context is cast to Activity to inflate the layout, so callers must pass an Activity.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.crop_image_layout, null);
        cropDialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = cropDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the window fill the entire dialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        View dividerView = cropDialog.findViewById(cropDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dividerView != null){
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }

        cropView = view.findViewById(R.id.CropImageView);
        cropView.setForCoverPhoto(forCoverPhoto);

        ImageView rotateButton = view.findViewById(R.id.Rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotate();
            }
        });

        ImageView zoomIn = view.findViewById(R.id.ZoomIn);
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.zoom(true);
            }
        });

        ImageView zoomOut = view.findViewById(R.id.ZoomOut);
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.zoom(false);
            }
        });

        TextView okButton = view.findViewById(R.id.OkButton);
        okButton.setTypeface(typeface);

        // Passes the group id so the save task can name the cover-photo file.
        okButton.setOnClickListener(new SaveCropClickListener(this, forCoverPhoto, context, groupId));

        // Back dismisses the dialog. Returning true for every key consumes all key events, so the
        // dialog's default back handling never runs.
        cropDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cropDialog.dismiss();
                }

                return true;
            }
        });

        cropDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports the saved flag, which the save path sets before it calls dismiss.
                if (listener != null){
                    listener.onDismissed(saved);
                }
            }
        });

        cropDialog.setCancelable(true);
        // The dialog is shown as part of construction; this class has no separate show method.
        cropDialog.show();
    }
}
