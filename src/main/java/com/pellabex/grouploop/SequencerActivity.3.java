package com.pellabex.grouploop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import app.autosave.LoopDiskWriter;
import app.model.Comment;
import app.model.CommentResult;
import app.model.LoopInfo;
import app.model.SongDetails;
import views.LoopProject;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.CacheLoopsTask;
import app.tasks3.GetSongTask;
import app.tasks3.GetUpdatedSongTask;
import app.ui.DBMeterFragment;
import app.ui.StringPair;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;
import com.pellabex.utils.LangSupportActivity;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {

    private LoopProject audioEngine;
    private CacheLoopsTask sessionHelper;
    private ExitConfirmDialog progressDialog;
    private DBMeterFragment meterFragment;
    private Scrubber scrubber;
    private long lastActionTime;
    private int lastItemIndex;
    private long lastUpdateTime;
    private MyVerticalViewPager viewPager;

    public int mode;
    public int currentPage;

    private MyImageView footerImage;
    private MyImageView playButton;

    private int pendingAction = 0;

    private boolean isPlaying = false;
    private boolean isLooping = false;
    private boolean isMuted = false;
    private boolean isPaused = false;
    private boolean firstRun = true;
    private boolean drawerOpen = false;
    private boolean loopMode = false;
    private boolean isGridVisible = true;
    private boolean editMode = false;
    private boolean commitImmediately = false;
    private boolean sameActivity = false;
    private boolean hasUnsavedChanges = false;
    private boolean isRecording = false;

    private long currentPosition = 0L;

    boolean hasPendingSave = false;
    boolean countInOn = false;

    // Receives notification broadcasts and applies them to the open project
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action code selects the handler. A missing code reads as -1 and falls through to
            // default, so the broadcast is ignored.
            switch (intent.getIntExtra("BroadCastNotifAction", -1)) {
                case 1:
                    handleSyncBroadcast(SequencerActivity.this);
                    break;

                case 2: {
                    String p_songCreatorName = intent.getStringExtra("SongCreatorName");
                    String p_msg1 = intent.getStringExtra("LoopCommentContent");
                    String p_msg1_user_name = intent.getStringExtra("MemberName");
                    // A missing comment data id reads as 0.
                    Long p_commentDataId = intent.getLongExtra("BroadcastCommentDataId", 0L);
                    String p_commentInfoId = intent.getStringExtra("BroadcastCommentInfoId");

                    String p_measure = intent.getStringExtra("BroadcastMsg1");
                    String p_mute = intent.getStringExtra("BroadcastMsg2");
                    String p_loopDataId = intent.getStringExtra("BroadcastMsg3");
                    String p_commentText = intent.getStringExtra("BroadcastMsg4");
                    String p_songId = intent.getStringExtra("SongId");

                    Long songId = null;
                    // songId stays null when SongId is absent and is passed on as null.
                    if (p_songId != null) songId = Long.parseLong(p_songId);

                    // The comment is applied only when creator name, content and member name are
                    // all present. BroadcastMsg2 equal to "1" turns the mute flag on.
                    if (p_songCreatorName != null && p_msg1 != null && p_msg1_user_name != null) {
                        handleSongCommentBroadcast(SequencerActivity.this, songId, p_songCreatorName, p_commentDataId, p_commentInfoId, p_msg1, p_msg1_user_name, p_measure, p_mute != null && p_mute.equals("1"), p_loopDataId, p_commentText);
                    }
                    break;
                }

                case 3: {
                    long p_loopDataId = intent.getLongExtra("LoopAddedId", -1L);
                    String p_msg1 = intent.getStringExtra("LoopCommentContent");
                    String p_msg1_user_name = intent.getStringExtra("MemberName");
                    Long p_commentDataId = intent.getLongExtra("BroadcastCommentDataId", 0L);
                    String p_commentInfoId = intent.getStringExtra("BroadcastCommentInfoId");

                    String p_measure = intent.getStringExtra("BroadcastMsg1");
                    String p_mute = intent.getStringExtra("BroadcastMsg2");
                    String p_loopDataId2 = intent.getStringExtra("BroadcastMsg3");
                    String p_commentText = intent.getStringExtra("BroadcastMsg4");

                    // -1 marks a missing loop id. Such a comment is ignored, as it is when the
                    // content or member name is absent.
                    if (p_loopDataId != -1L && p_msg1 != null && p_msg1_user_name != null) {
                        handleLoopCommentBroadcast(SequencerActivity.this, p_loopDataId, p_commentDataId, p_commentInfoId, p_msg1, p_msg1_user_name, p_measure, p_mute != null && p_mute.equals("1"), p_loopDataId2, p_commentText);
                    }
                    break;
                }

                case 4: {
                    long loopDataId = intent.getLongExtra("LoopAddedId", -1L);
                    if (loopDataId != -1L) {
                        // Action 4 clears the loop flag and action 10 sets it. Both use the same
                        // extra for the loop id.
                        setLoopFlag(SequencerActivity.this, loopDataId, false);
                    }
                    break;
                }

                case 5:
                    handleIntentBroadcast(SequencerActivity.this, intent);
                    break;

                case 6: {
                    long p_loopId = intent.getLongExtra("LoopAddedId", -1L);
                    // The flag defaults to true when the extra is absent.
                    boolean p_mute = intent.getBooleanExtra("LoopCommentContent", true);
                    String p_username = intent.getStringExtra("MemberName");
                    if (p_loopId != -1L && p_username != null) {
                        handleLoopVote(SequencerActivity.this, p_loopId, p_username, p_mute);
                    }
                    break;
                }

                case 7: {
                    String songCreatorName = intent.getStringExtra("SongCreatorName");

                    boolean upvoted = intent.getBooleanExtra("LoopCommentContent", true);

                    String memberName = intent.getStringExtra("MemberName");
                    String songIdStr = intent.getStringExtra("SongId");
                    Long songId = null;

                    // An empty SongId leaves songId null, so the vote below is skipped. The empty
                    // case is only reported to Crashlytics with the project and vote details.
                    if (songIdStr != null && songIdStr.length() > 0)
                        songId = Long.parseLong(songIdStr);
                    else if (songIdStr != null && songIdStr.length() == 0)
                    {
                        String crashStr = "Vote Song Song ID len == 0. project = " + getAudioEngine(SequencerActivity.this).group.getName() + "  creator = "
                                + getAudioEngine(SequencerActivity.this).group.getCreator() + "  song creator = " + songCreatorName + "  memberName = " + memberName
                                + "  is upvote = " + upvoted
                                ;
                        FirebaseCrashlytics.getInstance().recordException(new Throwable(crashStr));
                    }

                    new StringBuilder().append("Search22244 broadcast vote song song creator = ").append(songCreatorName).append("  memberName = ").append(memberName).append("  is upvote = ").append(upvoted);

                    // The vote is applied only with a creator name, member name and parsed song
                    // id.
                    if (songCreatorName != null && memberName != null && songId != null) {
                       handleSongVote(SequencerActivity.this, songId, songCreatorName, memberName, upvoted);
                    }

                    break;
                }

                case 8: {
                    long nLoopId = intent.getLongExtra("LoopAddedId", -1L);
                    if (nLoopId != -1L) {
                        // Actions 8 and 12 both remove the loop the same way.
                        handleLoopRemoved(SequencerActivity.this, nLoopId);
                    }
                    break;
                }

                case 9: {
                    String memberName = intent.getStringExtra("MemberName");
                    if (memberName != null) {
                        // The member is removed from the list view, if shown, and from the engine,
                        // even when no replacement creator is sent.
                        MembersFragment membersFragment = getMembersFragment();
                        if (membersFragment != null)
                            membersFragment.removeFromList(memberName);

                        getAudioEngine(SequencerActivity.this).removeMember(memberName);
                        String creatorNameToReplace = intent.getStringExtra("CreatorName");

                        if (creatorNameToReplace != null) {
                            // The creator is replaced, and the member list rebound, only when the
                            // named creator differs from the current one.
                            if (!getAudioEngine(SequencerActivity.this).group.getCreator().equals(creatorNameToReplace))
                            {
                                getAudioEngine(SequencerActivity.this).changeCreator(creatorNameToReplace);
                                if (membersFragment != null)
                                    membersFragment.setLoopData(getAudioEngine(SequencerActivity.this));
                            }

                            // Loops of the departed member are handed to the replacement creator.
                            // Both the model list and the native loops are renamed so the two stay
                            // in agreement.
                            for (LoopInfo l : getAudioEngine(SequencerActivity.this).loops) {
                                if (l.getUserName().equals(memberName))
                                    l.setUserName(creatorNameToReplace);
                            }
                            for (LoopNative loop : getAudioEngine(SequencerActivity.this).getNativeLoops())
                                if (loop.getUserName().equals(memberName))
                                    loop.setUserName(creatorNameToReplace);

                            // The looper fragment is rebound only when ownership was reassigned.
                            LooperFragment loopFrag = getLooperFragment();
                            if (loopFrag != null)
                                loopFrag.setGroupAndRefresh(getAudioEngine(SequencerActivity.this));
                        }
                    }
                    break;
                }

                case 10: {
                    long loopDataId = intent.getLongExtra("LoopAddedId", -1L);
                    if (loopDataId != -1L) {
                        setLoopFlag(SequencerActivity.this, loopDataId, true);
                    }
                    break;
                }

                case 11: {
                    long p_loopId = intent.getLongExtra("LoopAddedId", -1L);
                    if (p_loopId != -1L) {
                        LoopInfo info = getAudioEngine(SequencerActivity.this).getLoop(p_loopId);
                        if (info != null) {
                            LoopNative loopNative = getAudioEngine(SequencerActivity.this).getNativeLoop(info.getId());
                            if (loopNative != null) loopNative.setIs_proposed(false);
                            info.setIsProposed(Boolean.FALSE);
                            // Only the approved loop is cleared right away. The scan over every
                            // loop and the disk writes run off the main thread, and the UI work is
                            // posted back to the main looper, because views may only be touched
                            // there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String creatorId = info.getCreatorId();
                                    if (creatorId != null && getAudioEngine(SequencerActivity.this).loops != null) {
                                        for (LoopInfo l : getAudioEngine(SequencerActivity.this).loops) {
                                            // Every loop from the same creator id is approved
                                            // along with this one, and each is saved to disk with
                                            // saveLoop(false).
                                            if (l.getCreatorId() != null && l.getCreatorId().equals(creatorId)) {
                                                l.setIsProposed(Boolean.FALSE);
                                                LoopNative loop = getAudioEngine(SequencerActivity.this).getNativeLoop(l.getId());
                                                if (loop != null)
                                                    loop.setIs_proposed(false);
                                                new LoopDiskWriter(SequencerActivity.this, getAudioEngine(SequencerActivity.this).group, l).saveLoop(false);
                                            }
                                        }
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The contains checks keep the member list and the
                                            // creator id list free of duplicates when several
                                            // approvals arrive. Creator ids are skipped entirely
                                            // when that list is null.
                                            if (!getAudioEngine(SequencerActivity.this).group.getMembers().contains(info.getUserName()))
                                                getAudioEngine(SequencerActivity.this).group.getMembers().add(info.getUserName());
                                            if (getAudioEngine(SequencerActivity.this).group.getCreatorIds() != null && !getAudioEngine(SequencerActivity.this).group.getCreatorIds().contains(info.getCreatorId()))
                                                getAudioEngine(SequencerActivity.this).group.getCreatorIds().add(info.getCreatorId());

                                            LooperFragment loopFrag = getLooperFragment();
                                            if (loopFrag != null)
                                                loopFrag.updateLoopEntry(info);

                                            SongEditorFragment songFrag = getSongEditorFragment();
                                            if (songFrag != null)
                                                songFrag.setSongState(getAudioEngine(SequencerActivity.this));

                                            MembersFragment membersFragment = getMembersFragment();
                                            if (membersFragment != null)
                                                membersFragment.insertMember(info.getUserName());
                                            // pendingApproval is cleared only when the approved
                                            // loop belongs to the signed-in user.
                                            if (info.getUserName().equals(getEditorHelper(SequencerActivity.this).getUserName()))
                                                getAudioEngine(SequencerActivity.this).pendingApproval = false;
                                            if (getPlayButton(SequencerActivity.this) != null)
                                                getPlayButton(SequencerActivity.this).setVisibility(View.VISIBLE);
                                            if (getFooterImage(SequencerActivity.this) != null)
                                                getFooterImage(SequencerActivity.this).setVisibility(View.VISIBLE);
                                            View saveDot = findViewById(R.id.SaveDot);
                                            if (saveDot != null) saveDot.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                    break;
                }

                case 12: {
                    long nLoopId = intent.getLongExtra("LoopAddedId", -1L);
                    if (nLoopId != -1L) {
                        handleLoopRemoved(SequencerActivity.this, nLoopId);
                    }
                    break;
                }

                case 13:
                    // Actions 1 and 13 both trigger the same sync.
                    handleSyncBroadcast(SequencerActivity.this);
                    break;

                case 14: {
                    String songCreatorName = intent.getStringExtra("SongCreatorName");
                    // A missing SongLocked extra reads as locked.
                    boolean songLocked = intent.getBooleanExtra("SongLocked", true);
                    // The lock is matched by creator name, against the open song and against the
                    // songs list. Only the first matching entry in the list is updated.
                    if (getAudioEngine(SequencerActivity.this).openSong != null && getAudioEngine(SequencerActivity.this).openSong.creatorName.equals(songCreatorName))
                        getAudioEngine(SequencerActivity.this).openSong.song.setLocked(songLocked);

                    SongDetails song = null;
                    if (getAudioEngine(SequencerActivity.this).songs != null)
                        for (SongDetails sngDetails : getAudioEngine(SequencerActivity.this).songs) {
                            if (sngDetails.getUserId() != null && sngDetails.getUserId().equals(songCreatorName)) {
                                sngDetails.setLocked(songLocked);
                                song = sngDetails;
                                break;
                            }
                        }
                    NoteLengthsFragment noteLengthsFragment = getNoteLenFragment();
                    if (noteLengthsFragment != null)
                        noteLengthsFragment.onSongLockChanged(song);
                    ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                    if (chooseSongFragment != null)
                        chooseSongFragment.refreshLocks(getAudioEngine(SequencerActivity.this));
                    break;
                }

                case 15: {
                    // Unlike actions 2 and 3, this comment data id arrives as a string. parseLong
                    // throws if it is missing or not numeric.
                    Long commentDataId = Long.parseLong(intent.getStringExtra("BroadcastCommentDataId"));
                    String commentInfoId = intent.getStringExtra("BroadcastCommentInfoId");
                    String commentContent = intent.getStringExtra("LoopCommentContent");

                    String editComment = intent.getStringExtra("BroadcastIsEdit");

                    String songComment = intent.getStringExtra("BroadcastIsSong");

                    boolean isEdit = editComment != null && editComment.equals("1");

                    boolean isSong = songComment != null && songComment.equals("1");

                    // "1" in BroadcastIsEdit replaces the comment text. Any other value marks the
                    // comment deleted. Both the loaded Comment and the comments store are updated,
                    // for the first matching id only.
                    if (isEdit) {
                        CommentResult result = getAudioEngine(SequencerActivity.this).comments.find(commentDataId);
                        if (result != null && result.getComments() != null) {
                            for (Comment info : result.getComments()) {
                                if (info.getId().equals(commentInfoId)) {
                                    info.setComment(commentContent);
                                    getAudioEngine(SequencerActivity.this).comments.edit(commentDataId, commentInfoId, commentContent);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    CommentResult result = getAudioEngine(SequencerActivity.this).comments.find(commentDataId);
                    if (result != null && result.getComments() != null) {
                        for (Comment info : result.getComments()) {
                            if (info.getId().equals(commentInfoId)) {
                                info.setIsDeleted(Boolean.TRUE);
                                getAudioEngine(SequencerActivity.this).comments.markDeleted(commentDataId, commentInfoId);
                                break;
                            }
                        }
                    }
                    break;
                }

                case 16: {
                    String chatMessage = intent.getStringExtra("LoopCommentContent");
                    String senderName = intent.getStringExtra("MemberName");
                    if (chatMessage != null && senderName != null) {
                        // The duplicate check runs only when there is at least one earlier
                        // message.
                        if (getAudioEngine(SequencerActivity.this).chatMessages != null && getAudioEngine(SequencerActivity.this).chatMessages.size() > 0) {
                            StringPair lastPair = getAudioEngine(SequencerActivity.this).chatMessages.get(getAudioEngine(SequencerActivity.this).chatMessages.size() - 1);
                            // A repeat delivery of the same message from the same sender is
                            // dropped. This return leaves onReceive, so nothing else in this
                            // branch runs.
                            if (lastPair.first.equals(senderName) && lastPair.second.equals(chatMessage)) return;
                        }
                        getAudioEngine(SequencerActivity.this).chatMessages.add(new StringPair(senderName, chatMessage));
                        refreshChatViews(SequencerActivity.this);

                        // If the chat is already shown it just reloads. Otherwise the user is
                        // asked once whether to open it.
                        ChatFragment chatFrag = getChatFragment();
                        if (chatFrag != null) {
                            chatFrag.refreshMessages();
                        } else if (!isChatPending(SequencerActivity.this)) {
                            setChatPending(SequencerActivity.this, true);
                            String message = senderName + " " + getString(R.string.wants_to_chat);
                            DialogHelper.showOptionsDialog(SequencerActivity.this, message, getString(R.string.open), new DialogHelper.ResultListener() {
                                @Override
                                public void onConfirm() {
                                    boolean wasOpen = getOpenChat(SequencerActivity.this) != null;
                                    if (!wasOpen) {
                                        openChat(SequencerActivity.this);
                                    }
                                    // showChat runs only if a chat is open 1000 ms after
                                    // confirming. onChatOpened runs either way.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getOpenChat(SequencerActivity.this) != null) {
                                                showChat(SequencerActivity.this);
                                            }
                                            onChatOpened(SequencerActivity.this);
                                        }
                                    }, 1000L);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }

                        refreshChatViews(SequencerActivity.this);
                    }
                    break;
                }

                case 17: {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Ignore repeats that arrive within half a second
                    if (currentTimeMillis - getLastSongRefreshTime(SequencerActivity.this) < 500L) {
                        return;
                    }
                    // The window is measured from the last accepted broadcast, not the last one
                    // received. Broadcasts at 1000, 1400 and 1600 ms: the one at 1400 is dropped,
                    // and the one at 1600 is accepted because 600 ms have passed since 1000.
                    setLastSongRefreshTime(SequencerActivity.this, currentTimeMillis);
                    String groupIdStr = intent.getStringExtra("GroupId");
                    intent.getStringExtra("SongCreatorName");
                    String userId = intent.getStringExtra("UserId");
                    String songId = intent.getStringExtra("SongId");

                    // A positive SongId loads that single song and ends the branch. Otherwise the
                    // group's songs are refreshed, but only when GroupId is present. A non-numeric
                    // id makes parseLong throw.
                    if (songId != null && songId.length() > 0 && Long.parseLong(songId) > 0L) {
                        new GetSongTask(SequencerActivity.this, getAudioEngine(SequencerActivity.this), songId, false, userId, getSongEditorFragment(), new GetSongTask.SongCallback() {
                            @Override
                            public void onSongLoaded(SongDetails result) {
                                ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                if (chooseSongFragment != null)
                                    chooseSongFragment.refreshSongs(getAudioEngine(SequencerActivity.this));
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        }).start();
                        break;
                    }
                    if (groupIdStr != null) {
                        long groupId = Long.parseLong(groupIdStr);

                        new GetUpdatedSongTask(SequencerActivity.this, getEditorHelper(SequencerActivity.this).getService(), getAudioEngine(SequencerActivity.this), groupId, userId, getEditorHelper(SequencerActivity.this).getUserName(), false, getSongEditorFragment(), new GetUpdatedSongTask.UpdatedSongCallback() {
                            @Override
                            public void onSuccess() {
                                ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                if (chooseSongFragment != null)
                                    chooseSongFragment.refreshSongs(getAudioEngine(SequencerActivity.this));
                            }

                        }).executeOnExecutor(CoroutineAsyncTask.DEBUG, new Void[0]);
                    }
                    break;
                }

                case 18: {
                    String groupId = intent.getStringExtra("GroupId");
                    String songCreatorName = intent.getStringExtra("SongCreatorName");
                    String loopIdStr = intent.getStringExtra("LoopAddedId");
                    String trackStr = intent.getStringExtra("BroadcastMsg1");
                    String startTimeStr = intent.getStringExtra("BroadcastMsg2");
                    String addedStr = intent.getStringExtra("BroadcastMsg3");
                    String songIdStr = intent.getStringExtra("SongId");
                    // The event is handled only when every field needed to rebuild it is present.
                    // The SongId and SongCreatorName extras are optional.
                    if (loopIdStr != null && trackStr != null && startTimeStr != null && groupId != null
                            && addedStr != null) {
                        long loopId = Long.parseLong(loopIdStr);
                        int track = Integer.parseInt(trackStr);
                        float startTime = Float.parseFloat(startTimeStr);
                        // "1" means the event was added. Any other value means it was removed.
                        boolean added = addedStr.equals("1");
                        SongEditorFragment songFrag = getSongEditorFragment();
                        // The event belongs to the song that is open right now
                        if (getAudioEngine(SequencerActivity.this).openSong != null && (songIdStr != null
                                && getAudioEngine(SequencerActivity.this).openSong.song.getId() != null
                                && songIdStr.equals(getAudioEngine(SequencerActivity.this).openSong.song.getId())
                                || songCreatorName != null
                                && getAudioEngine(SequencerActivity.this).openSong.creatorName.equals(songCreatorName))) {
                            LoopNative loop;
                            // A loop id of -1 stands for the loop that is active in the engine.
                            if (loopId == -1L) {
                                loop = getAudioEngine(SequencerActivity.this).getActiveLoop();
                            } else {
                                loop = getAudioEngine(SequencerActivity.this).getNativeLoop(loopId);
                            }
                            long songId = songIdStr != null && songIdStr.length() > 0
                                    ? Long.parseLong(songIdStr) : 0L;
                            // When the song editor is shown, the edit goes through the fragment so
                            // its view updates. Otherwise the engine is changed directly.
                            if (added) {
                                if (songFrag != null) {
                                    songFrag.addSongEvent(loop, startTime, track, true, false);
                                } else {
                                    getAudioEngine(SequencerActivity.this).addSongEvent(loop, track, startTime, true);
                                }
                            } else {
                                SongEventNative songEvent = getAudioEngine(SequencerActivity.this).openSong.song
                                        .GetSongEvent(startTime, track);
                                // A removal with no event at that start time and track ends
                                // onReceive without refreshing the song list.
                                if (songEvent == null) {
                                    return;
                                }
                                // The event length is converted to a zero-based measure count,
                                // which the fragment needs to remove the event.
                                int measureCount = NativeAudioEngine.startTimeToMeasureZeroBased(songEvent.getEnd_time()
                                        - songEvent.getStart_time());
                                if (songFrag != null) {
                                    songFrag.removeSongEvent(loop, measureCount, startTime, track, true, false);
                                } else {
                                    getAudioEngine(SequencerActivity.this).removeSongEvent(track, startTime, true);
                                    getAudioEngine(SequencerActivity.this)
                                            .saveRemovedSongEvent(SequencerActivity.this, songId, songCreatorName, loopId, track,
                                            startTime);
                                }
                            }
                            ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                            if (chooseSongFragment != null) {
                                chooseSongFragment.refreshSongs(getAudioEngine(SequencerActivity.this));
                            }
                            break;
                        }
                        // The event is for a song that is not open, so it is only persisted. A
                        // missing or empty SongId is saved as 0.
                        long songId;
                        if (songIdStr != null && songIdStr.length() > 0) {
                            songId = Long.parseLong(songIdStr);
                        } else {
                            songId = 0L;
                        }
                        if (added) {
                            getAudioEngine(SequencerActivity.this)
                                    .saveAddedSongEvent(SequencerActivity.this, songId, songCreatorName, loopId, track,
                                    startTime);
                        } else {
                            getAudioEngine(SequencerActivity.this)
                                    .saveRemovedSongEvent(SequencerActivity.this, songId, songCreatorName, loopId, track,
                                    startTime);
                        }
                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                        if (chooseSongFragment != null) {
                            chooseSongFragment.refreshSongs(getAudioEngine(SequencerActivity.this));
                        }
                    }
                    break;
                }

                case 19: {
                    // Action 19 only refreshes the song list, if that view is shown.
                    ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                    if (chooseSongFragment != null)
                        chooseSongFragment.refreshSongs(getAudioEngine(SequencerActivity.this));
                    break;
                }

                default:
                    break;
            }
        }
    };

}
