/*
 * Collects free-text feedback in a full-screen dialog and posts it to a backend endpoint, together
 * with the user's email, a fixed version number, device details and the saved locale. The
 * constructor builds the window, schedules the soft keyboard, wires the Send action and shows the
 * dialog. The Send action starts SendFeedbackTask for non-empty text and then dismisses. Whichever
 * way the dialog closes, the listener gets the sent flag. That flag records that a request was
 * started, not that it succeeded.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.dialogs.BaseDialog;
import app.ui.LocaleHelper;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.customui.dialogviews.LeaveFeedbackDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.utils.SendEditText;

import java.io.IOException;

public class LeaveFeedbackDialog {
    private final String tag = "LeaveFeedbackDialog";
    private BaseDialog dialog;
    private FeedbackDismissListener listener;
    /**
     * Set to true when a send task starts; it is read by the dismiss listener.
     */
    private boolean sent = false;
    /**
     * Written by the background task with the response body when the request succeeds.
     */
    private String serverResponse;

    /**
     * Posted as the UserEmail form field.
     */
    private String email;
    private Context context;
    /**
     * Supplies the HTTP client and the auth token used by the task; the cast requires the
     * application context to be an ApplicationClass.
     */
    private ApplicationClass app;

    public interface FeedbackDismissListener {
        void onFeedbackDismissed(boolean sent);
    }
    public LeaveFeedbackDialog(Context c, String em) {
        context = c;
        app = (ApplicationClass)c.getApplicationContext();
        email = em;
        Typeface roboto_light = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
        dialog = new BaseDialog(c);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        RelativeLayout dialog_layout = new LeaveFeedbackDialogView(c);

        dialog.setContentView(dialog_layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();


        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Anchored to the top and stretched horizontally, unlike a centered layout.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // Try to remove title
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout bg = dialog_layout.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final SendEditText feedbackEdit = dialog_layout.findViewById(R.id.Feedback);
        feedbackEdit.setTypeface(roboto_light);
        // Handler() binds to the calling thread's looper, so the constructor must run on a looper
        // thread. The keyboard request runs 700 ms later, after show() has run at the end of the
        // constructor.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(feedbackEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 700);
        final TextView textTop = dialog_layout.findViewById(R.id.TextTop);
        textTop.setTypeface(roboto_light);
        final TextView textBottom = dialog_layout.findViewById(R.id.TextBottom);
        textBottom.setTypeface(roboto_light);

        feedbackEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key_event) {
                // Only IME_ACTION_SEND is handled; any other action returns false so the default
                // editor handling still runs.
                boolean handled = false;
                switch(actionId){

                    case EditorInfo.IME_ACTION_SEND:
                        String feedbackText = feedbackEdit.getText().toString();
                        // Empty text closes the dialog without sending, and sent stays false.
                        if (feedbackText.length() > 0) {
                            SendFeedbackTask sft = new SendFeedbackTask(feedbackText);
                            sft.execute();
                            sent = true;
                        }
                        // Dismissing fires the dismiss listener immediately, while the request may
                        // still be in flight.
                        dialog.dismiss();
                        handled=true;
                        break;

                }
                return handled;
            }
        });


        // Every way of closing reaches here: the backdrop, Send, a touch outside or back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null)
                    listener.onFeedbackDismissed(sent);
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    /**
     * An inner class, so it reads app, email and context from the enclosing dialog and writes
     * serverResponse back into it.
     */
    class SendFeedbackTask extends CoroutineAsyncTask<Void, Void, Void> {
        /**
         * Set on a non-success HTTP status or on any IOException.
         */
        private boolean failed = false;
        private String feedback;

        /**
         * The parameter holds the feedback text to send.
         */
        public SendFeedbackTask(String saveName) {
            this.feedback = saveName;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; execute() below blocks until the server answers or the
            // call fails.
            okhttp3.OkHttpClient client = app.getHttpClient();
            try {
                String theToken = app.getAuthToken();

                // Produces three labelled lines, e.g. "OS: 33", then the device and model names.
                String osInformation = "OS: " + Integer.toString(Build.VERSION.SDK_INT) + "\nDevice: " + Build.DEVICE + "\nModel: " + Build.MODEL;
                String version = Integer.toString(136);
                String locale = new LocaleHelper().getSavedLanguage(context);
                okhttp3.FormBody formBody = new okhttp3.FormBody.Builder().add("theToken", theToken).add("UserEmail", email).add("Feedback", feedback).add("Version", version).add("DeviceInfo", osInformation).add("Locale", locale).build();
                okhttp3.Request request = new okhttp3.Request.Builder().url("https://backend.example/LeaveFeedbackEmailBounce").post(formBody).build();
                okhttp3.Response response = client.newCall(request).execute();
                // A non-success status closes the response and throws, so the catch below handles
                // it like a network error.
                if (!response.isSuccessful()) {
                    failed = true;
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                okhttp3.Headers responseHeaders = response.headers();
                for (int i = 0; i < responseHeaders.size(); i++) {
                    new StringBuilder().append(responseHeaders.name(i)).append(": ").append(responseHeaders.value(i));
                }
                // Reads the whole body as a string into the enclosing dialog's field.
                serverResponse = response.body().string();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            // Does nothing after completion beyond the base behaviour; the result is not reported
            // to the UI.
            super.onPostExecute(res);
        }
    }
}
