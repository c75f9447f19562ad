/*
 * Uploads a user's loop templates to the server and, once that succeeds, saves them locally
 * through TemplatesSaver. Success or failure is reported to an optional callback in onPostExecute.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.TemplatesSaver;
import app.model.UserLoopTemplates;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UpdateLoopTemplatesTask extends CoroutineAsyncTask<Void, Void, Void> {

    public interface UpdateLoopTemplatesCallback {
        void onSuccess();
        void onFailure();
    }

    private Context context;
    private BandpassClient session;
    private boolean failed = false;
    private UserLoopTemplates templates;
    private final String taskName = "UpdateLoopTemplates";
    private UpdateLoopTemplatesCallback callback;
    private UserProfile user;

    public UpdateLoopTemplatesTask(Context context, UserProfile user, UserLoopTemplates templates, BandpassClient session, UpdateLoopTemplatesCallback callback) {
        this.context = context;
        this.user = user;
        this.templates = templates;
        this.callback = callback;
        this.session = session;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (session != null) {
                // The local save runs only after the upload returns. An IOException from the
                // upload skips the save and is reported as failure.
                session.newUpdateUserLoopTemplatesData(templates).execute();

                TemplatesSaver saver = new TemplatesSaver(context, user, templates);
                saver.save();

            } else {
                // Without a session nothing is uploaded or saved, and failure is reported.
                failed = true;
            }
        } catch (IOException ioe) {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (failed) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
