/*
 * Shows a group's songs in a list and routes every per-song action (comments, options, deletion,
 * upvotes, seeking) to async tasks or to a ChooseSongListener host. The visible list is rebuilt
 * from the GroupHandler's song list, with duplicates dropped by id (or by user on servers below
 * 134), and is always redrawn through the AlphaItemAnimator wrapper around UserSongsAdapter. Row
 * callbacks enter through SongEventHandler, which writes the shared progressBar, timeText,
 * selectedSong and songPosition fields. updateProgress and updatePlaybackState later use those
 * fields to draw playback onto whichever row was last bound. onCreateView must run before
 * bindSongs, setGroupHandler or refreshSongs, because those use the views, adapter, app and
 * executor it creates; onDetach drops the listener and shuts the executor down.
 */
package com.pellabex.grouploop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.autosave.SongDataWriter;
import app.model.CollabGroup;
import app.model.Comment;
import app.model.CommentResult;
import app.model.SongDetails;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.ChangeDownloadableAsync;
import app.tasks3.ChangeDownloadableAsync2;
import app.tasks3.ChangeSongCommentAsync;
import app.tasks3.DisableCommentsAsync;
import app.tasks3.InsertBeatAsync2;
import app.tasks3.InsertBeatAsync3;
import app.ui.AlphaItemAnimator;
import app.ui.BitmapCache;
import app.ui.RateLimitHelper;
import app.ui.TimeConverter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SideGrip;
import com.pellabex.customui.SongViewMiniProgBar;
import com.pellabex.dialogs.OptionListDialog;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChooseSongFragment extends Fragment
{
    /**
     * Callbacks to the hosting screen. isSongLocked is read in bindSongs to decide whether row
     * animations run, and every other call here is optional because each call site checks listener
     * for null first.
     */
    public interface ChooseSongListener
    {
        void onSongRemoved();
        void onCurrentSongDeleted();
        void onCopySongRequested(SongDetails songDetails);
        void onNameSelected(String creator);
        void onLeftGripChanged(boolean longPress);
        void onRightGripChanged(boolean longPress);
        void onMiddleGripChanged(boolean longPress);
        boolean isSongLocked();
        void onCommentBackgroundClicked();
        void onLayoutReady();
        void onNoteLengthsDismissed();
        void onSongSeek(SongDetails songDetails, float percentageToSeek);
        void onPositionChanged(float newPosition);
    }

    /**
     * Source of the song list, session, comment cache and group data; replaced by bindSongs,
     * refreshSongs and the setGroupHandler methods.
     */
    private GroupHandler groupHandler;

    private MyRecyclerView recyclerView;
    private UserSongsAdapter adapter;
    /**
     * Wraps adapter and is the object that receives the change notifications that animate or
     * redraw rows; adapter itself is only notified directly in refreshList.
     */
    private AlphaItemAnimator animationAdapter;
    private LinearLayoutManager layoutManager;
    private ApplicationClass app;

    /**
     * Deduplicated copy of groupHandler.songList shown by the adapter. It stays null until
     * bindSongs finds something to show, and rebuildSongList and addSong do nothing while it is
     * null.
     */
    private List<SongDetails> songs;
    /**
     * Set from the row position when a comment is requested and not read elsewhere in this class.
     */
    private int clickedPosition;

    /**
     * Progress bar of the row last bound by onSeekRequested, onNowPlayingBound or bindNowPlaying;
     * progress updates go only to this bar.
     */
    private SongViewMiniProgBar progressBar;
    private TextView timeText;
    /**
     * Pool created in onCreateView and handed to the adapter in bindSongs; shut down in onDetach
     * and before each replacement.
     */
    private ThreadPoolExecutor executor;
    /**
     * Time of the last "song not selected" message, used to show that message at most once per
     * MESSAGE_DELAY.
     */
    private long lastTouchTime;
    private ChooseSongListener listener;
    private SideGrip sideGrip;
    private TimeConverter timeConverter;
    private SongDetails selectedSong;
    /**
     * True while the user drags a row's seek bar; updateProgress returns at once while it is set
     * so playback does not move the bar under the finger.
     */
    private boolean seeking;
    /**
     * Position of the row whose bar should receive progress; updateProgress draws only when it
     * equals progressBar.getPosition(), so a recycled view now showing another row is skipped.
     */
    private int songPosition;

    private final String logTag = "ChooseSongFrag";
    /**
     * Milliseconds between repeated "song not selected" messages in onVolumeChanged.
     */
    private final long MESSAGE_DELAY = 2500;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private boolean singleMeasure, freeModeRecorded;
    /**
     * Set by every updatePlaybackState call and cleared only by resumeProgress(true); while set,
     * updateProgress still updates the time text but not the bar.
     */
    private boolean progressPaused;

    public ChooseSongFragment()
    {
        seeking = false;
        progressPaused = false;
    }

    /**
     * Attaches the group's songs to the list. When there is no song list (or it is empty) and
     * neither a session nor a temp song exists, the list is hidden and nothing is bound, so songs
     * stays null. Otherwise songs is replaced by a new list, rebuilt, and the adapter gets the
     * data, the executor and a fresh SongEventHandler. It needs onCreateView to have run, since it
     * uses animationAdapter, adapter and executor.
     */
    public void bindSongs(GroupHandler groupHandler, UserProfile userProfile)
    {
        this.groupHandler = groupHandler;
        if (groupHandler.songList == null || groupHandler.songList.size() == 0)
        {
            if (groupHandler.songSession == null && groupHandler.tempSong == null)
            {
                setListHidden(true);
                return;
            }
        }
        setListHidden(false);

        songs = new ArrayList<>();
        rebuildSongList();

        if (listener != null)
        {
            // Animations run only while the host reports the song as locked; this overrides the
            // app-wide setting applied in onCreateView.
            animationAdapter.setAnimationDisabled(!listener.isSongLocked());
        }

        adapter.bindData(songs, userProfile, groupHandler, executor);
        adapter.setListener(new SongEventHandler(this));
        animationAdapter.notifyDataSetChanged();
    }

    public void setListHidden(boolean hidden) {
        if (hidden) recyclerView.setVisibility(View.INVISIBLE);
        else recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Decides whether the user may post another comment on a song. The answer is yes when nothing
     * is cached for the song's comment data or fewer than five comments exist. Otherwise indices 4
     * down to 0 are scanned, and the first comment by a different user name, or with the same name
     * but a different non-null user id, allows posting. Example: with seven cached comments where
     * index 2 has another user name, the scan passes 4 and 3 and returns true at 2. Only when all
     * five match the current user is the message shown and false returned.
     */
    private boolean canAddComment(SongDetails songDetails)
    {
        final String myUserName = app.getUserProfile().getUserName();
        final String myId = app.getUserProfile().getUserEmail();

        if (songDetails.getCommentDataId() == null || groupHandler == null || groupHandler.commentsLoader == null || groupHandler.commentsLoader.getCachedComments(songDetails.getCommentDataId()) == null) return true;
        final CommentResult result = groupHandler.commentsLoader.getCachedComments(songDetails.getCommentDataId());

        if (result.getComments() == null)
        {
            return true;
        }

        final int commentSize = result.getComments().size();
        if (commentSize < 5) return true;
        else
        {
            // Only the first five comments are checked
            for (int b = 4; b >= 0; b--)
            {
                final Comment comment = result.getComments().get(b);
                final String commentUserName = comment.getUserName();
                if (!commentUserName.equals(myUserName))
                {
                    return true;
                }
                else
                {
                    final String commentUserId = comment.getUserId();
                    // A comment with the user's name and no user id counts as the user's own, so
                    // it does not unlock posting.
                    if (commentUserId == null || commentUserId.equals(myId))
                    {
                        continue;
                    }
                    else
                    {
                        return true;
                    }
                }
            }

            // All belong to me
            DialogHelper.showMessage(getContext(), getString(R.string.too_many_comments), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Opens CommentFragment over BossFrameLayout and wires its callbacks. Non-null commentDataId
     * and commentId select editing an existing comment; otherwise the submitted text is sent as a
     * new comment (reply marks a reply, newCommentId is passed through). The fragment is added to
     * the back stack under the same tag closeComment looks up. songDetails is used only on the
     * new-comment path.
     */
    private void showComment(final SongDetails songDetails, final Long commentDataId, final String commentId, boolean reply, final String newCommentId)
    {
        if (getActivity() == null) return;

        final FragmentTransaction commentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        final CommentFragment commentFragment = CommentFragment.newInstance(reply);
        commentTransaction.add(R.id.BossFrameLayout, commentFragment, "CommentFragTag");
        commentTransaction.addToBackStack("CommentFragTag");
        commentTransaction.commit();

        // Lock the note length fragment so the user can't mess with it.
        final NoteLengthsFragment lengthsFragment = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        // Decided once here and captured by onHidden, so the unlock on exit mirrors exactly the
        // lock done on entry.
        final boolean updateGridWhenExiting;

        if (lengthsFragment != null)
        {
            // The note lengths panel is locked only while it is showing; a hidden panel is left
            // alone and not unlocked later. With no panel, the flag is true but
            // setNoteLengthsLocked finds nothing to lock.
            updateGridWhenExiting = !lengthsFragment.isPanelHidden();
        }
        else
        {
            updateGridWhenExiting = true;
        }
        if (updateGridWhenExiting)
        {
            setNoteLengthsLocked(true);
        }


        final CommentFragment.CommentListener callBack = new CommentFragment.CommentListener()
        {
            // Pre-fills the editor with the cached text of the comment being edited; it does
            // nothing for new comments or when the comment is not in the cache.
            @Override
            public void onShown()
            {
                // This is editing an existing reply, not creating a new one.
                if (commentDataId != null && commentId != null)
                {
                    final CommentResult result = groupHandler.commentsLoader.getCachedComments(commentDataId);
                    if (result != null && result.getComments() != null)
                    {
                        for (Comment comment : result.getComments())
                        {
                            if (comment.getId().equals(commentId))
                            {
                                commentFragment.setCommentText(comment.getComment());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onCommentSubmitted(String comment)
            {
                // The editor is removed before any network work starts, so the UI returns to the
                // list at once whatever the outcome.
                closeComment();

                // Edit path: the cached comment object is changed in place, and its owner's id and
                // name are sent with the new text. The server call is made only when the comment
                // was found in the cache, but the loader's updateComment runs either way.
                if (commentId != null && commentDataId != null)
                {
                    // This is editing an existing reply, not creating a new one.
                    String userId = null;
                    String userName = null;
                    boolean foundIt = false;

                    final CommentResult result = groupHandler.commentsLoader.getCachedComments(commentDataId);
                    if (result != null && result.getComments() != null)
                    {
                        for (Comment commentObject : result.getComments())
                        {
                            if (commentObject.getId().equals(commentId))
                            {
                                userId = commentObject.getUserId();
                                userName = commentObject.getUserName();
                                foundIt = true;
                                commentObject.setComment(comment);
                                break;
                            }
                        }
                    }
                    if (foundIt)
                    {
                        new ChangeSongCommentAsync(getActivity(), app.getApiClient(), groupHandler.groupData, commentDataId, commentId, userId, userName, comment, true, true).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                    }
                    groupHandler.commentsLoader.updateComment(commentDataId, commentId, comment);
                }
                else
                {
                    // New-comment path. On success, an error code of 1 ends with a "not allowed"
                    // message. Otherwise the song gets the returned comment data id if it had none
                    // (null or 0), the song is saved, the result is cached and the list is
                    // rebuilt.
                    new InsertBeatAsync2(getActivity(), app.getApiClient(), groupHandler.groupData, songDetails, comment, reply, newCommentId, true, new InsertBeatAsync2.InsertBeatListener()
                    {
                        @Override
                        public void onSuccess(CommentResult result)
                        {
                            boolean writtenSong = false;

                            if (result != null && result.getErrorCode() == 1)
                            {
                                if (getActivity() != null && isAdded())
                                {
                                    DialogHelper.showMessage(getActivity(), getString(R.string.not_allowed), Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                            if (songDetails.getCommentDataId() == null || songDetails.getCommentDataId() == 0)
                            {
                                songDetails.setCommentDataId(result.getId());
                            }
                            // Need to update the song to say that it has a comment
                            if (groupHandler.songSession != null)
                            {
                                final Long sessionSongId = groupHandler.songSession.song.getId();
                                // The session song counts as this song when the ids match, or on
                                // servers below 134 when the session owner id equals the song's
                                // user id or the session user name equals the song's user name.
                                if ((sessionSongId != null && songDetails.getId() != null &&
                                        sessionSongId.longValue() == songDetails.getId().longValue())
                                        || (app.getServerVersion() < 134 && ((groupHandler.songSession.ownerId != null
                                        && groupHandler.songSession.ownerId.equals(songDetails.getUserId())) || groupHandler.songSession.userName.equals(songDetails.getUserName()))))
                                {
                                    String sessionCommentsId = groupHandler.songSession.songData.GetCommentsId();
                                    // A stored comments id shorter than two characters is treated
                                    // as unset. Only then is the new id written and the whole
                                    // session song saved from buildCurrentSongData(-1L), which
                                    // also marks the song as written.
                                    if (sessionCommentsId == null || sessionCommentsId.length() < 2)
                                    {
                                        groupHandler.songSession.songData.SetCommentsId(Long.toString(result.getId()));
                                        if (isAdded())
                                        {
                                            writtenSong = true;
                                            final SongDataWriter songDataWriter = new SongDataWriter(getActivity(), groupHandler.groupData, groupHandler.buildCurrentSongData(-1L));
                                            songDataWriter.saveSong(false);
                                        }
                                    }
                                }
                            }
                            // When the session song was not saved above, the song's own details
                            // are saved instead, so at most one save happens per successful
                            // comment.
                            if (!writtenSong && isAdded())
                            {
                                final SongDataWriter songDataWriter = new SongDataWriter(getActivity(), groupHandler.groupData, songDetails);
                                songDataWriter.saveSong(false);
                            }
                            groupHandler.commentsLoader.cacheComments(result);

                            refreshSongs(groupHandler);
                        }

                        @Override
                        public void onFailure()
                        {
                            if (getActivity() != null) DialogHelper.showMessage(getActivity(), getString(R.string.conn_error), Toast.LENGTH_LONG).show();
                        }
                    }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }
            }

            // Undoes the lock taken when the editor opened, and only if that lock was taken.
            @Override
            public void onHidden()
            {
                if (updateGridWhenExiting)
                {
                    setNoteLengthsLocked(false);
                }
            }

            @Override
            public void onBackgroundClick()
            {
                if (listener != null) listener.onCommentBackgroundClicked();
            }
        };

        commentFragment.setListener(callBack);
    }

    /**
     * Removes the first entry in songs that matches the given song and animates its removal. When
     * the removed entry belongs to the group creator, the group's show-song flag and songDirty are
     * cleared as well. Nothing happens when no entry matches.
     */
    public void removeSongFromList(SongDetails songDetails)
    {
        FirebaseCrashlytics.getInstance().log("RemoveSongFromList,  song list size = " + songs.size());

        int index = -1;

        for (SongDetails details : songs)
        {
            // Songs match by equal ids. Before server version 134 they also match by user id or
            // by equal non-null user names. Only the first match is removed.
            if ((songDetails.getId() != null && details.getId() != null && songDetails.getId().longValue() == details.getId().longValue())
                    || (app.getServerVersion() < 134 && ((details.getUserId() != null && songDetails.getUserId() != null
                    && details.getUserId().equals(songDetails.getUserId()))
                    || (details.getUserName() != null && details.getUserName().equals(songDetails.getUserName())))))
            {
                // indexOf looks the position up again by equals, and the guard below accepts only
                // a position inside the list.
                index = songs.indexOf(details);
                if (details.getUserName() != null && details.getUserName().equals(groupHandler.groupData.getCreator()))
                {
                    groupHandler.groupData.setShowSong(false);
                    groupHandler.songDirty = false;
                }
                break;
            }
        }
        if (index != -1 && index < songs.size())
        {
            songs.remove(index);
            animationAdapter.notifyItemRangeRemoved(index, 1);
        }
    }

    /**
     * Receives row events from UserSongsAdapter and acts on the fragment through a held reference,
     * reading and writing its private fields directly.
     */
    static class SongEventHandler implements UserSongsAdapter.SongActionListener
    {

        final ChooseSongFragment fragment;

        SongEventHandler(ChooseSongFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Locks list scrolling to match the measure-mode flag, but only for the row whose progress
         * bar is currently tracked.
         */
        @Override
        public void onPlaybackChanged(boolean startFromMeasureMode, int position)
        {
            if (fragment.progressBar != null && fragment.progressBar.getPosition() == position)
            {
                if (fragment.recyclerView != null)
                {
                    fragment.recyclerView.setLocked(startFromMeasureMode);
                }
            }
        }

        /**
         * Makes the seeking row the tracked one (song, bar, time text, position), resets its time
         * to 0:00 and forwards the seek percentage to the host.
         */
        @Override
        public void onSeekRequested(SongDetails songDetails, SongViewMiniProgBar progressBar, TextView currentTimeText, float percentageToSeek)
        {
            fragment.selectedSong = songDetails;
            fragment.progressBar = progressBar;
            fragment.timeText = currentTimeText;
            fragment.timeText.setText("0:00");
            fragment.songPosition = progressBar.getPosition();
            if (fragment.listener != null)
            {
                fragment.listener.onSongSeek(songDetails, percentageToSeek);
            }
        }

        /**
         * Writes the updated song back into the group handler's list (not the displayed copy),
         * matched by id or, on servers below 134, by user name. Only changes that came from a
         * click are sent to the server through insertBeat.
         */
        @Override
        public void onUpvoteChanged(SongDetails songDetails, int position, boolean upvoted, boolean fromUiClick)
        {
            final CollabGroup groupData = fragment.groupHandler.groupData;
            boolean found = false;
            int index = 0;
            for (SongDetails listedSong : fragment.groupHandler.songList)
            {
                if ((listedSong.getId() != null && songDetails.getId() != null && listedSong.getId().longValue() == songDetails.getId().longValue()) || (fragment.app.getServerVersion() < 134 && listedSong.getUserName() != null && listedSong.getUserName().equals(songDetails.getUserName())))
                {
                    found = true;
                    break;
                }
                index++;
            }
            if (found)
            {
                // index counts the entries passed before the match, so set replaces that exact
                // slot; with no match the list is left unchanged.
                fragment.groupHandler.songList.set(index, songDetails);
            }
            if (fromUiClick)
            {
                fragment.insertBeat(songDetails, upvoted);
            }
        }

        /**
         * Opens the editor for a new, top-level comment when actions are not blocked and
         * canAddComment allows it.
         */
        @Override
        public void onCommentRequested(SongDetails songDetails, int position)
        {
            if (fragment.app.isActionBlocked()) return;

            fragment.clickedPosition = position;
            if (!fragment.canAddComment(songDetails)) return;

            fragment.showComment(songDetails, songDetails.getCommentDataId(), null, false, null);
        }

        @Override
        public void onOptionsRequested(SongDetails songDetails, ImageView downloadedImage, LinearLayout commentLayout)
        {
            new StringBuilder().append("Search222455 Song Data id when options is clicked = ").append(songDetails.getId());
            // Creator-only shortcut: when the current user created the group and the song has no
            // owner (user name and id both null, or both empty), the menu offers only deletion.
            boolean canDelete = false;
            final String currentUser = fragment.app.getUserName();

            if (fragment.groupHandler.groupData.getCreator().equals(currentUser))
            {
                if (songDetails.getUserName() == null && songDetails.getUserId() == null)
                {
                    canDelete = true;
                }
                else if (songDetails.getUserName() != null && songDetails.getUserId() != null && songDetails.getUserName().length() == 0 && songDetails.getUserId().length() == 0)
                {
                    canDelete = true;
                }
            }

            if (canDelete)
            {
                final List<String> optionNames = new ArrayList<>();
                final List<Integer> optionIcons = new ArrayList<>();
                optionNames.add(fragment.getString(R.string.delete_song));
                optionIcons.add(R.drawable.delete_events_icon);
                new OptionListDialog(fragment.getActivity(), optionNames, optionIcons, new DeleteSongListener(this, songDetails));
            }
            else
            {
                final List<String> optionNames = new ArrayList<>();
                final List<Integer> optionIcons = new ArrayList<>();
                boolean showStar = false;
                boolean ownsSong = false;
                boolean isDownloaded = false;
                boolean showDelete = false;
                boolean isCommentDisabled = false;

                if (fragment.groupHandler.groupData.getCreator().equals(currentUser) && songDetails.getIsPrimarySong() != null && !songDetails.getIsPrimarySong())
                    showStar = true;
                if ((songDetails.getUserId() != null && songDetails.getUserId().equals(fragment.app.getCurrentUserId())) ||
                        (songDetails.getUserName() != null && songDetails.getUserName().equals(fragment.app.getUserName())))
                    ownsSong = true;
                // A null downloadable flag is read as not downloadable, and a null
                // comments-disabled flag as comments enabled.
                if (songDetails.getDownloadable() != null)
                {
                    isDownloaded = songDetails.getDownloadable();
                }
                if (ownsSong)
                {
                    optionNames.add(fragment.getString(isDownloaded ? R.string.disable_download : R.string.enable_download));
                    optionIcons.add(R.drawable.download_icon);
                }
                if (showStar)
                {
                    optionNames.add(fragment.getString(R.string.make_primary));
                    optionIcons.add(R.drawable.fav_empty);
                }
                if (songDetails.getCommentsDisabled() != null && songDetails.getCommentsDisabled())
                {
                    isCommentDisabled = true;
                }
                if ((songDetails.getUserId() != null && songDetails.getUserId().equals(fragment.app.getCurrentUserId())) || (songDetails.getUserName() != null && songDetails.getUserName().equals(fragment.app.getUserName())))
                {
                    optionNames.add(fragment.getString(isCommentDisabled ? R.string.enable_comments : R.string.disable_comments));
                    optionIcons.add(R.drawable.comment_icon);
                    showDelete = !fragment.groupHandler.notMember;
                }
                if (fragment.app.getServerVersion() >= 134)
                {
                    optionNames.add(fragment.getString(R.string.copy_song));
                    optionIcons.add(R.drawable.copy_instr_icon);
                }
                if (showDelete)
                {
                    optionNames.add(fragment.getString(R.string.delete_song));
                    optionIcons.add(R.drawable.delete_events_icon);
                }
                // The listener gets the icons list and the states read above; it picks the action
                // by icon rather than by position, so reordering entries here needs no change
                // there as long as each icon stays distinct.
                new OptionListDialog(fragment.getActivity(), optionNames, optionIcons, new SongOptionsListener(this, optionIcons, songDetails, isDownloaded, downloadedImage, isCommentDisabled, commentLayout));
            }
        }

        /**
         * Opens the editor as a reply under the given comment data id, passing commentTimeId
         * through as the new comment id.
         */
        @Override
        public void onCommentAdded(SongDetails songDetails, Long sendingCommentId, String commentTimeId)
        {
            if (fragment.app.isActionBlocked()) return;

            fragment.showComment(songDetails, sendingCommentId, null, true, commentTimeId);
        }

        /**
         * Same retargeting as onSeekRequested, without the seek forwarded to the host.
         */
        @Override
        public void onNowPlayingBound(SongDetails songDetails, SongViewMiniProgBar progressBar, TextView currentTimeText)
        {
            fragment.selectedSong = songDetails;
            fragment.progressBar = progressBar;
            fragment.timeText = currentTimeText;
            fragment.timeText.setText("0:00");
            fragment.songPosition = progressBar.getPosition();
        }

        /**
         * Tells the host first if the deleted song is the session's song (matched by id), then
         * removes it from the displayed list and from the group handler, reports the removal and
         * clears the cached background image.
         */
        @Override
        public void onDeleteConfirmed(SongDetails songDetails)
        {
            if (fragment.groupHandler.songSession != null)
            {
                final Long sessionSongId = fragment.groupHandler.songSession.song.getId();
                if (sessionSongId != null && songDetails.getId() != null && sessionSongId.longValue() == songDetails.getId().longValue())
                {
                    if (fragment.listener != null)
                    {
                        fragment.listener.onCurrentSongDeleted();
                    }
                }
            }
            fragment.removeSongFromList(songDetails);
            fragment.groupHandler.removeSong(fragment.getActivity(), songDetails);

            if (fragment.listener != null)
            {
                fragment.listener.onSongRemoved();
            }

            fragment.clearBackground();
        }

        /**
         * Handles the row's seek bar. For the tracked row, dragging sets seeking and moves the
         * bar; releasing clears seeking and sends the value to the host. When playback is stopped,
         * the bar and time are drawn here, since no progress updates will arrive. For any other
         * row a "song not selected" message is shown, at most once per 2500 ms: touches at 0, 1000
         * and 3000 ms show it at 0 and 3000 only.
         */
        @Override
        public void onVolumeChanged(float seekBarValue, int position, boolean seekBarChanging)
        {
            if (fragment.listener != null && fragment.progressBar != null)
            {
                if (fragment.progressBar.getPosition() == position)
                {
                    if (seekBarChanging)
                    {
                        fragment.seeking = true;
                        fragment.progressBar.setSeekProgress(seekBarValue, true);
                    }
                    else
                    {
                        fragment.seeking = false;
                        fragment.listener.onPositionChanged(seekBarValue);
                        if (!fragment.groupHandler.isPlaying())
                        {
                            fragment.progressBar.setSeekProgress(seekBarValue, true);
                            fragment.timeText.setText(fragment.formatPosition(seekBarValue));
                        }
                    }
                }
                else
                {
                    if (System.currentTimeMillis() - fragment.lastTouchTime > fragment.MESSAGE_DELAY)
                    {
                        fragment.lastTouchTime = System.currentTimeMillis();
                        DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.song_not_selected), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * Asks for confirmation before deleting a comment; the deletion itself runs in
         * DeleteCommentListener.onConfirm.
         */
        @Override
        public void onRemoveRequested(Long sendingCommentId, String commentTimeId)
        {
            if (fragment.isAdded() && fragment.getActivity() != null)
            {
                // Delete the comment
                GoodDialog prompt = new GoodDialog(fragment.getActivity(), fragment.getString(R.string.delete_comment), fragment.getString(R.string.delete_comment_desc), true, false);
                prompt.setActionListener(new DeleteCommentListener(this, sendingCommentId, commentTimeId));
            }
        }

        /**
         * Redraws every row after a dialog closes.
         */
        @Override
        public void onDialogDismissed()
        {
            // Redraw
            if (fragment.adapter != null)
            {
                fragment.animationAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNameSelected(String userName)
        {
            if (fragment.listener != null)
            {
                fragment.listener.onNameSelected(userName);
            }
        }

        /**
         * With no song and both ids set, showComment takes the edit path and pre-fills that
         * comment's text.
         */
        @Override
        public void onUserSelected(Long sendingCommentId, String commentTimeId)
        {
            fragment.showComment(null, sendingCommentId, commentTimeId, false, null);
        }

        /**
         * Carries out the option picked in the menu built by onOptionsRequested. The download and
         * comment flags stored here are the values from when the menu opened, and they are used to
         * roll back the optimistic changes if a request fails.
         */
        static class SongOptionsListener implements OptionListDialog.OptionSelectListener
        {

            final SongEventHandler handler;
            final List<Integer> optionIcons;
            final SongDetails songDetails;
            final boolean isDownloaded;
            final ImageView downloadedImage;
            final boolean isCommentDisabled;
            final LinearLayout commentLayout;

            SongOptionsListener(SongEventHandler handler, List<Integer> optionIcons, SongDetails songDetails, boolean isDownloaded, ImageView downloadedImage, boolean isCommentDisabled, LinearLayout commentLayout) {
                this.handler = handler;
                this.optionIcons = optionIcons;
                this.songDetails = songDetails;
                this.isDownloaded = isDownloaded;
                this.downloadedImage = downloadedImage;
                this.isCommentDisabled = isCommentDisabled;
                this.commentLayout = commentLayout;
            }

            /**
             * On failure, restores the downloadable flag and the downloaded icon to their state
             * before the toggle; success needs nothing more, because the change was applied before
             * the request.
             */
            static class DownloadDoneListener implements ChangeDownloadableAsync.ResultListener
            {
                final SongOptionsListener options;

                DownloadDoneListener(SongOptionsListener options) {this.options = options;}

                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFailure()
                {
                    options.songDetails.setDownloadable(options.isDownloaded);
                    options.downloadedImage.setVisibility(options.isDownloaded ? View.VISIBLE : View.INVISIBLE);
                }
            }

            /**
             * Redraws all rows after the primary song has changed.
             */
            static class FavoriteDoneListener implements ChangeDownloadableAsync2.ChangeListener
            {
                final SongOptionsListener options;

                FavoriteDoneListener(SongOptionsListener options) {
                    this.options = options;
                }

                @Override
                public void onFailure()
                {
                }

                @Override
                public void onSuccess()
                {
                    options.handler.fragment.animationAdapter.notifyDataSetChanged();
                }
            }

            /**
             * On failure, restores the flag to its pre-toggle value. On success, the row's comment
             * views are cleared when comments are now disabled, otherwise all rows are redrawn so
             * the comments show again.
             */
            static class CommentToggleDoneListener implements DisableCommentsAsync.CommentsListener
            {
                final SongOptionsListener options;

                CommentToggleDoneListener(SongOptionsListener options) {
                    this.options = options;
                }

                @Override
                public void onFailure()
                {
                    options.songDetails.setCommentsDisabled(options.isCommentDisabled);
                }

                @Override
                public void onSuccess()
                {
                    if (options.songDetails.getCommentsDisabled())
                    {
                        options.commentLayout.removeAllViews();
                    }
                    else
                    {
                        options.handler.fragment.animationAdapter.notifyDataSetChanged();
                    }
                }
            }

            /**
             * Dispatches on the icon stored at the chosen position. Each branch checks its own
             * preconditions (group id thresholds, rate limits, network, song count, blocked
             * actions) and shows a message when one fails.
             */
            @Override
            public void onOptionSelected(int position, String optionName)
            {
                if (!handler.fragment.isAdded() || handler.fragment.getActivity() == null) return;

                if (optionIcons.get(position) == R.drawable.download_icon)
                {
                    // The group id must be non-null and above 10 before a download change is
                    // allowed.
                    if (handler.fragment.groupHandler.groupData.getId() != null && handler.fragment.groupHandler.groupData.getId() > 10)
                    {
                        if (!new RateLimitHelper().checkDownloadLimit(handler.fragment.getActivity(), handler.fragment.groupHandler.groupData)) return;

                        // Applied before the request so the UI reflects the change at once;
                        // DownloadDoneListener.onFailure puts it back.
                        songDetails.setDownloadable(!isDownloaded);
                        new ChangeDownloadableAsync(handler.fragment.getActivity(), handler.fragment.app.getApiClient(), handler.fragment.groupHandler, songDetails, !isDownloaded, true, new DownloadDoneListener(this)).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                    }
                    else
                    {
                        DialogHelper.showMessage(handler.fragment.getActivity(), handler.fragment.getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                    }

                }
                else if (optionIcons.get(position) == R.drawable.fav_empty)
                {
                    // Making a song primary needs a group id above 100, a network connection and a
                    // bound song list.
                    if (handler.fragment.groupHandler.groupData.getId() != null && handler.fragment.groupHandler.groupData.getId() > 100)
                    {
                        if (handler.fragment.app.isNetworkAvailable() && handler.fragment.songs != null)
                        {
                            new ChangeDownloadableAsync2(handler.fragment.getActivity(), handler.fragment.app.getApiClient(), handler.fragment.groupHandler, songDetails, true, new FavoriteDoneListener(this)).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                        }
                        else
                        {
                            DialogHelper.showMessage(handler.fragment.getActivity(), handler.fragment.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        DialogHelper.showMessage(handler.fragment.getActivity(), handler.fragment.getString(R.string.must_first_upload_loops), Toast.LENGTH_LONG).show();
                    }
                }
                else if (optionIcons.get(position) == R.drawable.comment_icon)
                {
                    // Toggle whether comments are allowed
                    if (handler.fragment.groupHandler.groupData.getId() != null && handler.fragment.groupHandler.groupData.getId() > 10)
                    {
                        if (!new RateLimitHelper().checkCommentLimit(handler.fragment.getActivity(), handler.fragment.groupHandler.groupData)) return;
                        // Optimistic like the download toggle; CommentToggleDoneListener restores
                        // it on failure.
                        songDetails.setCommentsDisabled(!isCommentDisabled);
                        new DisableCommentsAsync(handler.fragment.getActivity(), handler.fragment.app.getApiClient(), handler.fragment.groupHandler, songDetails, !isCommentDisabled, true, new CommentToggleDoneListener(this)).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                    }
                    else
                    {
                        DialogHelper.showMessage(handler.fragment.getActivity(), handler.fragment.getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                    }

                }
                else if (optionIcons.get(position) == R.drawable.copy_instr_icon)
                {
                    // Copying is refused once the current user already has three songs in the
                    // group.
                    if (handler.fragment.groupHandler.hasThreeSongsBy(handler.fragment.app.getCurrentUserId()))
                    {
                        DialogHelper.showMessage(handler.fragment.getActivity(), handler.fragment.getString(R.string.too_many_songs), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (handler.fragment.listener != null)
                        {
                            handler.fragment.listener.onCopySongRequested(songDetails);
                        }
                    }
                }
                else if (optionIcons.get(position) == R.drawable.delete_events_icon)
                {
                    if (handler.fragment.app.isActionBlocked()) return;

                    // Deletion is refused when there is no API client and the currently selected
                    // song (not the menu's song) has comment names.
                    if (handler.fragment.app.getApiClient() == null && handler.fragment.selectedSong.getCommentNames() != null && handler.fragment.selectedSong.getCommentNames().size() > 0)
                    {
                        DialogHelper.showMessage(handler.fragment.getActivity(), handler.fragment.getString(R.string.cant_del_offline_unlocked), Toast.LENGTH_LONG).show();
                        return;
                    }
                    handler.fragment.adapter.confirmDelete(songDetails);
                }
            }

            @Override
            public void onCanceled()
            {

            }
        }

        /**
         * Handles the single-entry delete menu, so the chosen position is ignored.
         */
        static class DeleteSongListener implements OptionListDialog.OptionSelectListener
        {

            final SongEventHandler handler;
            final SongDetails songDetails;

            DeleteSongListener(SongEventHandler handler, SongDetails songDetails) {
                this.handler = handler;
                this.songDetails = songDetails;
            }

            @Override
            public void onOptionSelected(int position, String optionName)
            {
                if (!handler.fragment.isAdded() || handler.fragment.getActivity() == null) return;
                if (handler.fragment.app.isActionBlocked()) return;
                handler.fragment.adapter.confirmDelete(songDetails);
            }

            @Override
            public void onCanceled()
            {

            }
        }

        /**
         * Deletes a comment after the user confirms it in the dialog.
         */
        static class DeleteCommentListener implements GoodDialog.ActionListener {
            final SongEventHandler handler;
            final Long sendingCommentId;
            final String commentTimeId;

            DeleteCommentListener(SongEventHandler handler, Long sendingCommentId, String commentTimeId) {
                this.handler = handler;
                this.sendingCommentId = sendingCommentId;
                this.commentTimeId = commentTimeId;
            }

            @Override
            public void onConfirm() {
                // The loader's entry is reset first. The comment is then found again in the cache,
                // marked deleted in place, and its owner, name and text are sent with the flag
                // false, where the edit path sends true. No request is made when the comment is
                // not cached.
                handler.fragment.groupHandler.commentsLoader.resetComment(sendingCommentId, commentTimeId);

                String userId = null;
                boolean foundIt = false;
                String userName = null;
                String comment = null;

                final CommentResult result = handler.fragment.groupHandler.commentsLoader.getCachedComments(sendingCommentId);
                if (result != null && result.getComments() != null) {
                    for (Comment commentObject : result.getComments()) {
                        if (commentObject.getId().equals(commentTimeId)) {
                            userId = commentObject.getUserId();
                            foundIt = true;
                            userName = commentObject.getUserName();
                            comment = commentObject.getComment();
                            commentObject.setIsDeleted(true);
                            break;
                        }
                    }
                }
                if (foundIt) {
                    new ChangeSongCommentAsync(handler.fragment.getActivity(), handler.fragment.app.getApiClient(), handler.fragment.groupHandler.groupData, sendingCommentId, commentTimeId, userId, userName, comment, false, true).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }
            }

            @Override
            public void onCancel() {

            }
        }
    }

    /**
     * Stores both flags in the argument bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static ChooseSongFragment newInstance(boolean singleMeasure, boolean freeModeRecorded)
    {
        ChooseSongFragment fragment = new ChooseSongFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, singleMeasure);
        args.putBoolean(ARG_PARAM2,freeModeRecorded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            singleMeasure = getArguments().getBoolean(ARG_PARAM1);
            freeModeRecorded = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View retVal = inflater.inflate(R.layout.choose_songs_frag_layout, container, false);

        // The application context is cast to ApplicationClass, so this needs an attached activity
        // and is the point from which app is non-null.
        app = (ApplicationClass) getActivity().getApplicationContext();
        timeConverter = new TimeConverter();

        recyclerView = retVal.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new UserSongsAdapter(getActivity());

        // Rows are shown through the animator wrapper. Only the first appearance of each row fades
        // in, over 250 ms, and animation is off when the app has it disabled.
        animationAdapter = new AlphaItemAnimator(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setInterpolator2(new DecelerateInterpolator());
        animationAdapter.setDuration(250);
        animationAdapter.setAnimationDisabled(!app.animationsEnabled);

        recyclerView.setAdapter(animationAdapter);

        // A recreated view gets a new pool, so any pool left from an earlier view is stopped
        // first. Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
        // processors plus one threads and queues extra work; on 8 cores that is 9 threads.
        if (executor != null && !executor.isShutdown()) executor.shutdownNow();
        int numThreads = Runtime.getRuntime().availableProcessors() + 1;
        final LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(numThreads, numThreads, 0, TimeUnit.MILLISECONDS, blockingQueue);

        sideGrip = retVal.findViewById(R.id.SideGrip);
        sideGrip.setOnSideGripListener(new SideGrip.OnSideGripListener()
        {

            @Override
            public void onLeftGripChanged(boolean isLongPress)
            {
                if (listener != null) listener.onLeftGripChanged(isLongPress);
            }

            @Override
            public void onRightGripChanged(boolean isLongPress)
            {
                if (listener != null) listener.onRightGripChanged(isLongPress);
            }

            @Override
            public void onMiddleGripChanged(boolean isLongPress)
            {
                if (listener != null) listener.onMiddleGripChanged(isLongPress);
            }
        });

        // The cached background is applied without observers, and the note-lengths loop callback
        // is registered only if that fragment already exists now.
        applyBackground(false, retVal);
        registerNoteLengthsCallback();

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener in its first call makes onLayoutReady fire once per view,
                // 250 ms after the first layout pass, posted on the thread that created the
                // Handler.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null)
                        {
                            listener.onLayoutReady();
                        }
                    }
                }, 250);
            }
        });


        return retVal;
    }

    /**
     * Clears the loop callback, drops the listener, releases the comment loader and stops the
     * pool, so callbacks arriving after detach reach no host.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        final NoteLengthsFragment lengthsFragment = findNoteLengthsFragment();
        if (lengthsFragment != null)
        {
            lengthsFragment.setLoopCallback(null);
        }
        listener = null;
        if (groupHandler != null && groupHandler.commentsLoader != null) groupHandler.commentsLoader.release();
        if (executor != null && !executor.isShutdown())
        {
            executor.shutdownNow();
        }
    }

    /**
     * Hides the keyboard before removing the comment editor found by tag; does nothing when no
     * editor is open or there is no activity.
     */
    private void closeComment()
    {
        if (getActivity() == null) return;

        final CommentFragment commentFragment = (CommentFragment) getActivity().getSupportFragmentManager().findFragmentByTag("CommentFragTag");
        if (commentFragment != null)
        {
            commentFragment.hideKeyboard();
            final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(commentFragment).commit();
        }
    }

    /**
     * Closes any open comment editor when the screen pauses.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        closeComment();
    }

    /**
     * Makes the row at the given adapter position the target of progress updates. If that row has
     * no view holder (for example, it is off screen), the current target is kept.
     */
    public void bindNowPlaying(int position)
    {
        if (adapter != null)
        {
            final UserSongsAdapter.UserSongViewHolder holder = (UserSongsAdapter.UserSongViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null)
            {
                progressBar = holder.progressBar;
                timeText = holder.currentTimeText;
                timeText.setText("0:00");
                songPosition = holder.progressBar.getPosition();
            }
        }
    }

    /**
     * Swaps in an updated copy of a song at the position of its match and redraws that row.
     * Besides equal ids, the new copy's offline id may equal a listed song's id. On servers below
     * 134 it also matches by user id, by equal user names, or when both user names are null.
     */
    public void replaceSong(SongDetails songDetails)
    {
        if (songs != null)
        {
            int index = -1;
            ListIterator<SongDetails> iterator = songs.listIterator();

            while (iterator.hasNext())
            {
                SongDetails currentDetails = iterator.next();
                if ((songDetails.getId() != null && currentDetails.getId() != null && songDetails.getId().longValue() == currentDetails.getId().longValue())
                        || (songDetails.getOfflineId() != null && currentDetails.getId() != null && songDetails.getOfflineId().longValue() == currentDetails.getId().longValue())
                        || (app.getServerVersion() < 134 && ((currentDetails.getUserId() != null && songDetails.getUserId() != null
                        && currentDetails.getUserId().equals(songDetails.getUserId()))
                        || ((currentDetails.getUserName() == null) && (songDetails.getUserName() == null))
                        || (currentDetails.getUserName() != null && currentDetails.getUserName().equals(songDetails.getUserName())))))
                {
                    // The position is read before iterator.set replaces the element, while the old
                    // object is still in the list.
                    index = songs.indexOf(currentDetails);
                    iterator.set(songDetails);
                    break;
                }
            }
            if (index != -1 && index < songs.size())
            {
                animationAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Draws playback progress on the tracked row. The bar gets the mean of elapsed and remaining
     * seconds: 10 and 30 give 20. The time text shows beatsRunning passed through formatSeconds.
     * Nothing changes while seeking; while progress is paused only the text updates.
     */
    public void updateProgress(int barsRunning, int measuresRunning, float beatsRunning, float secondsRunning, float secondsRemaining)
    {
        if (seeking) return;

        // Update the bar if it is visible.  Otherwise, no burden!
        if (!progressPaused)
        {
            if (progressBar != null && songPosition == progressBar.getPosition())
            {
                final float averageTime = (secondsRunning + secondsRemaining) / 2.0f;
                progressBar.updateProgress(barsRunning, measuresRunning, averageTime);
            }
        }

        if (timeText != null) timeText.setText(formatSeconds(beatsRunning));
    }

    /**
     * Formats a count as m:ss with hours dropped. For 125.7, the seconds are 125 % 3600 % 60 = 5
     * and the minutes are floor(125.7 / 60) = 2, giving "2:05"; 45.2 gives "0:45".
     */
    private String formatSeconds(float timeLeft)
    {
        final int timeLeftSeconds = (int) timeLeft % 3600 % 60;
        final int timeLeftMinutes = (int) Math.floor(timeLeft % 3600 / 60);
        final String timeLeftMinutesString = Integer.toString(timeLeftMinutes);
        final String timeLeftSecondsString = timeLeftSeconds < 10 ? ("0" + Integer.toString(timeLeftSeconds)): Integer.toString(timeLeftSeconds);
        return (timeLeftMinutes > 0 ? timeLeftMinutesString + ":" : "0:")+ timeLeftSecondsString;
    }

    /**
     * Rebuilds songs from the group handler's list. Songs with neither user name nor user id, and
     * null entries, are set aside. Each remaining song is added unless one already present
     * matches: by id on servers at or above 134, by user id or user name below it. When no added
     * song is primary and there are at least two, the first song owned by the current user is
     * marked primary. The set-aside songs are then handled last.
     */
    private void rebuildSongList()
    {
        if (songs == null) return;

        songs.clear();

        boolean isPrimaryInOthers = false;
        final List<SongDetails> missingDataSongs = new ArrayList<>();

        if (groupHandler.songList != null)
        {

            for (SongDetails songDetails : groupHandler.songList)
            {
                if (songDetails == null || (songDetails.getUserName() == null && songDetails.getUserId() == null))
                {
                    missingDataSongs.add(songDetails);
                }
                else
                {
                    boolean alreadyPresent = false;
                    for (SongDetails alreadyHave : songs)
                    {
                        if ((app.getServerVersion() >= 134 && alreadyHave.getId() != null && songDetails.getId() != null && alreadyHave.getId().longValue() == songDetails.getId().longValue())
                                || (app.getServerVersion() < 134 && ((alreadyHave.getUserId() != null && songDetails.getUserId() != null && alreadyHave.getUserId().equals(songDetails.getUserId()))
                                || (alreadyHave.getUserName() != null && songDetails.getUserName() != null && alreadyHave.getUserName().equals(songDetails.getUserName())))))
                        {
                            alreadyPresent = true;
                            break;
                        }
                    }
                    if (!alreadyPresent)
                    {
                        if (songDetails.getIsPrimarySong() != null && songDetails.getIsPrimarySong())
                        {
                            isPrimaryInOthers = true;
                        }
                        songs.add(songDetails);
                    }

                }
            }
        }

        if (!isPrimaryInOthers && songs.size() > 1)
        {
            // Pick your own as the primary model
            for (SongDetails songDetails : songs)
            {
                if ((songDetails.getUserId() != null && songDetails.getUserId().equals(app.getCurrentUserId())) || (songDetails.getUserName() != null && songDetails.getUserName().equals(app.getUserName())))
                {
                    songDetails.setIsPrimarySong(true);
                    break;
                }
            }
        }

        // Process empty lists second
        for (SongDetails songDetails : missingDataSongs)
        {
            // Null entries are skipped. Songs without owner data go through removeSongFromList,
            // and they are also removed from the group handler when the current session is owned
            // by this user.
            if (songDetails == null) continue;
            removeSongFromList(songDetails);

            if (groupHandler.songSession != null && groupHandler.songSession.isOwnedBy(app))
            {
                groupHandler.removeSong(getActivity(), songDetails);
            }
        }
    }

    /**
     * Replaces the handler, rebuilds the list and redraws every row; bindSongs must have created
     * songs first, or the rebuild does nothing.
     */
    public void refreshSongs(GroupHandler groupHandler)
    {
        this.groupHandler = groupHandler;
        rebuildSongList();
        animationAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the bitmap cached under "SongBg" as the layout background, starts a background blur of
     * it (passing addObservers and freeModeRecorded along) and hides the placeholder icon. Without
     * a cached bitmap the layout is left as it is.
     */
    public void applyBackground(boolean addObservers, View root)
    {
        final FrameLayout layout = root.findViewById(R.id.BossLayout);
        final BitmapCache bitmapCache = new BitmapCache();
        final Bitmap backgroundBitmap = bitmapCache.loadBitmap(getActivity(), "SongBg");
        if (backgroundBitmap != null)
        {
            layout.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
            // freeModeRecorded, from newInstance, is passed through to the blur.
            bitmapCache.blurInBackground(getActivity(), backgroundBitmap, layout, "SongBg", addObservers, freeModeRecorded);

            final ImageView iconImage = root.findViewById(R.id.SongIconBG);
            iconImage.setVisibility(View.GONE);

        }
    }

    /**
     * Turns animations off and unregisters the adapter from syncing; each step is skipped if its
     * object has not been created.
     */
    public void stopSyncing()
    {
        if (animationAdapter != null)
        {
            animationAdapter.setAnimationDisabled(true);
        }
        if (adapter != null)
        {
            adapter.unregisterFromSync();
        }
    }

    /**
     * Both setters need app, so they can only be called after onCreateView.
     */
    public void setGroupHandler(GroupHandler groupHandler)
    {
        this.groupHandler = groupHandler;
        bindSongs(groupHandler, app.getUserProfile());
    }

    public void setGroupHandlerAndSession(GroupHandler groupHandler)
    {
        this.groupHandler = groupHandler;
        bindSongs(groupHandler, app.getUserProfile());
        // The session is given to the adapter after binding, so the adapter already has the new
        // data when it receives it.
        adapter.setSession(groupHandler);
        animationAdapter.notifyDataSetChanged();
    }

    /**
     * Always pauses bar progress first, even when it returns early, so the bar stays still until
     * resumeProgress(true). The rest runs only when the playback state is 3. If the master volume
     * was applied, was not just changed, and the current tempo equals the playback position, the
     * stored song state is cleared and the session volumes are reset. The bar and time are then
     * drawn from the playback position.
     */
    public void updatePlaybackState(boolean masterVolChanged)
    {
        progressPaused = true;
        if (groupHandler == null || groupHandler.getPlaybackState() != 3) return;

        // Make sure we show the correct volume
        if (groupHandler.songSession != null)
        {
            if (groupHandler.masterVolApplied && !masterVolChanged && groupHandler.getCurrentTempo() == groupHandler.playbackPosition)
            {
                // Clear the old master volume state
                app.clearSongState();
                // Reset the volumes back to normal levels
                if (groupHandler.songSession != null)
                {
                    groupHandler.songSession.resetMasterVolumes(getActivity());
                }
            }
        }

        if (groupHandler.songSession != null && progressBar != null)
        {
            float progress = groupHandler.playbackPosition;
            // A position of -1 is drawn as zero. The time text receives position divided by
            // measures: position 6 with 4 measures gives 1.5.
            if (progress == -1) progress = 0;
            final int measuresVal = groupHandler.getCurrentMeasures();
            progressBar.setProgress(progress, measuresVal);
            timeText.setText(formatPosition(progress/measuresVal));
        }
    }

    /**
     * Converts a fraction of the song into m:ss. Negative input is clamped to 0, and an empty
     * string is returned when no song is selected. The fraction is multiplied by
     * calculateBeats(measures, effective tempo, upper time signature): if that returns 8 and the
     * fraction is 1.5, the result 12 formats as "0:12".
     */
    private String formatPosition(float currentBeat)
    {
        currentBeat = Math.max(currentBeat, 0);

        if (selectedSong == null) return "";

        final float result = timeConverter.calculateBeats(selectedSong.getMeasures(), groupHandler.getEffectiveTempo(), groupHandler.getTimeSigUpper()) * currentBeat;
        return formatSeconds(result);
    }


    /**
     * Returns null instead of failing when the fragment has no activity, because the
     * NullPointerException from getActivity() is caught.
     */
    public NoteLengthsFragment findNoteLengthsFragment()
    {
        try
        {
            return (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }

    /**
     * Only true clears the pause; false leaves the current state unchanged.
     */
    public void resumeProgress(boolean resume)
    {
        if (resume) progressPaused = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Locks or unlocks the note lengths panel if it exists; used in pairs by showComment and its
     * onHidden callback.
     */
    private void setNoteLengthsLocked(boolean locked)
    {
        if (getActivity() == null) return;

        final NoteLengthsFragment noteLengthsFragment = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        if (noteLengthsFragment != null)
        {
            if (locked)
            {
                noteLengthsFragment.lockNoteLengths();
            }
            else
            {
                noteLengthsFragment.unlockNoteLengths();
            }
        }
    }

    public void setListener(ChooseSongListener listener)
    {
        this.listener = listener;
    }

    /**
     * Forwards each loop of the note lengths fragment to the host as onNoteLengthsDismissed;
     * onDetach removes this callback.
     */
    public void registerNoteLengthsCallback()
    {
        final NoteLengthsFragment lengthsFragment = findNoteLengthsFragment();
        if (lengthsFragment != null)
        {
            lengthsFragment.setLoopCallback(new NoteLengthsFragment.LoopCallback()
            {
                @Override
                public void onLoop()
                {
                    if (listener != null)
                    {
                        listener.onNoteLengthsDismissed();
                    }
                }
            });
        }
    }

    /**
     * Reverses applyBackground: clears the background, deletes the cached "SongBg" bitmap so later
     * applyBackground calls find nothing, and shows the placeholder icon again. Each step is
     * skipped when its view or activity is missing.
     */
    private void clearBackground()
    {
        if (getView() != null)
        {
            FrameLayout frameLayout = getView().findViewById(R.id.BossLayout);
            frameLayout.setBackgroundResource(0);
        }
        if (getActivity() != null)
        {
            new BitmapCache().deleteBitmap(getActivity(), "SongBg");
        }
        if (getView() != null)
        {
            final ImageView iconImage = getView().findViewById(R.id.SongIconBG);
            iconImage.setVisibility(View.VISIBLE);
        }
    }

    private void insertBeat(SongDetails songDetails, boolean thumbsUp)
    {
        // Sends the upvote with an empty listener, so success and failure both pass silently. It
        // runs through execute with the group data rather than on TASK_EXECUTOR.
        new InsertBeatAsync3(getActivity(), app.getApiClient(), songDetails, thumbsUp, false, new InsertBeatAsync3.InsertBeatListener()
        {
            @Override
            public void onSuccess(CollabGroup groupData)
            {

            }

            @Override
            public void onFailure()
            {

            }
        }).execute(groupHandler.groupData);
    }
    // Members the sequencer calls on the song chooser page.
    private boolean playing;

    /**
     * Appends to the displayed list only once songs exists, then redraws; the group handler's list
     * is not changed.
     */
    public void addSong(SongDetails song) {
        if (songs != null) {
            songs.add(song);
        }
        refreshList();
    }

    /**
     * Rebuilds from the current handler; does nothing before a handler has been set.
     */
    public void loadSongs() {
        if (groupHandler != null) {
            refreshSongs(groupHandler);
        }
    }

    /**
     * Notifies the wrapped adapter directly, not through animationAdapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refreshList();
    }

    /**
     * Sets playing to false whatever wasPlaying is.
     */
    public void onStopPressed(boolean wasPlaying) {
        setPlaying(false);
    }

    /**
     * Makes the row at this position the progress target by position and scrolls it into view.
     * progressBar is not changed here, so updateProgress draws only once the bar bound for that
     * row reports the same position.
     */
    public void setSelection(int position) {
        songPosition = position;
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }
}
