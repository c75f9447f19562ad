/*
 * Sends one request that marks a comment as hidden or visible on the server, running it off the
 * main thread and reporting nothing back to the caller. A missing client or an I/O error simply
 * ends the task with no result and no callback.
 */
package app.tasks3;

import java.io.IOException;

import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class ChangeCommentHiddenAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "ChangeCommentHidAsync";
    private BandpassClient api;
    private Long commentId;
    private String songKey;
    private String hiddenValue;

    public ChangeCommentHiddenAsync(BandpassClient api, Long commentId, String songKey, boolean isHidden) {
        this.api = api;
        this.commentId = commentId;
        this.songKey = songKey;
        // The request takes the flag as text, so true becomes "1" and false becomes "0".
        this.hiddenValue = isHidden ? "1" : "0";
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {
        if(api == null) {
            return null;
        }
        try {
            api.newSetCommentHidden().setTheCommentDataId(commentId).setTheCommentInfoId(songKey).setShouldBeHidden(hiddenValue).execute();
        } catch (IOException e) {
            // Errors are ignored here
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
