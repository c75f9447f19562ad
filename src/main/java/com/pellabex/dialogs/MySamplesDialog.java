/*
 * Shows a full-screen, undimmed dialog listing the user's samples and lets the user download one
 * or delete one. The constructor builds and shows the dialog. It then either shows the empty
 * indicator, when the profile has no samples-collection id, or posts LoadSamplesTask, whose result
 * goes through showSamples into a reversed list bound to a SampleAdapter. Tapping an item runs
 * DownloadSampleTask, which posts a form, streams the audio into the cache directory, passes the
 * file path to the SampleSelectionListener and closes the dialog. Deleting, directly or through an
 * OptionListDialog, asks for confirmation, removes the item from the shared list, then runs
 * DeleteSampleTask against the API client.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MySamplesDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import dialogs.GoodDialog;
import bandpass.endpoint.BandpassClient;
import app.model.Sample;
import app.model.UserProfile;
import app.model.UserSamples;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.tasks.CoroutineAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that loads and shows all the samples the user has, and gives them the ability to choose one
 */
public class MySamplesDialog {

    /**
     * Callback installed through setListener. onSampleChosen receives the absolute path of the
     * downloaded file plus the sample's id and blob key. onDismissed fires on every dismissal,
     * including the one right after a sample is chosen, because DownloadSampleTask dismisses the
     * dialog after reporting the choice.
     */
    public interface SampleSelectionListener {
        void onSampleChosen(String filePath, Long sampleId, String blobKey);

        void onDismissed();
    }

    /**
     * List shared with the adapter and the confirm-delete listeners, which remove items from it
     * directly. It stays null until showSamples gets a non-empty result, and delete actions only
     * exist once that has happened.
     */
    private List<Sample> samples;

    private Context context;
    private SampleAdapter adapter;
    private ListView listView;

    /**
     * Empty-state indicator, made visible when the profile has no id, when the fetch returns
     * nothing, or when deletions empty the list or bring the profile's sample count to zero.
     */
    private TextView noSampsView;

    private final String tag = "MySampsDialog";

    /**
     * May be null until setListener is called; every use checks it first.
     */
    private SampleSelectionListener listener;

    private BaseDialog dialog;

    private ApplicationClass app;

    /**
     * The dialog is shown before this returns, so the caller sets the listener afterwards with
     * setListener. Samples load asynchronously, so it is in place before any choice can be
     * reported. The profile must not be null, because its samples id is read below.
     */
    public MySamplesDialog(Context context, final UserProfile profile) {
        this.context = context;
        app = (ApplicationClass) context.getApplicationContext();

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed. With the transparent window
        // background, only MySamplesDialogView's own drawing is visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final RelativeLayout layout = new MySamplesDialogView(context);
        dialog.setContentView(layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the window's other settings, so that only
        // size and gravity change and the window fills the screen.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // The background frame covers the area around the content. Tapping it dismisses the
        // dialog, which also reports onDismissed.
        FrameLayout bg = layout.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // hiding divider
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // A title divider may not exist for this dialog, so it is recolored only when the lookup
        // finds a view.
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        TextView title = layout.findViewById(R.id.Title);
        noSampsView = layout.findViewById(R.id.NoSamps);
        listView = layout.findViewById(R.id.List);

        // A null or zero samples-collection id means there is nothing to fetch. No request is made
        // and the empty indicator shows at once.
        if(profile.getUserSamplesId() == null || profile.getUserSamplesId() == 0) {
            noSampsView.setVisibility(View.VISIBLE);
        }
        else {
            // The Handler is bound to the constructing thread's looper. The load starts 150 ms
            // later, after this constructor has returned and show() has run.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    new LoadSamplesTask(profile.getUserSamplesId()).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }
            }, 150);
        }

        // Nothing extra happens on cancel. Canceling still dismisses the dialog, so the dismiss
        // listener below still notifies the caller.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onDismissed();
            }
        });


        // Lets the back key cancel, and so dismiss, the dialog.
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Vibrates only when the vibrator service exists and the "PrefVibOnTouch" preference, which
     * defaults to true, is on. API 26 and later get a 15 ms one-shot at amplitude 200 of 255.
     * Older versions get a plain 30 ms vibration.
     */
    private void vibrateOnTouch() {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator == null)
            return;

        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);

        boolean vibrateOnTouch = prefs.getBoolean("PrefVibOnTouch", true);
        if(vibrateOnTouch) {
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
                            VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException e) {

                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * Fetches the UserSamples record for one id while a non-cancelable wait dialog is up. The
     * result is passed to showSamples, which gets null when there is no API client or the request
     * throws.
     */
    private class LoadSamplesTask extends CoroutineAsyncTask<Void, Void, UserSamples> {

        private ProgressDialogManager waitDialog;
        private boolean failed = false;
        private Long id;

        public LoadSamplesTask(Long id) {

            this.id = id;

            // The wait dialog is created here but shown only in onPreExecute on the main thread.
            waitDialog = new ProgressDialogManager(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The wait dialog's views exist only once it is shown, so it is shown before its
            // texts are set. It cannot be dismissed by the user; only onPostExecute closes it.
            waitDialog.setCancelable(false);
            waitDialog.show();
            waitDialog.setTitle(context.getString(R.string.connecting));
            waitDialog.setMessage(context.getString(R.string.please_wait));
        }

        @Override
        protected UserSamples doInBackground(Void... params10) {

            // With no API client, no request is made and null goes to onPostExecute, which then
            // shows the empty indicator.
            BandpassClient client = app.getApiClient();

            if(client != null) {
                try {
                    // execute() blocks until the response arrives, which is why it runs here, off
                    // the main thread.
                    return client.newGetUserSamplesData(id).execute();
                } catch (IOException e) {
                    failed = true;
                    new StringBuilder().append("Search22244 Exception").append(e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserSamples retSamples) {
            super.onPostExecute(retSamples);

            // Dismisses only while the dialog is still showing, then drops the reference so it is
            // not dismissed twice.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // The list is filled only after the wait dialog is gone. A null result shows the empty
            // indicator.
            showSamples(retSamples);

        }
    }

    /**
     * Shows the empty indicator for a null, missing or empty result. Otherwise it copies the
     * samples into a new list and reverses it, so the last item from the server appears first: a
     * server list [A, B, C] is shown as C, B, A. A fresh adapter is then bound with
     * SampleItemActions handling item events.
     */
    private void showSamples(UserSamples userSamples) {

        // Returns without touching views when there is no context.
        if(context == null)
            return;

        // if we didnt get anything back, show the no samples indicator
        if(userSamples == null || userSamples.getUserSamples() == null || userSamples.getUserSamples().size() == 0) {
            noSampsView.setVisibility(View.VISIBLE);
            return;
        }

        noSampsView.setVisibility(View.INVISIBLE);

        // A new ArrayList holds the samples, so later removals by the delete listeners change this
        // list and not the one inside userSamples.
        samples = new ArrayList<>();
        if(userSamples.getUserSamples() != null){
            samples.addAll(userSamples.getUserSamples());
        }

        if(samples.size() == 0) {
            noSampsView.setVisibility(View.VISIBLE);
        }
        else {
            Collections.reverse(samples);
        }

        adapter = new SampleAdapter(context, samples);
        listView.setAdapter(adapter);

        // From here, clicks, long clicks and delete requests on rows go to SampleItemActions.
        adapter.setListener(new SampleItemActions());
    }

    /**
     * Routes row events. A delete request or a long press leads to a confirmation dialog, and a
     * plain click starts a download.
     */
    class SampleItemActions implements SampleAdapter.SampleActionListener {

        @Override
        public void onDelete(Sample sample) {

            // While the app reports actions as blocked, the request is dropped without any
            // message. Without a network, only a message is shown and nothing is deleted.
            if (MySamplesDialog.this.app.isActionBlocked()) {
                return;
            }

            if (!MySamplesDialog.this.app.isNetworkAvailable() && MySamplesDialog.this.context != null) {
                DialogHelper.showMessage(MySamplesDialog.this.context, MySamplesDialog.this.context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                return;
            }

            vibrateOnTouch();

            // Nothing is removed here. The list changes only when the user confirms and
            // ConfirmDeleteListener.onConfirm runs.
            GoodDialog dialog = new GoodDialog(
                    MySamplesDialog.this.context,
                    MySamplesDialog.this.context.getString(R.string.delete),
                    MySamplesDialog.this.context.getString(R.string.are_you_sure) + "\n" + MySamplesDialog.this.context.getString(R.string.delete_sample_desc),
                    true,
                    true,
                    MySamplesDialog.this.context.getString(R.string.cancel),
                    MySamplesDialog.this.context.getString(R.string.delete));

            dialog.setActionListener(new ConfirmDeleteListener(sample));
        }

        @Override
        public void onItemLongClick(Sample sample) {
            // The long-press menu has a single entry, delete. OptionsCallback ignores the index
            // and text it receives and always treats a selection as a delete request.
            List<String> options = new ArrayList<>();
            options.add(context.getString(R.string.delete));
            new OptionListDialog(MySamplesDialog.this.context, options, new OptionsCallback(sample));
        }

        @Override
        public void onItemClick(Sample sample) {
            vibrateOnTouch();
            // Every click starts a separate download task for that sample.
            new DownloadSampleTask(sample).execute();
        }
    }

    /**
     * Handles the long-press menu with the same blocked-action and network checks as onDelete,
     * without the null-context guard. The confirmation is passed to
     * ConfirmDeleteFromOptionsListener, which reads the sample back through this callback.
     */
    class OptionsCallback implements OptionListDialog.OptionSelectListener {

        final Sample sample;

        @Override
        public void onOptionSelected(int index, String option) {

            if (MySamplesDialog.this.app.isActionBlocked()) {
                return;
            }

            if (!MySamplesDialog.this.app.isNetworkAvailable()) {
                DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                return;
            }

            vibrateOnTouch();

            GoodDialog dialog = new GoodDialog(
                    context,
                    context.getString(R.string.delete),
                    context.getString(R.string.are_you_sure) + "\n" + context.getString(R.string.delete_sample_desc),
                    true,
                    true,
                    context.getString(R.string.cancel),
                    context.getString(R.string.delete));

            dialog.setActionListener(new ConfirmDeleteFromOptionsListener(this));
        }

        /**
         * No state has changed before the menu closes, so there is nothing to undo.
         */
        @Override
        public void onCanceled() {
            // do nothing
        }

        OptionsCallback(Sample sample) {
            this.sample = sample;
        }
    }

    /**
     * Same steps as ConfirmDeleteListener, except that the sample is reached through the
     * OptionsCallback that showed the confirmation.
     */
    class ConfirmDeleteFromOptionsListener implements GoodDialog.ActionListener {

        final OptionsCallback callback;

        @Override
        public void onConfirm() {
            // The row is removed before the server call. If DeleteSampleTask then fails, the row
            // stays removed and only an error message appears. List.remove removes only the first
            // element equal to the sample.
            samples.remove(callback.sample);
            adapter.notifyDataSetChanged();
            if (samples.size() == 0) {
                noSampsView.setVisibility(View.VISIBLE);
            }
            new DeleteSampleTask(callback.sample).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        ConfirmDeleteFromOptionsListener(OptionsCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Runs after the user confirms a delete started from the row's own delete action.
     */
    class ConfirmDeleteListener implements GoodDialog.ActionListener {

        final Sample sample;

        @Override
        public void onConfirm() {
            // Same order as the options path: update the list and the empty indicator first, then
            // start the server delete.
            samples.remove(sample);
            adapter.notifyDataSetChanged();
            if (samples.size() == 0) {
                noSampsView.setVisibility(View.VISIBLE);
            }
            new DeleteSampleTask(sample).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        ConfirmDeleteListener(Sample sample) {
            this.sample = sample;
        }
    }

    /**
     * Asks the API client to dispose of the sample, identified by its blob key, for the current
     * profile. On success it lowers the profile's cached sample count by one. When the request
     * throws, it shows the error message instead.
     */
    class DeleteSampleTask extends CoroutineAsyncTask<Void, Void, Void> {

        private boolean failed = false;

        private Sample sample;

        public DeleteSampleTask(Sample sample) {
            this.sample = sample;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params10) {

            BandpassClient client = app.getApiClient();

            if(client != null) {
                try {
                    // With no API client, no request is made and failed stays false. onPostExecute
                    // then takes the success branch and still lowers the count.
                    client.newDisposeUserSample(app.getUserProfile()).setBlobKeyStr(sample.getBlobKey()).execute();
                } catch (IOException e) {
                    failed = true;
                    new StringBuilder().append("Search22244 Exception").append(e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            if(failed) {
                DialogHelper.showMessage(context, context.getString(R.string.error) + " 136", Toast.LENGTH_LONG).show();
            }
            else {
                // The count is lowered by one: a count of 3 becomes 2, while a null count becomes
                // 0.
                Integer sampsCount = app.getUserProfile().getUserSamplesCount();

                if(sampsCount == null)
                    app.getUserProfile().setUserSamplesCount(0);
                else
                    app.getUserProfile().setUserSamplesCount(app.getUserProfile().getUserSamplesCount()-1);

                // The empty indicator follows the profile's count here, not the size of the
                // samples list.
                if(app.getUserProfile().getUserSamplesCount() == 0) {
                    noSampsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Downloads one sample's audio into the app cache as "<sample name>.ogg" and returns its
     * absolute path. Failures are reported through the failed flag, which onPostExecute checks
     * before using the path.
     */
    class DownloadSampleTask extends CoroutineAsyncTask<Void, Void, String> {

        private boolean failed = false;

        private ProgressDialogManager waitDialog;

        private Sample sample;

        public DownloadSampleTask(Sample sample) {
            this.sample = sample;

            waitDialog = new ProgressDialogManager(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitDialog.setCancelable(false);
            waitDialog.show();
            waitDialog.setTitle(context.getString(R.string.connecting));
            waitDialog.setMessage(context.getString(R.string.please_wait));

        }

        @Override
        protected String doInBackground(Void... params) {

            // Without an auth token, no request is made and the task fails.
            String theToken = app.getAuthToken();

            if(theToken == null) {
                failed = true;
                return null;
            }

            // The file name comes only from the sample name, so a sample with the same name
            // overwrites an earlier cached download.
            String fileName = sample.getSampleName() + ".ogg";

            File cacheDir = context.getCacheDir();
            File file = new File(cacheDir, fileName);

            OkHttpClient httpClient = app.getHttpClient();

            try {
                // Resolving both canonical paths confirms that the file lies directly under the
                // cache directory. A name whose "../" segments lead out of it fails the task
                // before anything is written.
                if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                    failed = true;
                    return null;
                }

                String blobKey = sample.getBlobKey();

                if (blobKey == null) {
                    failed = true;
                    return null;
                }

                String theXPT = app.getExpireTime();

                // The form carries the token, the sample's blob key, the app's expire time and a
                // fixed origin marker naming this dialog.
                FormBody formBody = new FormBody.Builder()
                        .add("theToken", theToken)
                        .add("blob-key", blobKey)
                        .add("theExpireTime", theXPT)
                        .add("fromWhere", "MySamplesDialog")
                        .build();

                Request request = new Request.Builder()
                        .url("https://samples.example/Serve2")
                        .post(formBody)
                        .build();

                // Blocking OkHttp call, run here on the background thread.
                Response response = httpClient.newCall(request).execute();

                // A non-2xx status closes the response and throws. The outer catch turns that into
                // failed.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                // get the stream for the sample blob
                InputStream inputStream = response.body().byteStream();

                // write the inputStream to a FileOutputStream
                OutputStream out = null;
                // Copies the body into the file in 4096-byte chunks until read returns -1 at end
                // of stream.
                try {
                    out = new FileOutputStream(file);
                    int read = 0;
                    byte[] bytes = new byte[4096];
                    while ((read = inputStream.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
                    out.close();
                } catch (IOException e) {
                    failed = true;
                    new StringBuilder().append("Search222 Error in MySamplesDialog e = ").append(e.toString());
                } finally {
                    // Closes the file on the error path too. An IOException from this close
                    // reaches the outer catch.
                    if (out != null)
                        out.close();
                }

                // return the filepath of the downloaded file
                return file.getAbsolutePath();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
                new StringBuilder().append("Search222 Error in MySamplesDialog e = ").append(e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            // The wait dialog is closed before the result is reported.
            if (waitDialog.isShowing())
                waitDialog.dismiss();

            // On failure the connection-error message shows and the listener is not called. In
            // both cases the samples dialog is dismissed afterwards, which fires onDismissed.
            if (failed) {
                DialogHelper.showMessage(context, context.getString(R.string.conn_error), Toast.LENGTH_LONG).show();
            }
            // chose the sample!
            else if (listener != null)
                listener.onSampleChosen(filePath, sample.getSampleId(), sample.getBlobKey());

            dialog.dismiss();
        }
    }

    /**
     * Can be called at any time. Callbacks use whichever listener is set when they fire.
     */
    public void setListener(SampleSelectionListener listener) {
        this.listener = listener;
    }
}
