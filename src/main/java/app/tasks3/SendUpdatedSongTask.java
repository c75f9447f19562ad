/*
 * Sends an update about one song or loop to the other members of the current group through the API
 * client, in the background, and reports no result. doInBackground acts only when a song session
 * exists, the user is logged in, a client is present and the group has more than one active
 * member. The payload depends on the group's stored app version: at 134 or above, a song list
 * holding buildCurrentSongData(-1L); below that or when unset, the whole group data with that song
 * replaced into it. Either payload is attached only when includeCurrent is set. Recipients come
 * from member ids, or else from push registration ids in member profiles.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendUpdatedSongTask extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "SendUpdatedSongAsync";
    private Context context;
    private BandpassClient apiClient;
    private String tag;
    private Long songId;
    private int loopIndex;
    private float volume;
    private boolean unlocked;
    private GroupHandler loop;
    private int tempo;
    private boolean includeCurrent;


    public SendUpdatedSongTask(Context ctx, BandpassClient bandpassClient, GroupHandler grp,boolean include_current,String regtags,
                               Long selectedGroupId, int index,float changedvolume, boolean unlockedstate,
                               int grouptempo)
    {
        context = ctx;
        apiClient = bandpassClient;
        loop = grp;
        tag = regtags;
        songId = selectedGroupId;
        loopIndex = index;
        volume = changedvolume;
        unlocked = unlockedstate;
        tempo = grouptempo;
        includeCurrent = include_current;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... url) {

        ApplicationClass myApp = (ApplicationClass)context.getApplicationContext();

        // Without a session, a login or a client, the task does nothing, and nothing tells the
        // caller.
        if(loop.songSession != null && myApp.isLoggedIn() && apiClient != null) {
            String sessionId = loop.songSession.ownerId;
            // The unlocked flag travels as the string "1" or "0".
            String unlocked_state = "0";

            if (unlocked) {
                unlocked_state = "1";
            }

                // At least two active members are required, so a solo group sends nothing; a null
                // member list is treated the same way.
                if(loop.groupData.getActiveMembers() != null && loop.groupData.getActiveMembers().size() > 1)
                {

                    try {

                        // A null stored version takes the older-format branch below.
                        if (loop.groupData.getAppVersion() != null && loop.groupData.getAppVersion() >= 134) {

                            // In this format the bundle holds per-song details, not whole groups.
                            SyncBundle bundle = null;
                            SongDetails sd = null;

                            // Without includeCurrent the bundle stays null, and only the fields
                            // set on the request are sent.
                            if(includeCurrent) {
                                sd = loop.buildCurrentSongData(-1L);
                                bundle = new SyncBundle();
                                List<SongDetails> lst = new ArrayList<>();
                                lst.add(sd);
                                bundle.setSongDataList(lst);
                            }

                            // With a member id list, recipients are named by id; otherwise they
                            // are gathered from push registration ids.
                            if (loop.groupData.getMemberIds() != null) {

                                // Copied, so that removing the own user name leaves groupData's
                                // list untouched.
                                List<String> peersToUse = new ArrayList<String>(loop.groupData.getMemberIds());

                                String usernameToRemove = myApp.getUserName();

                                // List.remove(Object) drops only the first matching entry, so a
                                // name listed twice still leaves one copy.
                                peersToUse.remove(usernameToRemove);

                                // Arrays.toString gives the bracketed form, e.g. [a, b] for two
                                // peers, or [] when none remain.
                                String joinedPeers = Arrays.toString(peersToUse.toArray(new String[peersToUse.size()]));
                                // Fields map onto the request as follows: songId as the loop id,
                                // loopIndex as the event index, volume as the event start time,
                                // tempo as the loop measures, and the session's ownerId as the
                                // song user name. Only this id-based path also sets the app
                                // version 136.
                                apiClient.newUpdateUnlockedSongs(loop.groupData.getId(), bundle)
                                        .setTheMemberIdsAsString(joinedPeers)
                                        .setTheSongUserName(sessionId)
                                        .setTheLoopId(songId)
                                        .setTheEventIndex(loopIndex)
                                        .setTheEventStartTime(volume)
                                        .setIsAdd(unlocked_state)
                                        .setTheLoopMeasures(tempo)
                                        .setTheAppVersion(136)
                                        .execute();
                            }
                            else {

                                List<String> regIds = new ArrayList<String>();
                                List<String> names = new ArrayList<String>();
                                // The own registration id comes from shared preferences; a missing
                                // value is replaced with an empty string before the comparisons
                                // below.
                                SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                                String ourRegId = prefs.getString("UserRegIdKey",null);
                                if(ourRegId == null) ourRegId = "";

                                // For each profile the FCM id list is preferred, and the single
                                // regId is used only when that list is null or empty. Ids already
                                // collected, or equal to our own, are skipped.
                                for (MemberProfile profile : loop.groupData.getMemberInfoList()) {
                                    if (profile.getFcmRegIds() == null || profile.getFcmRegIds().size() < 1) {
                                        if (profile.getRegId() != null && !regIds.contains(profile.getRegId()) && !profile.getRegId().equals(ourRegId)) {
                                            regIds.add(profile.getRegId());
                                            // names stays parallel to regIds, so a member with two
                                            // ids appears twice: ids [x, y] for member m give
                                            // names [m, m].
                                            names.add(profile.getMemberName());
                                        }
                                    } else {
                                        for (String regIdString : profile.getFcmRegIds()) {
                                            if (!regIds.contains(regIdString) && !regIdString.equals(ourRegId)) {
                                                regIds.add(regIdString);
                                                names.add(profile.getMemberName());
                                            }
                                        }
                                    }

                                }

                                // Names and ids are each flattened into one bracketed string, and
                                // their orders line up pair by pair.
                                String usersAsString = Arrays.toString(names.toArray(new String[names.size()]));
                                String regIdAsString = Arrays.toString(regIds.toArray(new String[regIds.size()]));

                                // This path sends both lists but sets no app version.
                                apiClient.newUpdateUnlockedSongs(loop.groupData.getId(), bundle)
                                        .setTheMemberIdsAsString(usersAsString)
                                        .setTheRegIdsAsString(regIdAsString)
                                        .setTheSongUserName(sessionId)
                                        .setTheLoopId(songId)
                                        .setTheEventIndex(loopIndex)
                                        .setTheEventStartTime(volume)
                                        .setIsAdd(unlocked_state)
                                        .setTheLoopMeasures(tempo)
                                        .execute();
                            }
                        }
                        else {

                            // Here the bundle carries whole group records rather than song
                            // details.
                            SyncBundle bundle = null;

                            if(includeCurrent) {

                                SongDetails sd = loop.buildCurrentSongData(-1L);
                                // In the older format the current song is merged into groupData
                                // first, so the whole group carries it.
                                loop.replaceSongInList(sd);
                                bundle = new SyncBundle();
                                List<CollabGroup> lst = new ArrayList<>();
                                lst.add(loop.groupData);
                                bundle.setGroupDataList(lst);
                            }

                            // Recipients are chosen exactly as in the newer-format branch above.
                            if (loop.groupData.getMemberIds() != null) {

                                List<String> peersToUse = new ArrayList<String>(loop.groupData.getMemberIds());

                                String usernameToRemove = myApp.getUserName();

                                peersToUse.remove(usernameToRemove);

                                String joinedPeers = Arrays.toString(peersToUse.toArray(new String[peersToUse.size()]));
                                // Same id-based request as in the newer branch, now carrying the
                                // group-data bundle.
                                apiClient.newUpdateUnlockedSongs(loop.groupData.getId(), bundle)
                                        .setTheMemberIdsAsString(joinedPeers)
                                        .setTheSongUserName(sessionId)
                                        .setTheLoopId(songId)
                                        .setTheEventIndex(loopIndex)
                                        .setTheEventStartTime(volume)
                                        .setIsAdd(unlocked_state)
                                        .setTheLoopMeasures(tempo)
                                        .setTheAppVersion(136)
                                        .execute();
                            } else {
                                // Same collection rules as the earlier registration-id branch: the
                                // FCM list first, the single regId as fallback, duplicates and our
                                // own id skipped.
                                List<String> regIds = new ArrayList<String>();
                                List<String> names = new ArrayList<String>();
                                SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                                String ourRegId = prefs.getString("UserRegIdKey", null);
                                if (ourRegId == null) ourRegId = "";

                                for (MemberProfile profile : loop.groupData.getMemberInfoList()) {
                                    if (profile.getFcmRegIds() == null || profile.getFcmRegIds().size() < 1) {
                                        if (profile.getRegId() != null && !regIds.contains(profile.getRegId()) && !profile.getRegId().equals(ourRegId)) {
                                            regIds.add(profile.getRegId());
                                            names.add(profile.getMemberName());
                                        }
                                    } else {
                                        for (String regIdString : profile.getFcmRegIds()) {
                                            if (!regIds.contains(regIdString) && !regIdString.equals(ourRegId)) {
                                                regIds.add(regIdString);
                                                names.add(profile.getMemberName());
                                            }
                                        }
                                    }
                                }

                                String usersAsString = Arrays.toString(names.toArray(new String[names.size()]));
                                String regIdAsString = Arrays.toString(regIds.toArray(new String[regIds.size()]));

                                apiClient.newUpdateUnlockedSongs(loop.groupData.getId(), bundle)
                                        .setTheMemberIdsAsString(usersAsString)
                                        .setTheRegIdsAsString(regIdAsString)
                                        .setTheSongUserName(sessionId)
                                        .setTheLoopId(songId)
                                        .setTheEventIndex(loopIndex)
                                        .setTheEventStartTime(volume)
                                        .setIsAdd(unlocked_state)
                                        .setTheLoopMeasures(tempo)
                                        .execute();
                            }
                        }
                    } catch (IOException e) {
                        // A failure is only printed; no retry and no callback follow.
                        e.printStackTrace();
                    }
                }

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Nothing is reported after the send, whether it succeeded or not.
        super.onPostExecute(v);

    }

    /**
     * Formats a list the same way as the inline calls above, so a list of a and b gives [a, b].
     */
    private String formatList(List<String> lst) {
        return Arrays.toString((lst).toArray(new String[(lst).size()]));
    }
}
