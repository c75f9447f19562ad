/*
 * Tells the server that a message has been seen, using a record id and key with the token as the
 * message id, and reports the outcome through a callback. A missing client or an IOException sets
 * failed, which onPostExecute turns into onFailure; otherwise onSuccess runs.
 */
package app.tasks3;

import java.io.IOException;

import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class UpdateRecordAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private boolean failed = false;
    private String key;
    private BandpassClient apiClient;
    private Long recordId;
    private UpdateRecordCallback callback;
    private String token;

    public UpdateRecordAsync(String key,
                             BandpassClient apiClient,
                             Long recordId,
                             String token,
                             UpdateRecordCallback callback){
        this.key = key;
        this.apiClient = apiClient;
        this.recordId = recordId;
        this.token = token;
        this.callback = callback;
    }

    @Override protected void onPreExecute() {}

    @Override
    protected Void doInBackground(Void... passing) {
        if(apiClient == null){
            failed = true;
            return null;
        }

        try {
            apiClient.newSetMessageSeen(recordId, key)
                    .setTheMessageId(token).execute();
        } catch(IOException e){
            // No early return is needed because the result is always null; the flag alone decides
            // which callback runs.
            failed = true;
        }
        return null;
    }

    @Override protected void onPostExecute(Void passing) {
        if(failed){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess();
            }
        }
    }

    public interface UpdateRecordCallback{
        void onSuccess();
        void onFailure();
    }
}
