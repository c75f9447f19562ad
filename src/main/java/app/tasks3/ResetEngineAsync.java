/*
 * Restarts the audio engine behind a non-cancelable dialog. It marks the application as resetting,
 * stops the engine, reinitialises it with the renderer's buffer size and starts it again, then
 * dismisses the dialog and calls back.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

public class ResetEngineAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private final String taskName = "Reset Engine Async ";

    public interface ResetEngineCallback {
        void onComplete();
    }

    private Context context;
    private ResetEngineCallback listener;
    private LoadingDialogHelper progressDialog;
    private ApplicationClass app;

    public ResetEngineAsync(Context context, ResetEngineCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
        progressDialog = new LoadingDialogHelper(context);
        app = (ApplicationClass)  context.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.restart_engine));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The resetting flag is raised first, then a 200 ms pause passes before the engine is
        // stopped.
        app.setResettingEngine(true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        app.stopEngine();
        // A 2.5 second pause separates stop from init. An interrupt only prints the stack trace,
        // and the restart goes on after a shorter wait.
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        app.initEngine(NativeAudioRenderer.BUFFER_SIZE);
        app.startEngine();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // onComplete is the only outcome, since the reset steps report no failure here.
        if(listener != null) {
            listener.onComplete();
        }
    }
}
