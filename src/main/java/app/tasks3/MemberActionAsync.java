/*
 * Sends one of three "seen intro" updates for a member profile to the server and reports the
 * outcome. The action value passed to the constructor picks the request in doInBackground. The
 * failed flag set there decides whether onPostExecute calls onFailure or onSuccess.
 */
package app.tasks3;

import java.io.IOException;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

/**
 * Acts on member actions.
 */
public class MemberActionAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private MemberActionListener listener;
    private boolean failed = false;
    private BandpassClient api;

    private UserProfile member;

    // The action we are taking on the user profile
    private int action;
    /**
     * Action codes matched in doInBackground: 0 for the main intro, 1 for the member intro, 2 for
     * the song intro.
     */
    private final int ACTION_FIRST = 0;
    private final int ACTION_SECOND = 1;
    private final int ACTION_THIRD = 2;

    public interface MemberActionListener {
        void onSuccess();
        void onFailure();
    }

    public MemberActionAsync(UserProfile member, BandpassClient api, int action, MemberActionListener listener)
    {
        this.listener = listener;
        this.api = api;
        this.member = member;
        this.action = action;
    }

    /**
     * Sends the selected action for the member to the server
     */
    @Override
    protected Void doInBackground(Void... unused) {

        if (api == null) {
            failed = true;
            return null;
        }

        try {

            // An action outside 0 to 2 sends no request and still ends in onSuccess.
            switch (action) {
                case ACTION_FIRST:
                    // Mark seen main intro
                    api.newSetSeenMainIntro(member).execute();
                    break;
                case ACTION_SECOND:
                    // Mark seen member intro
                    api.newSetSeenMemberIntro(member).execute();
                    break;
                case ACTION_THIRD:
                    // Mark seen song intro
                    api.newSetSeenSongIntro(member).execute();
                    break;
            }

        } catch (IOException e) {
            // The IOException is not logged; only the flag records it.
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            // Complete
            if (listener != null) {
                listener.onSuccess();
            }
        }

    }

    /**
     * Nothing to prepare, since this task shows no progress UI.
     */
    @Override
    protected void onPreExecute() {}
}
