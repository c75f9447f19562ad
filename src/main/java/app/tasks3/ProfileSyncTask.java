/*
 * Refreshes the signed-in user's profile through the flag-user backend call while a non-cancelable
 * loading dialog is shown. start creates a new thread pool and passes it to execute. execute shows
 * the dialog, runs refreshUserFlag on the pool, and then posts the dialog dismissal and the
 * callback to the main thread. The failed field is the only channel that carries the outcome from
 * the worker to the callback.
 */
package app.tasks3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProfileSyncTask {

    private Context context;
    private String userId;
    private UpdateCallback listener;
    private boolean failed;
    private LoadingDialogHelper dialog;

    private final String tag = "MyAsyncClass";

    public interface UpdateCallback {
        void onSuccess();
        void onFailure();
    }

    public ProfileSyncTask(Context context, String userId, UpdateCallback listener) {
        this.context = context;
        this.listener = listener;
        this.userId = userId;
    }

    /**
     * The returned profile is stored and written to disk only when its email equals the signed-in
     * user's email. A missing client, a null response, a different email or an IOException each
     * set failed.
     */
    private void refreshUserFlag() {
        final ApplicationClass app = ((ApplicationClass) context.getApplicationContext());
        final BandpassClient service = app.getApiClient();
        try {
            if (service != null) {
                // get the flag user
                UserProfile flaggedUser = service.newFlagUser(userId, app.getUserEmail()).execute();
                if (flaggedUser != null) {
                    if (flaggedUser.getUserEmail().equals(app.getUserEmail())) {
                        app.setUserProfile(flaggedUser);
                        // go ahead and save the user on disk
                        UserDiskWriter uw = new UserDiskWriter(context, flaggedUser);
                        uw.saveUser(false);
                    } else
                        failed = true;
                } else
                    failed = true;
            } else {
                failed = true;
            }
        } catch (IOException e) {
            failed = true;
        }
    }

    /**
     * The dialog is shown on the calling thread. The Handler bound to the main looper makes the
     * dismissal and the listener callback run on the main thread, whichever worker thread finished
     * the call.
     */
    public void execute(final ExecutorService executor) {
        dialog = new LoadingDialogHelper(context);
        dialog.setTitle(context.getString(R.string.connecting));
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                refreshUserFlag();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (!failed) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                        // The passed executor is shut down after the callback runs, so it cannot
                        // be reused for later tasks.
                        executor.shutdownNow();
                    }
                });
            }
        });
    }

    /**
     * Each call creates its own pool, which execute shuts down once the callback has run.
     */
    public void start() {
        ExecutorService executor
                = new ThreadPoolExecutor(5, 128,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        execute(executor);
    }

}
