/*
 * Binds a list of songs from a group session into RecyclerView rows. Each row shows the author,
 * dates, sync status, length, a mini song view, a progress bar, comments, lock and download icons
 * and an upvote control. bindData must run before rows are bound: it supplies the songs, session,
 * profile and thread pool, and registers this adapter with the session's comments loader. Row
 * actions, comment callbacks and user dialogs are forwarded to the one SongActionListener set by
 * setListener, and they are dropped while it is null. Upvotes from this device are counted per
 * song in SharedPreferences.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.UserProfile;
import app.ui.RateLimitHelper;
import app.ui.TimeConverter;
import app.user.UserDataLoader;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.SongViewMini3;
import com.pellabex.customui.SongViewMiniProgBar;
import com.pellabex.dialogs.UserInfoDialog;

import dialogs.GoodDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class UserSongsAdapter extends RecyclerView.Adapter<UserSongsAdapter.UserSongViewHolder>
implements CommentsLoader.CommentsListener {

    /**
     * Rows to show. bindData replaces this with the caller's list by reference.
     */
    private List<SongDetails> songs;
    /**
     * Group session that supplies tempo, membership, group data and the song session. bindData or
     * setSession sets it, and every bind reads it.
     */
    private GroupHandler session;
    private ApplicationClass app;
    /**
     * Application loader that fills each row's user name and member view through bindUserView.
     */
    private UserDataLoader audioPlayer;
    private Context context;

    /**
     * The session's comments loader, created there on first bindData and reused afterwards. This
     * adapter registers as its listener and detaches in unregisterFromSync.
     */
    private CommentsLoader syncManager;

    /**
     * Thread pool handed to every row's SongViewMini3.loadSong.
     */
    private ThreadPoolExecutor executor;

    /**
     * Stores upvote counts under the keys built in applyUpvote.
     */
    private SharedPreferences prefs;
    private UserProfile profile;

    /**
     * Holds the profile's user name, not an id. It is compared with song user names to spot the
     * current user's own songs.
     */
    private String currentUserId;

    private SongActionListener listener;

    /**
     * Host callbacks for row, vote, comment and dialog actions. Each call site checks for a null
     * listener first.
     */
    public interface SongActionListener {
        void onVolumeChanged(float volume, int position, boolean isUpTrend);
        void onPlaybackChanged(boolean isPlaying, int slot);
        void onCommentRequested(SongDetails song, int position);
        void onOptionsRequested(SongDetails details, ImageView button, LinearLayout spaceBelow);
        void onDeleteConfirmed(SongDetails details);
        void onSeekRequested(SongDetails details, SongViewMiniProgBar progBar, TextView startTimeText, float position);
        void onNowPlayingBound(SongDetails details, SongViewMiniProgBar progBar, TextView startTimeText);
        void onUpvoteChanged(SongDetails details, int position, boolean active, boolean wasnt0ToN);
        void onDialogDismissed();
        void onUserSelected(Long commentId, String reportedName);
        void onCommentAdded(SongDetails details, Long resourceId, String resultString);
        void onRemoveRequested(Long id, String name);
        void onNameSelected(String username);
    }

    /**
     * Looks up every view of a row layout once, so binding only sets values and listeners.
     */
    public static class UserSongViewHolder extends RecyclerView.ViewHolder {
        ImageView upVoteIcon;
        TextView songScoreText, lengthText, currentTimeText, showMoreText, notSavedText, datesText;
        SongViewMini3 songView;
        SongViewMiniProgBar progressBar;
        ImageView commentButton, lockIcon, downloadIcon, optionsButton, primaryIcon;
        LinearLayout commentsLayout;
        ProgressBar spinner, userSpinner;
        MemberView memberView;
        TextView userNameText;
        ImageView syncIcon;
        View shadowView;
        public UserSongViewHolder(View itemView, Context context) {
            super(itemView);

            upVoteIcon = itemView.findViewById(R.id.UpVote);
            songScoreText = itemView.findViewById(R.id.SongScore);
            songView = itemView.findViewById(R.id.SongView);
            progressBar = itemView.findViewById(R.id.ProgBar);
            // Turns off trimming on the row's progress bar.
            progressBar.setTrimmable(false);
            commentButton = itemView.findViewById(R.id.Comment);
            commentsLayout = itemView.findViewById(R.id.CommentsLayout);
            lengthText = itemView.findViewById(R.id.Length);
            currentTimeText = itemView.findViewById(R.id.CurrentTime);
            lockIcon = itemView.findViewById(R.id.Lock);
            downloadIcon = itemView.findViewById(R.id.Downloadable);
            spinner = itemView.findViewById(R.id.Spinner);
            showMoreText = itemView.findViewById(R.id.ShowMore);
            memberView = itemView.findViewById(R.id.MemberView);
            userNameText = itemView.findViewById(R.id.UserName);
            syncIcon = itemView.findViewById(R.id.Sync);
            primaryIcon = itemView.findViewById(R.id.PrimaryIcon);
            notSavedText = itemView.findViewById(R.id.NotSaved);
            datesText = itemView.findViewById(R.id.Dates);
            optionsButton = itemView.findViewById(R.id.Options);
            shadowView = itemView.findViewById(R.id.Shadow);
            userSpinner = itemView.findViewById(R.id.UserSpinner);
        }
    }

    /**
     * Only prepares prefs, the app and the user loader. Session, songs, executor and comments
     * loader stay unset until bindData, and onBindViewHolder reads session.
     */
    public UserSongsAdapter(Context ctx) {
        context = ctx;
        songs = new ArrayList<>();

        prefs = ctx.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        app = (ApplicationClass) ctx.getApplicationContext();
        audioPlayer = app.getUserDataLoader();
    }

    /**
     * Finds which of the user's identities appears in the downvote names. It tries the user name
     * first, then the email, then every other account, and the last match in the nested loop wins.
     * For example, downvotes [a, b] with other accounts [b] return b. Returns null when nothing
     * matches or the list is null. It also gives the profile an empty other-accounts list when
     * that list is null.
     */
    private String findSavedVote(SongDetails song)
    {
        if(song.getDownVoteNames() == null)
            return null;

        UserProfile profile = app.getUserProfile();

        if(profile.getOtherAccounts() == null)
            profile.setOtherAccounts(new ArrayList<>());

        if(song.getDownVoteNames().contains(profile.getUserName()))
            return  profile.getUserName();
        else if(song.getDownVoteNames().contains(profile.getUserEmail()))
            return profile.getUserEmail();
        else {
            String matchingEmail = null;
            for(String downvoteEmail : song.getDownVoteNames())
            {
                for(String profileMail : profile.getOtherAccounts())
                {
                    if(downvoteEmail.equals(profileMail))
                        matchingEmail = profileMail;
                }
            }
            return matchingEmail;
        }
    }

    /**
     * Same search over the upvote names. A non-null result means the user already voted:
     * applyUpvote refuses, and bind shows the selected icon.
     */
    private String findCurrentVote(SongDetails song) {
        if(song.getUpVoteNames() == null)
            return null;

        UserProfile profile = app.getUserProfile();

        if(profile.getOtherAccounts() == null)
            profile.setOtherAccounts(new ArrayList<>());

        if(song.getUpVoteNames().contains(profile.getUserName()))
            return  profile.getUserName();
        else if(song.getUpVoteNames().contains(profile.getUserEmail()))
            return profile.getUserEmail();
        else {
            String matchingEmail = null;
            for(String upvoteEmail : song.getUpVoteNames())
            {
                for(String profileMail : profile.getOtherAccounts())
                {
                    if(upvoteEmail.equals(profileMail))
                        matchingEmail = profileMail;
                }
            }
            return matchingEmail;
        }
    }

    /**
     * Turns the song's measures into a length using the session tempo and beats per measure. The
     * cast applies before the multiply, so 12.7 becomes 12, then 12000 is formatted.
     */
    private String formatDuration(SongDetails song) {
        String time;
        TimeConverter timeConverter = new TimeConverter();
        double beats = timeConverter.calculateBeats(song.getMeasures(), session.getTempo(), session.getBeatsPerMeasure());
        time = timeConverter.formatTime((long) beats * 1000);
        return time;
    }

    /**
     * Votes only when RateLimitHelper allows, and otherwise returns without any message from here.
     * The user's own song, a count of 12 or more, or an existing upvote each show a refusal. Any
     * other case raises the points and records the vote.
     */
    private void applyUpvote(TextView songScoreText,  ImageView upVoteIcon, SongDetails song, int position)
    {
        RateLimitHelper rateLimitHelper = new RateLimitHelper();
        if (!rateLimitHelper.checkVoteLimit(context))
            return;

        if (song.getUpVoteNames() == null)
            song.setUpVoteNames(new ArrayList<>());
        if (song.getDownVoteNames() == null)
            song.setDownVoteNames(new ArrayList<>());

        // The key is the song id, or the author's user id when there is no id, followed by the
        // group song id. For example, song 42 in group song 7 gives "427". The group song id is
        // non-null here because the vote listener is attached only when it exists.
        String songKey = (song.getId() != null ? Long.toString(song.getId()) : song.getUserId());
        songKey += Long.toString(session.groupData.getSongId());
        int userCount = prefs.getInt(songKey, 0);
        String currentEmail = app.getUserProfile().getUserEmail();

        String currentVote = findCurrentVote(song);
        String voteStr = findSavedVote(song);
        // Own song is detected by user id, or by user name against the profile's name.
        if((song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId()))
                || (song.getUserName() != null && song.getUserName().equals(currentUserId))) {
            DialogHelper.showMessage(context, context.getString(R.string.cocky), Toast.LENGTH_SHORT).show();
        }
        else if(userCount >= 12 || currentVote != null) {
            DialogHelper.showMessage(context, context.getString(R.string.thats_enough), Toast.LENGTH_LONG).show();
        }
        else {

            // Null points count as 0, so the first vote gives 1.
            song.setPoints((song.getPoints() != null ? song.getPoints() : 0) + 1);
            // When one of the user's identities is among the downvotes, that downvote is removed
            // instead of adding an upvote name, and the points still rise by one.
            if(voteStr != null) {
                song.getDownVoteNames().remove(voteStr);
            }
            else {
                song.getUpVoteNames().add(currentEmail);
            }
            songScoreText.setText(Integer.toString(song.getPoints()));
            upVoteIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.upvote_icon_sel));
            if(listener != null)
                listener.onUpvoteChanged(song, position, true, userCount < 2);

            // The count is raised only after an accepted vote. apply writes asynchronously.
            prefs.edit().putInt(songKey, userCount + 1).apply();
        }

    }

    @Override
    public UserSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_songs_item_layout, parent, false);
        return new UserSongViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserSongViewHolder holder, int position) {

        if(holder != null)
        {

            final SongDetails song = songs.get(position);
            // Authors with a non-empty user id are resolved by id. Otherwise they are resolved by
            // user name, with the sixth argument false instead of true.
            if(song.getUserId() != null && song.getUserId().length() > 0) {
                audioPlayer.bindUserView(song.getUserId(), holder.userNameText, holder.memberView, null, false, true, holder.userSpinner);
            }
            else
            {
                audioPlayer.bindUserView(song.getUserName(), holder.userNameText, holder.memberView, null, false, false, holder.userSpinner);
            }

            // The primary marker shows only when more than one song is listed. INVISIBLE keeps its
            // space.
            if(songs.size() > 1 && song.getIsPrimarySong())
                holder.primaryIcon.setVisibility(View.VISIBLE);
            else
                holder.primaryIcon.setVisibility(View.INVISIBLE);

            holder.memberView.setOnClickListener(v -> {
                showUserInfo(song, v);
            });

            // True when the song belongs to the current user, matched by user id or by user name
            // against the profile name.
            boolean isSong = false;

            if (song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId())) {
                isSong = true;
            } else if (song.getUserName() != null && song.getUserName().equals(currentUserId)) {
                isSong = true;
            }

            //show not saved or not synced if needed
            if (session.notMember && isSong)
            {
                // A non-member's own song is labelled not saved and has no sync icon.
                holder.notSavedText.setText(context.getString(R.string.not_saved));
                holder.syncIcon.setVisibility(View.INVISIBLE);
                holder.notSavedText.setVisibility(View.VISIBLE);
            }
            else if(app.getServerVersion() >= 134)
            {
                // On servers at 134 or later, songs without an app version (null or 0),
                // non-members and sessions with no loops get no status.
                if (song.getAppVersion() == null || song.getAppVersion() == 0 || session.notMember || session.loopList == null || session.loopList.size() <= 0) {
                    holder.notSavedText.setVisibility(View.GONE);
                    holder.syncIcon.setVisibility(View.INVISIBLE);
                } else if (!session.groupData.isLocal() && session.groupData.getSongId() != null
                        && session.songSession != null && (session.songSession.isOwner || session.songHasTag(session.songSession.song,app.getCurrentUserId())))
                {
                    // A remote group with a song, where the user owns the song session or is
                    // tagged on it, shows not synced. The icon is gray when offline.
                    if(app.isNetworkAvailable())
                        holder.syncIcon.setImageResource(R.drawable.sync_icon_shadow);
                    else
                        holder.syncIcon.setImageResource(R.drawable.sync_icon_gray);

                    holder.syncIcon.setVisibility(View.VISIBLE);
                    holder.notSavedText.setText(context.getString(R.string.not_synced));
                    holder.notSavedText.setVisibility(View.VISIBLE);
                } else {
                    holder.notSavedText.setVisibility(View.GONE);
                    holder.syncIcon.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // Older servers never show a save or sync status.
                holder.notSavedText.setVisibility(View.GONE);
                holder.syncIcon.setVisibility(View.INVISIBLE);
            }

            // Each date is shown only when set and non-zero, using the device's short date
            // pattern. The result is "modified\tcreated", and a missing part leaves its side empty
            // but keeps the tab.
            if(song.getDateCreated() == null && song.getDateModified() == null)
            {
                holder.datesText.setText("");
            }
            else
            {
                String dateFormat = ((SimpleDateFormat) DateFormat.getDateFormat(context)).toPattern();
                String dateCreated = "";
                if(song.getDateCreated() != null && song.getDateCreated() != 0L) {
                    SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                    dateCreated = format.format(new Date(song.getDateCreated()));
                }

                String dateModified = "";
                if(song.getDateModified() != null && song.getDateModified() != 0L) {
                    SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                    dateModified = format.format(new Date(song.getDateModified()));
                }

                String createdString = "";
                String modifiedString = "";

                if(dateCreated.length() > 0)
                    createdString = context.getString(R.string.created) + " " + dateCreated;
                if(dateModified.length() > 0)
                    modifiedString = context.getString(R.string.modified) + " " + dateModified;

                holder.datesText.setText(modifiedString + "\t" + createdString);
            }

            // The options button appears for a member's own song, and for the group creator on
            // every row. The download icon is passed as the button argument and the comments
            // layout as the space below.
            if((isSong && !session.notMember) || session.groupData.getCreatorId().equals(app.getCurrentUserId())) {
                holder.optionsButton.setVisibility(View.VISIBLE);
                holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onOptionsRequested(song, holder.downloadIcon, holder.commentsLayout);
                    }
                });
            }
            else
                holder.optionsButton.setVisibility(View.INVISIBLE);

            // The placeholder stays until the host fills this TextView through onNowPlayingBound
            // or onSeekRequested.
            holder.currentTimeText.setText("--:--");
            holder.lengthText.setText(formatDuration(song));

            // Holders are reused, so each bind reloads the song view and resets the bar from any
            // earlier song.
            holder.songView.loadSong(session, song, executor);

            holder.progressBar.setPosition(position);
            holder.progressBar.reset();

            holder.progressBar.setOnProgressBarListener(new SongViewMiniProgBar.OnProgressBarListener() {
                @Override
                public void onVolumeChanged(float volume, int track, boolean isUpTrend) {
                    // Negative volumes are clamped to 0 before forwarding.
                    float finalVolume = Math.max(volume, 0);

                    if(listener != null)
                        listener.onVolumeChanged(finalVolume, track, isUpTrend);
                }

                @Override
                public void onReleased() {

                }

                @Override
                public void onProgressChanged(int progress, int track) {

                }

                @Override
                public void onSeek(float seekPosition, SongViewMiniProgBar progBar) {
                    if(listener != null) {
                        listener.onSeekRequested(song, holder.progressBar, holder.currentTimeText, seekPosition);
                    }
                }

                @Override
                public void onSlotSelected(int slot, SongViewMiniProgBar trackView) {

                }

                @Override
                public void onPlayStateChanged(boolean isPlaying, int track) {

                    // The shadow overlay hides while playing and shows when stopped.
                    if(isPlaying)
                        holder.shadowView.setVisibility(View.INVISIBLE);
                    else
                        holder.shadowView.setVisibility(View.VISIBLE);

                    if(listener != null)
                        listener.onPlaybackChanged(isPlaying, track);
                }
            });

            // The row matches the session's current song by id when both ids exist, or on servers
            // before 134 by user name. A match hands this bar and time text to the host, and any
            // other row has its bar stopped.
            if(session.songSession != null && ((session.songSession.song.getId() != null && song.getId() != null && session.songSession.song.getId().equals(song.getId()))
            || (app.getServerVersion() < 134 && session.songSession.userName.equals(song.getUserName())))) {
                if (listener != null)
                    listener.onNowPlayingBound(song, holder.progressBar, holder.currentTimeText);
            }
            else
            {
                holder.progressBar.stop();
            }

            // Disabled comments or missing comment data clear the layout and hide the spinner,
            // which matters for reused rows. Otherwise the shared loader fills the layout.
            if(song.getCommentsDisabled() != null && song.getCommentsDisabled()) {
                holder.commentsLayout.removeAllViews();
                holder.spinner.setVisibility(View.GONE);
            } else if (song.getCommentDataId() != null) {
                syncManager.loadComments(song, null, song.getUserName(), song.getCommentDataId(), holder.commentsLayout, holder.spinner, holder.showMoreText);
            } else {
                holder.commentsLayout.removeAllViews();
                holder.spinner.setVisibility(View.GONE);
            }

            boolean isUnlocked;

            // On the user's own song, the lock opens when anyone is in the comment names. On other
            // songs, it opens only for a member whose id is in that list.
            if (song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId()))
                isUnlocked = !(song.getCommentNames() == null || song.getCommentNames().size() <= 0);
            else
                isUnlocked = !session.notMember && !(song.getCommentNames() == null || !song.getCommentNames().contains(app.getCurrentUserId()));

            if (isUnlocked)
                holder.lockIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.unlock_icon));
            else
                holder.lockIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.lock_icon));

            if (song.getDownloadable())
                holder.downloadIcon.setVisibility(View.VISIBLE);
            else
                holder.downloadIcon.setVisibility(View.INVISIBLE);

            // Without a group song id, voting and commenting are hidden and no listeners are
            // attached.
            if(session.groupData.getSongId() == null)
            {
                holder.upVoteIcon.setVisibility(View.INVISIBLE);
                holder.songScoreText.setVisibility(View.INVISIBLE);
                holder.commentButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                // A non-member sees no vote or comment controls on their own song, though the
                // listeners below are still attached.
                if(session.notMember && isSong)
                {
                    holder.upVoteIcon.setVisibility(View.INVISIBLE);
                    holder.commentButton.setVisibility(View.INVISIBLE);
                    holder.songScoreText.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.upVoteIcon.setVisibility(View.VISIBLE);
                    holder.songScoreText.setVisibility(View.VISIBLE);
                    holder.commentButton.setVisibility(View.VISIBLE);
                }

                // Null points show as 0.
                holder.songScoreText.setText(song.getPoints() != null ? Integer.toString(song.getPoints()) : "0");

                holder.upVoteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guest mode ignores the tap. The position is read at click time, so it
                        // follows list changes made after the bind.
                        if(app.isGuestMode())
                            return;

                        if(!app.isNetworkAvailable())
                        {
                            DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                        }
                        else {
                            int currentPos = holder.getAdapterPosition();
                            applyUpvote(holder.songScoreText, holder.upVoteIcon, song, currentPos);
                        }
                    }
                });

                // The selected icon shows when any of the user's identities is among the upvote
                // names.
                if(findCurrentVote(song) != null) {
                    holder.upVoteIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.upvote_icon_sel));
                }
                else {
                    holder.upVoteIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.upvote_selector));
                }


                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: guest mode, network, reputation, then disabled
                        // comments. Only when all pass does the host get onCommentRequested with
                        // the click-time position.
                        if(app.isGuestMode())
                            return;

                        if(!app.isNetworkAvailable()) {
                            DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                        }
                        else if (!app.hasReputation()){
                            DialogHelper.showMessage(context, context.getString(R.string.need_reputation), Toast.LENGTH_LONG).show();
                        }
                        else if (song.getCommentsDisabled() != null && song.getCommentsDisabled()) {
                            DialogHelper.showMessage(context, context.getString(R.string.comments_disabled), Toast.LENGTH_LONG).show();
                        }
                        else {
                            int currentPos = holder.getAdapterPosition();
                            if(listener != null)
                                listener.onCommentRequested(song, currentPos);
                        }
                    }
                });
            }
        }

    }

    /**
     * Stops comment callbacks to this adapter. Does nothing before bindData.
     */
    public void unregisterFromSync() {
        if(syncManager != null)
            syncManager.setListener(null);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Creates the session's comments loader if it has none, then registers this adapter with it.
     * Rows are not refreshed here.
     */
    public void bindData(List<SongDetails> songsToDisplay, UserProfile userProfile, GroupHandler projectManager, ThreadPoolExecutor threadPool) {
        songs = songsToDisplay;

        session = projectManager;
        currentUserId = userProfile.getUserName();
        profile = userProfile;
        executor = threadPool;
        if(session.commentsLoader == null)
            session.commentsLoader = new CommentsLoader(context);

        syncManager = session.commentsLoader;
        syncManager.setListener(this);
    }

    /**
     * Builds a confirmation dialog. Only confirm forwards the song to onDeleteConfirmed, and
     * cancel does nothing.
     */
    public void confirmDelete(SongDetails song)
    {
        new GoodDialog(context, context.getString(R.string.delete_song), context.getString(R.string.are_you_sure),
                true, true, context.getString(R.string.cancel), context.getString(R.string.delete)).setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if(listener != null)
                    listener.onDeleteConfirmed(song);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Swaps the session without re-registering the comments loader or refreshing rows.
     */
    public void setSession(GroupHandler sessionManager)
    {
        session = sessionManager;
    }

    /**
     * Builds a user dialog for the song's author by name and id. Name selection and dismissal are
     * forwarded, and user updates are ignored.
     */
    private void showUserInfo(SongDetails details, View v) {
        UserInfoDialog userInfoDialog = new UserInfoDialog(context, details.getUserName(), details.getUserId(), new UserInfoDialog.UserInfoCallback() {
            @Override
            public void onNameSelected(String userName) {
                if(listener != null) {
                    listener.onNameSelected(userName);
                }
            }

            @Override
            public void onDismissed() {
                if(listener != null)
                    listener.onDialogDismissed();
            }

            @Override
            public void onUserUpdated(String s, boolean b) {

            }
        });
    }

    public void setListener(SongActionListener songActionListener) {
        listener = songActionListener;
    }

    /**
     * A comment's options edit it: the editor opens on its text.
     */
    @Override
    public void onCommentOptions(SongDetails details, LoopInfo loop, Long commentId, String resultString) {
            // Forwards only the comment id and result string, as onUserSelected. The song details
            // and loop are not passed on.
            if(listener != null)
                listener.onUserSelected(commentId, resultString);
    }

    @Override
    public void onUserClicked(String userId, String userName) {
        // Same dialog as showUserInfo, built from the clicked author's id and name.
        UserInfoDialog userInfoDialog = new UserInfoDialog(context, userName, userId, new UserInfoDialog.UserInfoCallback() {
            @Override
            public void onNameSelected(String userName) {
                if(listener != null) {
                    listener.onNameSelected(userName);
                }
            }

            @Override
            public void onDismissed() {
                if(listener != null)
                    listener.onDialogDismissed();
            }

            @Override
            public void onUserUpdated(String s, boolean b) {

            }
        });
    }

    /**
     * A reply is a new comment under the tapped one, on the song whose comments these are.
     */
    @Override
    public void onReplyComment(Long id, String reportedName){
        // The id is matched against each song's comment data id. Only the first match is
        // forwarded, and nothing happens when no song matches or the listener is null.
        for (SongDetails song : songs) {
            if(listener != null && id.equals(song.getCommentDataId())) {
                listener.onCommentAdded(song, id, reportedName);
                return;
            }
        }
    }

    @Override
    public void onDeleteComment(Long id, String reportedName) {
        // Forwarded straight to the host, with no confirmation in this class.
        if(listener != null) {
            listener.onRemoveRequested(id, reportedName);
        }
    }
}
