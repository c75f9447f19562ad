/*
 * Calls MonofyAllBuffers on the group handler's scaled instrument off the main thread while a
 * non-cancelable loading dialog is shown. start builds a thread pool and passes it to
 * showProgressAndRun. That method shows the dialog, submits monofyInstrument to the pool, and then
 * posts back to the main looper to dismiss the dialog and report success or error to the optional
 * callback. The failed flag is written by the worker and read by the posted runnable, which is
 * posted only after the worker's call returns.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MonofyTask {
    private final String logTag;
    private final Context context;
    private final GroupHandler groupHandler;
    private final Callback callback;

    private LoadingDialogHelper progressDialog;

    /**
     * Set true when no scaled instrument is available; read on the main thread to choose between
     * onSuccess and onError.
     */
    private boolean failed;


    public interface Callback {
        void onSuccess();
        void onError();
    }


    public MonofyTask(Context context,
                      GroupHandler groupHandler,
                      Callback callback) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(groupHandler, "mGroupHandler");
        this.logTag = "MonofyScaledInstr";
        this.context = context;
        this.groupHandler = groupHandler;
        this.callback = callback;
    }

    private void showProgressAndRun(final ExecutorService executor) {
        progressDialog = new LoadingDialogHelper(context);
        Intrinsics.checkNotNull(progressDialog);
        progressDialog.setTitle(context.getString(R.string.loading));
        Intrinsics.checkNotNull(progressDialog);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        Intrinsics.checkNotNull(progressDialog);
        // The user cannot dismiss the dialog, so it stays up until the posted runnable closes it.
        progressDialog.setCancelable(false);
        Intrinsics.checkNotNull(progressDialog);
        progressDialog.show();
        final LoadingDialogHelper dialog = progressDialog;


        final Handler handler = new Handler(Looper.getMainLooper());
        // Work runs on the executor; the result is reported on the main thread.
        executor.execute(() -> {
                  monofyInstrument();
                handler.post(() -> {
                    Intrinsics.checkNotNull(dialog);
                    if (dialog.isShowing()) {
                        Intrinsics.checkNotNull(dialog);
                        dialog.dismiss();
                    }
                    // The callback may be null, since the constructor checks only the context and
                    // group handler; in that case only the dialog is dismissed.
                    if (!failed) {
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        if (callback != null)
                            callback.onError();
                    }
                    // The pool serves the single task of one start call, so it is shut down once
                    // the result has been delivered.
                    executor.shutdownNow();
                });
          });
      }

    private void monofyInstrument() {
        ScaledInstrument scaledInstrument = groupHandler.getScaledInstrument();
        if (scaledInstrument != null) {
            failed = false;
            scaledInstrument.MonofyAllBuffers();
        } else {
            failed = true;
        }
    }

    public void start() {
        showProgressAndRun(new ThreadPoolExecutor(5, 128,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
    }
}
