/*
 * Shows a full-screen dialog where the user types a promo code, sends it to the server in a
 * background task, and reports the outcome in a follow-up message dialog. The OK handler checks
 * for an API client and a code of at least six characters before starting UnlockCodeTask. The task
 * works through the shared context and app fields, so it keeps running after this dialog is
 * dismissed. It saves the returned profile to disk and installs it on the application object for
 * the two unlock results. Listener callbacks report only the user's button choice, not the
 * server's answer.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.UserProfile;
import app.autosave.UserDiskWriter;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.dialogs.BaseDialog;
import bandpass.endpoint.BandpassClient;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.dialogviews.PromoCodeDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.io.IOException;

public class PromoCodeDialog {

    public interface PromoCodeListener {

        void onCancelled();

        void onCodeSubmitted();

    }

    private BaseDialog dialog;
    /**
     * Kept so the task and helper methods can still reach resources and system services after the
     * dialog closes.
     */
    private Context context;
    private EditText codeInput;
    private ApplicationClass app;

    private PromoCodeListener listener;

    public void setListener(PromoCodeListener listener) {
        this.listener = listener;
    }

    public PromoCodeDialog(Context context) {

        this.context = context;

        app = (ApplicationClass) context.getApplicationContext();

        dialog = new BaseDialog(context);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PromoCodeDialogView promoCodeDialogView = new PromoCodeDialogView(context);
        dialog.setContentView(promoCodeDialogView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);


        int divierID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierID);
        if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

        // Background taps dismiss without calling the listener, unlike the Cancel button.
        FrameLayout bg = promoCodeDialogView.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        codeInput = promoCodeDialogView.findViewById(R.id.EnterText);

        TextView cancelButton = promoCodeDialogView.findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                vibrateOnTouch();


                if (listener != null) listener.onCancelled();

                dialog.dismiss();
            }
        });

        TextView okayButton = promoCodeDialogView.findViewById(R.id.OkButton);
        okayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                vibrateOnTouch();

                // Without an API client the user gets a network message and this dialog stays open
                // for another try.
                if (app.getApiClient() == null) {
                    new GoodDialog(context, context.getString(R.string.wait_a_sec), context.getString(R.string.need_network_conn), false, true);
                    return;
                }

                String codeString = codeInput.getText().toString();

                // Codes shorter than six characters never reach the server; for example "ABC12"
                // (five characters) closes the dialog and shows incorrect_code.
                if (codeString.length() < 6) {
                    hideKeyboard();
                    dialog.dismiss();
                    new GoodDialog(context, "", context.getString(R.string.incorrect_code), false, true);
                    return;
                }

                hideKeyboard();

                // Started before dismiss(); the task has its own loading dialog and reports
                // through new dialogs, so closing this one does not end it.
                UnlockCodeTask unlockCodeTask = new UnlockCodeTask(codeString);
                unlockCodeTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);

                // Fires as soon as the request starts and before any server result, so listeners
                // learn only that a code was sent.
                if (listener != null) listener.onCodeSubmitted();

                dialog.dismiss();
            }
        });


        // Back press cancels, but no cancel or dismiss listener is set, so onCancelled comes only
        // from the Cancel button.
        dialog.setCancelable(true);

        dialog.show();
    }

    private class UnlockCodeTask extends CoroutineAsyncTask<Void, Void, UserProfile> {

        private LoadingDialogHelper progress;
        private BandpassClient api = null;
        private String code;
        /**
         * Set only on an IOException. A missing profile or a null response reaches onPostExecute
         * with failed still false but user null.
         */
        private boolean failed;

        public UnlockCodeTask(String code) {
            this.code = code;

            progress = new LoadingDialogHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The non-cancelable progress dialog stays up until onPostExecute dismisses it.
            progress.setTitle(context.getString(R.string.connecting));
            progress.setMessage(context.getString(R.string.please_wait));
            progress.setCancelable(false);

            progress.show();


        }

        @Override
        protected UserProfile doInBackground(Void... none) {

            UserProfile client = app.getUserProfile();

            // With no current profile, returns null without contacting the server, which leads to
            // the generic error message.
            if (client == null) return null;

            api = app.getApiClient();

            try {
                UserProfile user = api.newUsePromoCode(code, client).execute();

                // Results 22 and 23, the invalid-code and already-unlimited cases in
                // onPostExecute, skip the disk write. Every other non-null result, including 24
                // and 25, is saved.
                if (user == null || user.getRandInt() == 22 || user.getRandInt() == 23) return user; // Save only on success

                    UserDiskWriter writer = new UserDiskWriter(context, user);
                    writer.saveUser(false);

                return user;

            } catch (IOException e) {
                new StringBuilder().append("Search22233 Exception").append(e.toString());
                failed = true;
            }


            return null;
        }

        @Override
        protected void onPostExecute(UserProfile user) {
            super.onPostExecute(user);

            if (progress.isShowing()) progress.dismiss();

            // Both failure cases end here with the error string shown for Toast.LENGTH_LONG and no
            // profile change.
            if (failed || user == null) {

                DialogHelper.showMessage(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();

            } else {
                // Only 24 and 25 replace the application's profile. 22 and 23 just show a message,
                // and any other value shows nothing, although doInBackground has already saved it
                // to disk.
                switch (user.getRandInt()) {
                    case 22:
                        new GoodDialog(context, "", context.getString(R.string.invalid_code), false, true);
                        break;
                    case 23:
                        new GoodDialog(context, "", context.getString(R.string.already_have_unlimited), false, true);
                        break;
                    case 24:
                        new GoodDialog(context, "", context.getString(R.string.successfully_unlocked_unlimited), false, true);
                        app.setUserProfile(user);
                        break;
                    case 25:
                        new GoodDialog(context, "", context.getString(R.string.successfully_unlocked_ultimate), false, true);
                        app.setUserProfile(user);
                        break;
                }
            }

        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }


    /**
     * Follows the PrefVibOnTouch preference, which is on when unset. API 26 and later use a 15 ms
     * one-shot at amplitude 200 out of 255, and older devices use a plain 30 ms vibration.
     */
    private void vibrateOnTouch() {

        // With no vibrator service there is no haptic feedback at all.
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return;

        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        boolean canVibrate = prefs.getBoolean("PrefVibOnTouch", true);

        if (canVibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException skip) {
                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }


}
