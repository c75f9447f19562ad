package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Sends a song's comment, title, genre, owner and flags to the server. There is no listener:
 * failures, including a null client, go unreported.
 */
public class ChangeSongCommentAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private BandpassClient api;
    private CollabGroup user;
    private Long songId;
    private String title;
    private String comment;
    private String artist;
    private String genre;
    private String isPublic;
    private String isExplicit;
    private final String taskName = "ChangeSongCommentAsyc";
    private String regId;

    public ChangeSongCommentAsync(Context context, BandpassClient theApi, CollabGroup theUser, Long songId, String theComment, String ownerName, String songName, String genre, boolean isPublic, boolean isExplicit) {
        api = theApi;
        user = theUser;
        this.genre = genre;
        this.artist = ownerName;
        this.title = songName;
        this.songId = songId;
        comment = theComment;
        // The request takes the flags as strings, "1" for true and "0" for false.
        this.isPublic = isPublic ? "1" : "0";
        this.isExplicit = isExplicit ? "1" : "0";
        // The registration id is read once at construction. It is null if never stored and is sent
        // as it stands.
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
            // The group's id is sent as the group id.
            api.newUpdateCommentChange().setTheProjectId(user.getId()).setTheCommentDataId(songId).setTheComment(comment).setTheCommentName(title).setTheCommentInfoId(genre).setIsEdit(isPublic).setIsSong(isExplicit).setSenderRegId(regId).setTheCommenterUserId(artist).execute();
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
