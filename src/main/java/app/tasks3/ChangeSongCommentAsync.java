/*
 * Sends one comment change to the server by filling every field of a single request builder, using
 * the group's id as the project id. The task produces no result, and its completion step only
 * defers to the base class.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Sends an edit or a delete of one comment (its comment data id, comment id, author and text) to
 * the server. There is no listener: failures, including a null client, go unreported.
 */
public class ChangeSongCommentAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private BandpassClient api;
    private CollabGroup user;
    private Long commentDataId;
    private String commentId;
    private String comment;
    private String userId;
    private String userName;
    /**
     * isEdit and isSong hold their flags as the strings "1" for true and "0" for false, which is
     * the form the request builder's setters receive.
     */
    private String isEdit;
    private String isSong;
    private final String taskName = "ChangeSongCommentAsyc";
    private String regId;

    public ChangeSongCommentAsync(Context context, BandpassClient theApi, CollabGroup theUser, Long commentDataId, String commentId, String userId, String userName, String theComment, boolean isEdit, boolean isSong) {
        api = theApi;
        user = theUser;
        this.commentDataId = commentDataId;
        this.commentId = commentId;
        this.userId = userId;
        this.userName = userName;
        comment = theComment;
        this.isEdit = isEdit ? "1" : "0";
        this.isSong = isSong ? "1" : "0";
        // The sender's registration id is read once, at construction, from private preferences. It
        // stays null if that key was never stored, and it is passed to the request as is.
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        regId = prefs.getString("UserRegIdKey", null);

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (api == null) {
            return null;
        }

        try {
            api.newUpdateCommentChange().setTheProjectId(user.getId()).setTheCommentDataId(commentDataId).setTheComment(comment).setTheCommentName(userName).setTheCommentInfoId(commentId).setIsEdit(isEdit).setIsSong(isSong).setSenderRegId(regId).setTheCommenterUserId(userId).execute();
        } catch (IOException e) {
            new StringBuilder().append("Search222 error update Song Comment change in backend = ").append(e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
