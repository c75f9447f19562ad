/*
 * Sends an active-state notice for a group to the server, carrying a label, the active and notify
 * flags, a note and the device's registration id. It reports success or failure through the
 * callback. The registration id is read once, in the constructor, from the app's shared
 * preferences.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class SendActiveNoticeAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private final String taskName = "SendActiveNoticeAsync";

    public interface ActiveNoticeCallback {
        void onSuccess();
        void onFailure();
    }

    boolean failed = false;
    private String label;
    private boolean active;
    private boolean notify;
    private String note;

    private String regId;
    private CollabGroup loop;
    private ActiveNoticeCallback listener;

    private BandpassClient client;

    public SendActiveNoticeAsync(Context context, CollabGroup loop, BandpassClient client,  String inputLabel, boolean active, boolean notify, String note, ActiveNoticeCallback listener) {
        super();

        this.listener = listener;

        this.client = client;
        this.loop = loop;
        label = inputLabel;
        this.active = active;
        this.notify = notify;
        this.note = note;
        // A null context gives an empty registration id. A context whose preferences lack the
        // stored key gives null.
        if(context != null) {
            SharedPreferences settings = context.getSharedPreferences("com.pellabex.grouploop",
                    0);
            regId = settings.getString("UserRegIdKey", null);
        }
        else {
            regId = "";
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Without a client, nothing is sent and onFailure follows.
        if(client == null) {
            failed = true;
            return null;
        }

        // A null note is sent as the four-letter text "null" rather than as a null value.
        if(note == null) {
            note = "null";
        }

        try {
            // Only an IOException counts as failure; the call's response is not inspected.
            client.sendActiveNotice(loop).setLabel(label).setActive(active).setNotify(notify).setNote(note).setRegId(regId).execute();
        }
        catch (IOException e) {
            new StringBuilder().append("Exception").append(e.toString());
            failed = true;
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        }
        else {
            if(listener != null) {
                listener.onSuccess();
            }
        }
    }
}
