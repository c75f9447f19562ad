/*
 * Builds a full-screen, transparent, non-dimmed confirmation dialog and shows it as soon as the
 * controller is constructed, then reports the user's choice through SaveChangesListener. The OK
 * and Cancel buttons each vibrate, call onSave or onCancel, and dismiss the dialog. Tapping the
 * backdrop dismisses it without a callback. Handlers read the listener through static accessors at
 * tap time, so setListener can be called after the constructor even though the dialog is already
 * visible.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.dialogviews.SaveChangesDialogView;
import com.pellabex.grouploop.R;

public class SaveChangesDialogController {
   private SaveChangesListener listener;
   private BaseDialog dialog;
   private Context context;

   public interface SaveChangesListener{
      void onSave();
      void onCancel();
   }

   public SaveChangesDialogController(Context context){
      this.context = context;
      // buildDialog ends with show(), so each new controller puts a dialog on screen right away.
      buildDialog();
   }

   private void buildDialog(){
      dialog = new BaseDialog(context);
      // A transparent window background lets the custom view's own backdrop show instead of the
      // default dialog frame.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

      final SaveChangesDialogView dialogView = new SaveChangesDialogView(context);

      dialog.setContentView(dialogView);
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // Remove dimming

      // set width of dialog
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      Window window = dialog.getWindow();
      params.copyFrom(window.getAttributes());
      // MATCH_PARENT in both directions makes the window cover the screen, so the backdrop
      // FrameLayout can catch taps anywhere around the dialog content.
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);

      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setNavigationBarColor(Color.BLACK);

      // getIdentifier returns 0 when the name is not found, and findViewById then yields null,
      // hence the null check below.
      int resourceId = dialog.getContext().getResources().
              getIdentifier("android:id/titleDivider", null, null);
      View titleDivider = dialog.findViewById(resourceId);
      if (titleDivider != null)
         titleDivider.setBackgroundColor(android.graphics.Color.TRANSPARENT);

      final FrameLayout background = dialogView.findViewById(R.id.Background);
      // Tapping the backdrop dismisses without calling onSave or onCancel. dismiss() does not
      // trigger the cancel listener.
      background.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            getDialog(SaveChangesDialogController.this).dismiss();
         }
      });

      ImageView OK = dialogView.findViewById(R.id.OK);
      OK.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            vibrateOnPress(SaveChangesDialogController.this);

            // The listener runs before dismiss(); with no listener set, OK still closes the
            // dialog.
            if(getListener(SaveChangesDialogController.this) != null)
               getListener(SaveChangesDialogController.this).onSave();

            getDialog(SaveChangesDialogController.this).dismiss();
         }
      });

      ImageView cancel = dialogView.findViewById(R.id.Cancel);
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            vibrateOnPress(SaveChangesDialogController.this);

            if(getListener(SaveChangesDialogController.this) != null)
               getListener(SaveChangesDialogController.this).onCancel();

            getDialog(SaveChangesDialogController.this).dismiss();
         }
      });

      // The dialog is not cancelable and ignores outside touches, so this runs only if cancel() is
      // called on the dialog directly. The Cancel button reports onCancel itself.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
            if(getListener(SaveChangesDialogController.this) != null)
               getListener(SaveChangesDialogController.this).onCancel();
         }
      });

      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {

         }
      });

      // With these two calls, the back key and outside touches do nothing, so the buttons and the
      // backdrop are the only ways to close the dialog.
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

   static void vibrateOnPress(SaveChangesDialogController c){
      c.vibrate();
   }

   private void vibrate(){
      // The preference defaults to true, so vibration stays on until it is turned off.
      SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
      if (prefs.getBoolean("PrefVibOnTouch", true)) {
         // API 26 and later use a 15 ms one-shot at amplitude 200 out of 255. Older versions only
         // accept a duration and vibrate for 30 ms.
         if (android.os.Build.VERSION.SDK_INT >= 26)
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
         else
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
      }
   }

   /**
    * These static accessors let the anonymous listeners reach the private fields through an
    * explicit controller reference.
    */
   static BaseDialog getDialog(SaveChangesDialogController c){
      return c.dialog;
   }

   static SaveChangesListener getListener(SaveChangesDialogController c){
      return c.listener;
   }

   public void setListener(SaveChangesListener listener) {
      this.listener = listener;
   }
}
