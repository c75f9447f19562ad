package com.pellabex.grouploop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.PinkNoiseButton;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SingleKnobBig;
import com.pellabex.dialogs.CacheAllDialog;
import com.pellabex.dialogs.HowToSaveDialog;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.model.CollabGroup;
import app.model.Comment;
import app.model.CommentResult;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SongEvent;
import tasks.LoopEditorHelper;
import tasks.LoopLoadTask;
import ui.MeterFragment;
import ui.Track;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {
    private SharedPreferences prefs;
    private ApplicationClass app;
    private GroupHandler mProject;           // The currently open collaborative project (loops, comments, members)
    private LoopEditorHelper sessionHelper;
    private MeterFragment meterFragment;
    private Scrubber scrubber;
    private PinkNoiseButton pinkNoiseButton;
    private SingleKnobBig volumeKnob;        // On-screen volume/balance knob overlay
    private long startTime;
    private List<Track> tracks;              // Ordered list of Track objects; indices match the native track indices
    private MyImageView actionImage;
    private boolean looperReady;
    private MyImageView stopImage;
    private String pendingName;              // Username passed back as the result when the activity finishes
    private boolean hasLoaded = false;
    private boolean isLooping = false;
    private boolean actionLocked = false;
    private boolean isCountIn = false;
    private boolean isPlaying = false;
    private boolean autoScroll = true;
    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    private long currentPosition = 0L;
    int pendingChanges = 0;
    boolean pauseOnStart = false;
    boolean timeToExit = false;
    boolean isDirty = false;
    boolean isExtendTime = false;

    private void addComment(long loopId, Long commentDataId, String commentId,
                            String userName, String comment, String locale, boolean isReply, String replyToNames, String replyToId) {
        LoopInfo loopData = mProject.getLoopById(loopId);
        if (loopData != null) {
            CommentResult result = null;
            // A null or 0 comment data id means the loop has no comment thread yet. The first
            // comment attaches this one, and later ids never replace it.
            if (loopData.getCommentDataId() == null || loopData.getCommentDataId() == 0)
                loopData.setCommentDataId(commentDataId);

            // A missing stored result or a null list is replaced by an empty list, so the insert
            // below never hits null.
            result = mProject.fileStorage.getCommentResult(commentDataId);
            if (result == null) {
                result = new CommentResult();
                result.setId(commentDataId);
                result.setComments(new ArrayList<Comment>());
            }
            else if (result.getComments() == null){
                result.setComments(new ArrayList<Comment>());
            }

            Comment newComment = new Comment();
            newComment.setComment(comment);
            newComment.setUserName(userName);
            newComment.setDate(System.currentTimeMillis());
            newComment.setId(commentId);
            newComment.setUpVoteNames(new ArrayList<String>());
            newComment.setDownVoteNames(new ArrayList<>());
            newComment.setFlagNames(new ArrayList<>());
            newComment.setIsHidden(false);
            newComment.setIsDeleted(false);
            newComment.setLocale(locale);
            newComment.setIsReply(isReply);

            // Reply-to names arrive as one string and are split by parseStringList. A null or
            // empty string leaves the reply list unset.
            if (replyToNames != null && replyToNames.length() > 0){
                ArrayList<String> replyToList = parseStringList(replyToNames);
                newComment.setReplyToList(replyToList);
            }

            // Replies go right after the comment they answer, new comments go on top
            int count = 0;
            if (!isReply)
                result.getComments().add(0, newComment);
            else {
                if (replyToId != null && replyToId.length() > 0){
                    for(Comment c : result.getComments()){
                        count++;
                        if (c.getId().equals(replyToId))
                            break;
                    }
                }
                result.getComments().add(count, newComment);
            }

            UserLoopsFragment frag = getMemberLoopsFragment();
            if (frag != null)
                frag.showLoops(mProject, app.getLoopFilter());
        }
    }

    /**
     * Apply a vote cast on a loop.
     * Updates the LoopInfo in mProject in-place and refreshes the UI if changed.
     */
    private void notifyLoopChanged(long loopId, String voteMaker, boolean isUpvote) {
        if (mProject == null) return;

        LoopInfo loop = mProject.getLoopById(loopId);
        if (loop == null) return;

        // Null points are treated as 0 so the +1/-1 below can unbox.
        if (loop.getPoints() == null)        loop.setPoints(0);
        boolean dataChanged = false;

        // Each voter counts once per direction. A repeated vote of the same kind changes nothing
        // and triggers no refresh. Up and down lists are kept separately.
        if (isUpvote) {
            if (loop.getUpVoteNames() == null)
                loop.setUpVoteNames(new ArrayList<>());
            if (!loop.getUpVoteNames().contains(voteMaker)) {
                loop.getUpVoteNames().add(voteMaker);
                loop.setPoints(loop.getPoints() + 1);
                dataChanged = true;
            }
        } else {
            if (loop.getDownVoteNames() == null)
                loop.setDownVoteNames(new ArrayList<>());
            if (!loop.getDownVoteNames().contains(voteMaker)) {
                loop.getDownVoteNames().add(voteMaker);
                loop.setPoints(loop.getPoints() - 1);
                dataChanged = true;
            }
        }

        if (dataChanged) {
            // Refresh the loop list panel
            UserLoopsFragment uFrag = getMemberLoopsFragment();
            if (uFrag != null)
                uFrag.setLoopGroup(mProject);
            // Refresh the members fragment votes panel
            MembersFragment memFrag = getMembersFragment();
            if (memFrag != null)
                memFrag.setLoopData(mProject);
        }

    }

    // Shows or hides the big balance knob overlay.
    // When show=true: lazily creates a SingleKnobBig labelled "Balance".
    // When show=false: removes the view.
    private void showBalanceOverlay(boolean show, float value) {

        // When the "ShowCtrlOvrlay" preference is off (the default is on), show and hide calls
        // both return without doing anything.
        final boolean VOLUME_SLIDER_ON = prefs.getBoolean("ShowCtrlOvrlay", true);
        if (VOLUME_SLIDER_ON == false)
            return;

        if (show) {
            // Balance and volume share one knob view and one view id. If a knob already exists, it
            // is reused and only its title and value change.
            if (volumeKnob == null) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.seqBackgroundLayout);

                int pixels = 190;
                // 190 sp becomes pixels through the display's scaled density. For example, a scale
                // of 2.0 gives 380 px square.
                pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pixels, getResources().getDisplayMetrics());

                volumeKnob = new SingleKnobBig(this);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixels, pixels);
                params.gravity = Gravity.CENTER;
                volumeKnob.setLayoutParams(params);

                volumeKnob.setId(R.id.BigControlView);
                Drawable shadowDrawable = ContextCompat.getDrawable(this, R.drawable.big_knob_shadow);
                volumeKnob.setBackground(shadowDrawable);

                frameLayout.addView(volumeKnob);

                // setIsCenter needs the knob's laid-out size, so it runs on the first layout pass
                // only, and the listener then removes itself.
                ViewTreeObserver vto = volumeKnob.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The knob may have been hidden and nulled before its first layout.
                        if (volumeKnob != null) {
                            ViewTreeObserver vto = volumeKnob.getViewTreeObserver();
                            vto.removeOnGlobalLayoutListener(this);
                            volumeKnob.setIsCenter(true);
                        }
                    }
                });
            }

            volumeKnob.setTitle(getString(R.string.balance), true, true);
            volumeKnob.setVal(value);
        } else {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.seqBackgroundLayout);
            // Removing the view and nulling the field means the next show builds a fresh knob.
            frameLayout.removeView(volumeKnob);

            volumeKnob = null;
        }
    }

    private void addCommentRecord(Long songId, String songUserName, Long commentDataId,
                                  String commentId, String userName, String comment,
                                  String locale, boolean isReply, String replyToNames, String replyToId) {

        SongDetails song = null;
        if (songId != null)
            song = mProject.getSongById(songId);
        else
            song = mProject.getSongByUser(songUserName);

        if (song != null) {
            // A null or 0 id means the song has no comment thread yet. Only the first comment
            // assigns it.
            if (song.getCommentDataId() == null || song.getCommentDataId() == 0)
                song.setCommentDataId(commentDataId);

            // The song session is linked when the ids match. Data older than version 134 may lack
            // song ids, so it falls back to matching the session's user name against the song
            // owner.
            if (mProject.songSession != null &&
                    ((mProject.songSession.song.getId() != null &&
                            song.getId() != null && mProject.songSession.song.getId().longValue() == song.getId().longValue())
                    || (app.getServerVersion() < 134 && mProject.songSession.userName.equals(song.getUserName())))) {

                String prevCommentId = mProject.songSession.songData.GetCommentsId();

                // A comments id shorter than two characters is treated as unset. Only then is this
                // comment data id adopted, so an existing link is never overwritten.
                if (prevCommentId == null || prevCommentId.length() < 2)
                    mProject.songSession.songData.SetCommentsId(Long.toString(commentDataId));
            }

            CommentResult result = null;
            result = mProject.fileStorage.getCommentResult(commentDataId);
            if (result == null) {
                result = new CommentResult();
                result.setId(commentDataId);
                result.setComments(new ArrayList<Comment>());
            }
            else if (result.getComments() == null){
                result.setComments(new ArrayList<Comment>());
            }

            Comment newComment = new Comment();
            newComment.setComment(comment);
            newComment.setUserName(userName);
            newComment.setDate(System.currentTimeMillis());
            newComment.setId(commentId);
            newComment.setUpVoteNames(new ArrayList<>());
            newComment.setDownVoteNames(new ArrayList<>());
            newComment.setFlagNames(new ArrayList<>());
            newComment.setLocale(locale);
            newComment.setIsHidden(false);
            newComment.setIsDeleted(false);
            newComment.setIsReply(isReply);

            if (replyToNames != null && replyToNames.length() > 0){
                ArrayList<String> replyToList = parseStringList(replyToNames);
                newComment.setReplyToList(replyToList);
            }

            // Same placement rule as for loop comments: a non-reply goes on top, and a reply goes
            // right after the comment whose id matches replyToId. If no comment matches, the reply
            // goes at the end; with no replyToId it goes on top.
            int count = 0;
            if (!isReply)
                result.getComments().add(0, newComment);
            else {
                if (replyToId != null && replyToId.length() > 0){
                    for(Comment c : result.getComments()){
                        count++;
                        if (c.getId().equals(replyToId))
                            break;
                    }
                }
                result.getComments().add(count, newComment);
            }

            ChooseSongFragment frag = getChooseSongFragment();
            if (frag != null)
                frag.refreshComments(mProject);
        }
    }

    // Shows or hides the big volume knob overlay.
    // When show=true: lazily creates a SingleKnobBig labelled "Volume".
    // When show=false: removes the view.
    private void showVolumeOverlay(boolean show, float value) {

        final boolean VOLUME_SLIDER_ON = prefs.getBoolean("ShowCtrlOvrlay", true);
        if (VOLUME_SLIDER_ON == false)
            return;

        if (show) {
            // Unlike the balance overlay, no layout listener is added, so setIsCenter is never
            // called for a knob created here.
            if (volumeKnob == null) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.seqBackgroundLayout);

                int pixels = 190;
                pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pixels, getResources().getDisplayMetrics());

                volumeKnob = new SingleKnobBig(this);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixels, pixels);
                params.gravity = Gravity.CENTER;
                volumeKnob.setLayoutParams(params);

                volumeKnob.setId(R.id.BigControlView);
                Drawable shadowDrawable = ContextCompat.getDrawable(this, R.drawable.big_knob_shadow);
                volumeKnob.setBackground(shadowDrawable);

                frameLayout.addView(volumeKnob);
            }

            volumeKnob.setTitle(getString(R.string.volume), false, false);
            volumeKnob.setVal(value);
        } else {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.seqBackgroundLayout);
            frameLayout.removeView(volumeKnob);

            volumeKnob = null;
        }
    }

    private void toggleVote(Long songId, String userName, String voteMaker, boolean isUpvote) {

        SongDetails song = null;
        // The song is looked up by id when one is given, and otherwise by its owner's user name.
        if (songId != null)
            song = mProject.getSongById(songId);
        else
            song = mProject.getSongByUser(userName);

        if (song != null) {
            boolean dataChanged = false;
            // Same once-per-voter rule as loop votes. Any change in points is also copied into the
            // open song session so both stay equal.
            if (isUpvote) {
                if (song.getUpVoteNames() == null)
                    song.setUpVoteNames(new ArrayList<>());
                if (!song.getUpVoteNames().contains(voteMaker)) {
                    song.getUpVoteNames().add(voteMaker);
                    song.setPoints(song.getPoints() + 1);
                    if (mProject.songSession != null)
                        mProject.songSession.songData.setPoints(song.getPoints());
                    dataChanged = true;
                }
            } else {
                if (song.getDownVoteNames() == null)
                    song.setDownVoteNames(new ArrayList<>());
                if (!song.getDownVoteNames().contains(voteMaker)) {
                    song.getDownVoteNames().add(voteMaker);
                    song.setPoints(song.getPoints() - 1);
                    if (mProject.songSession != null)
                        mProject.songSession.songData.setPoints(song.getPoints());
                    dataChanged = true;
                }
            }

            if (dataChanged) {
                ChooseSongFragment frag = getChooseSongFragment();
                if (frag != null)
                    frag.refreshVotes(mProject);
                MembersFragment memFrag = getMembersFragment();
                if (memFrag != null)
                    memFrag.setLoopData(mProject);
            }

        }
    }

    private void showNewLoopDialog() {
        CacheAllDialog dialog = new CacheAllDialog(this, mProject);
        dialog.setListener(new CacheAllDialog.CacheDialogListener() {
            @Override
            public void onCacheConfirmed() {
                // Only confirming the dialog records the new loop time and queues pending action
                // 1. Dismissing does nothing.
                SequencerActivity.setNewLoopTime(SequencerActivity.this, System.currentTimeMillis());
                app.setPendingAction(true, 1);
            }

            @Override
            public void onDismissed() {}
        });
    }

    private void resetSongState() {
        int numTracks = tracks.size();

        int newNumTracks;
        if (mProject.getCurrentLoop() != null)
            newNumTracks = mProject.getTrackCount();
        else {
            // Wait briefly for the native loop to become available
            int attempts = 0;
            while (attempts < 3) {
                if (mProject.getCurrentLoop() != null)
                    break;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempts++;
            }

            if (attempts < 3 && mProject.getCurrentLoop() != null)
                newNumTracks = mProject.getTrackCount();
            else
                newNumTracks = numTracks + 1;
        }

        // Add or remove tracks based on count difference
        int diff = newNumTracks - numTracks;
        if (diff > 0) {
            // Add new tracks
            for (int i = 0; i < diff; i++) {
                tracks.add(new Track());
            }
        } else if (diff < 0) {
            // Remove excess tracks
            for (int i = diff; i < 0; i++) {
                tracks.remove(tracks.size() - 1);
            }
        }
    }

    /**
     * Nothing is reloaded for a group without an id. Otherwise the group is fetched in the
     * background and replaces groupData before the fragments and the song chooser are refreshed.
     */
    private void hideFragments(){
        if (mProject.groupData.getId() == null)
            return;
        LoopLoadTask loopLoad = new LoopLoadTask(getApplicationContext(), false,
                mProject.groupData.getId(), false, new LoopLoadTask.LoadCallback() {
            @Override
            public void onLoaded(CollabGroup result) {
                if (result != null) {
                    mProject.groupData = result;
                    MembersFragment frag = getMembersFragment();
                    if (frag != null)
                        frag.updateLoop(mProject);

                    LooperFragment fragment = getLooperFragment();
                    if (fragment != null) {
                        fragment.setGroupAndRefresh(mProject);
                    }

                    refreshSongChooser();

                    app.updateGroup(result, true, true);
                }
            }

            @Override
            public void onError() {
                // Failure leaves the current group data in place and only shows a connection
                // error.
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.conn_error), 1).show();
            }
        });
        loopLoad.execute(new Void[0]);
    }

    private void promptSaveBeforeLoad(final long loopId) {
        // During a count-in, loading another loop is refused with a message.
        if (isCountIn) {
            final DialogHelper errorDialog = DialogHelper.showMessage(SequencerActivity.this, getString(R.string.wait_for_loop_load), 1);
            errorDialog.show();
            return;
        }

        // Pending loop events are flagged for clearing before the current loop may be replaced.
        if (mProject.nativeGroup.HasLoopEvents())
            mProject.nativeGroup.SetClearLoopEventsFlag();

        // An empty or missing current loop needs no prompt, so the update goes out directly.
        if (mProject.getCurrentLoop() != null && mProject.getCurrentLoop().HasEvents()) {
            // When loopDirty is false, the user picks between save, which then copies through
            // saveLoopBeforeSwitch, and discard, which copies right away. When it is true, only a
            // plain copy confirmation is shown.
            if (!mProject.loopDirty) {
                final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.save_current_loop),
                        getString(R.string.save_current_loop_desc), true, true,
                        getString(R.string.discard), getString(R.string.save),
                        false, ContextCompat.getColor(SequencerActivity.this, R.color.red),
                        ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
                gDialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        SequencerActivity.setCopyAfterSave(SequencerActivity.this, true);
                        SequencerActivity.setPendingLoopId(SequencerActivity.this, loopId);
                        SequencerActivity.saveLoopBeforeSwitch(SequencerActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        SequencerActivity.copyLoop(SequencerActivity.this, loopId);
                    }
                });
            }
            else {
                final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.copy_this_loop),
                        getString(R.string.copy_loop_desc), true, true,
                        getString(R.string.cancel), getString(R.string.copy));
                gDialog.setActionListener(new GoodDialog.ActionListener() {

                    @Override
                    public void onConfirm() {
                        SequencerActivity.copyLoop(SequencerActivity.this, loopId);
                    }

                    @Override
                    public void onCancel() {
                        /* do nothing */
                    }
                });
            }
        } else
            sendLoopUpdate(loopId);
    }

    private void animateScrubber(boolean isActiveGesture) {
        if (scrubber == null) return;
        // During a gesture the scrubber moves up by the piano's height so it stays visible.
        // Otherwise it returns to 0. Both moves last 300 ms.
        if (isActiveGesture) {
            // With no live piano fragment, an active gesture leaves the scrubber where it is.
            LivePianoFragment fragment = getSynthPianoFragment();
            if (fragment != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                TypedValue typedValue = new TypedValue();
                int actionBarHeight = 0;
                boolean res = getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
                if (res) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                }
                screenHeight -= actionBarHeight;

                StringBuilder sb = new StringBuilder();
                sb.append("Search45 adjust scrubber screen height = ");
                sb.append(screenHeight);
                sb.append("  livepiano h = ");
                sb.append(fragment.getPianoHeight());
                sb.append("  scruber  y = ");
                sb.append(scrubber.getY());

                scrubber.animate()
                        .translationY(fragment.getPianoHeight() * -1)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
        } else {
            scrubber.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    /**
     * The name is kept so finishWithResult can return it as "OpenProjectsUsername" after saving.
     */
    private void setOpenProjectsUsername(String name) {
        pendingName = name;
        saveAndExit(true);
    }

    /**
     * Events with loop id -1 refer to a loop that was never saved. They are removed only from
     * songs the user owns by id or name, or from unlocked songs, before the current loops are
     * removed.
     */
    private void saveCurrentLoop() {
        // Drop song events that still point at an unsaved loop (id -1)
        if (mProject.hasCurrentLoopInSong()){
            if (mProject.songList != null && mProject.songList.size() > 0){
                for (SongDetails song : mProject.songList){
                    // All three tests are ORed, so any one match is enough.
                    boolean ownedOrOpen = (song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId()))
                            || (song.getUserName() != null && song.getUserName().equals(app.getUserName()) || !song.getLocked());
                    if (ownedOrOpen && song.getSongEvents() != null){
                        int numEvents = song.getSongEvents().size();
                        if (numEvents > 0){
                            Iterator<SongEvent> it = song.getSongEvents().iterator();
                            while(it.hasNext()){
                                SongEvent event = it.next();
                                if (event.getLoopId() == -1)
                                    it.remove();
                            }
                        }
                    }
                }
            }
            mProject.removeCurrentLoops();
        }

        // The loop is reloaded with the current common type and selection before it is marked
        // saved and written. saveLoop therefore sees the saved flag already set.
        int trackHand = mProject.nativeGroup.getCommonType();
        int curSelection = mProject.editSession.loopData.getSelection();
        loadLoop(trackHand, curSelection, false);
        mProject.editSession.loopData.setSaved(Boolean.TRUE);
        mProject.getCurrentLoop().setIs_saved(true);
        saveLoop(false);

    }

    private void showIntroExitDialog() {
        NoteLengthsFragment noteFrag = getNoteLenFragment();
        IntroFragment introFrag = getIntroFragment();

        // Intro mode is turned on while the prompt is open, but only during a pass or practice
        // step. Continuing turns it off again.
        if (noteFrag != null && introFrag != null && introFrag.isPassOrPracticeStep())
            noteFrag.setIntroMode(true);

        // If a dialog of type 4 is already showing, no exit prompt is stacked on top of it.
        MyDialogFragment frag = (MyDialogFragment) getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");
        if (frag != null) {
            byte type = frag.getDialogType();

            if (type == 4)
                return;
        }

        final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.wait_a_sec),
                getString(R.string.best_finish_intro), true, false,
                getString(R.string.skip), getString(R.string.cont), false,
                ContextCompat.getColor(SequencerActivity.this, R.color.red),
                ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));

        // The raised elevation of 65 dp keeps this dialog drawn above other views.
        gDialog.setTranslationZ(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
        gDialog.setActionListener(new GoodDialog.ActionListener() {
            // The positive button continues the intro and switches intro mode back on the note
            // lengths fragment.
            @Override
            public void onConfirm() {
                if (noteFrag != null && introFrag != null && introFrag.isPassOrPracticeStep())
                    noteFrag.setIntroMode(false);
            }

            @Override
            public void onCancel() {
                final HowToSaveDialog howToSaveDialog = new HowToSaveDialog(SequencerActivity.this);
                howToSaveDialog.setListener(new HowToSaveDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SequencerActivity.exitIntro(SequencerActivity.this);
                    }
                });
            }
        });

        FirebaseCrashlytics.getInstance().log("Attempt to back out of Intro");

    }

    private void promptEditLoop(final long loopId) {

        // Editing another loop is refused during a count-in, the same as loading one.
        if (isCountIn) {
            final DialogHelper errorDialog = DialogHelper.showMessage(SequencerActivity.this,
                    getString(R.string.wait_for_loop_load), 1);
            errorDialog.show();
            return;
        }

        if (mProject.nativeGroup.HasLoopEvents())
            mProject.nativeGroup.SetClearLoopEventsFlag();


        // While actions are locked, no save or edit prompt is shown. The loop is downloaded and
        // the intro overlay is reset.
        if (!actionLocked) {

            if (mProject.getCurrentLoop().HasEvents()) {
                // Same branching as promptSaveBeforeLoad. Save sets edit-after-save and the
                // pending id, and discard edits at once.
                if (!mProject.loopDirty) {
                    final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.save_current_loop),
                            getString(R.string.save_current_loop_desc), true, false,
                            getString(R.string.discard), getString(R.string.save), false,
                            ContextCompat.getColor(SequencerActivity.this, R.color.red),
                            ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
                    gDialog.setActionListener(new GoodDialog.ActionListener() {
                        @Override
                        public void onConfirm() {
                            SequencerActivity.setEditAfterSave(SequencerActivity.this, true);
                            SequencerActivity.setPendingLoopId(SequencerActivity.this, loopId);
                            SequencerActivity.saveLoopBeforeSwitch(SequencerActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            SequencerActivity.editLoop(SequencerActivity.this, loopId, false);
                        }
                    });
                }
                else {
                    final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.edit_this_loop),
                            getString(R.string.edit_loop_desc), true, true,
                            getString(R.string.cancel), getString(R.string.edit));
                    gDialog.setActionListener(new GoodDialog.ActionListener() {

                        @Override
                        public void onConfirm() {
                            SequencerActivity.editLoop(SequencerActivity.this, loopId, false);
                        }

                        @Override
                        public void onCancel() {
                            /* do nothing */
                        }
                    });
                }
            } else
                downloadLoop(loopId, false);
        } else {
            downloadLoop(loopId, false);
            IntroFragment introFragment = getIntroFragment();
            if (introFragment != null)
                introFragment.resetIntroOverlay();
        }
    }

    private void finishWithResult() {
        app.setReturnedFromSequencer(true);
        // -1 marks that no group is open any more.
        app.setOpenGroupId(-1L);
        // A result is set unless a project is open and the activity came from the friends screen.
        // In that case the caller gets no OK result or username.
        if (mProject == null || !getIntent().getBooleanExtra("FromFriends", false)) {
            Intent intent = new Intent();
            if (pendingName != null)
                intent.putExtra("OpenProjectsUsername", pendingName);
            setResult(RESULT_OK, intent);
        }
        // finish runs 200 ms later instead of immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);

    }

    private void showEraseDialog() {
        final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.erase),
                getString(R.string.erase_desc), true, true,
                getString(R.string.cancel), getString(R.string.erase), false,
                ContextCompat.getColor(SequencerActivity.this, R.color.new_white),
                ContextCompat.getColor(SequencerActivity.this, R.color.red));
        gDialog.setActionListener(new GoodDialog.ActionListener() {

            @Override
            public void onConfirm() {
                app.setPendingAction(true, 3);
            }

            @Override
            public void onCancel() {
                /* do nothing */
            }
        });
    }
}
