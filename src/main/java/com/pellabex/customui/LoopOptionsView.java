/*
 * A panel view for one loop. Once bind() is called it reads the loop, its LoopNative and this
 * member's MemberInfo from the ActionNotifier and fills the inflated layout with them. It wires
 * the controls for voting, playlist selection, removal, deletion, renaming, notes, caching and the
 * volume and filter pads. Edits are made in place on the shared model objects. Remote work runs in
 * async tasks whose callbacks show toasts or call the listener. The changed flag builds up across
 * these actions, and close() reports it through onChanged before onClose; every handler reads
 * fields that only bind() sets, so bind() must run before any of them.
 */
package com.pellabex.customui;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.dialogs.LoopOptionsDialog;
import com.pellabex.grouploop.ActionNotifier;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.BaseActivity;
import com.pellabex.grouploop.IntroFragment;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import cloud.backend.api.endpoint.model.Loop;
import cloud.backend.api.endpoint.model.MemberInfo;
import cloud.backend.api.endpoint.model.MemberPreferences;
import cloud.backend.api.endpoint.model.PlaylistLoop;
import cloud.backend.api.endpoint.model.ProjectLoop;
import cloud.backend.api.endpoint.model.Song;
import cloud.backend.api.endpoint.model.SongLoop;
import cloud.backend.api.endpoint.model.UserSettings;
import cloud.data.tasks.DeleteLoopTaskAsync;
import cloud.data.tasks.LikeLoopTaskAsync;
import cloud.data.tasks.LoopTaskAsync;
import cloud.data.tasks.OtherLoopTaskAsync;
import cloud.data.tasks.SaveSettingsTaskAsync;
import cloud.data.tasks.UpdateLoopTaskAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoopOptionsView extends RelativeLayout {

    /**
     * Used for resources, preferences and toasts, and also cast to BaseActivity, SequencerActivity
     * and ApplicationClass, so those paths need an activity context of the matching type.
     */
    Context context;
    private final String tag = "LoopPrefDialog";
    /**
     * Supplies the loop, native loop, member info, project and permissions, and receives the
     * volume and filter pad events for loopId.
     */
    ActionNotifier loopManager;
    Loop loop;
    /**
     * The id passed to bind(); playlist matching and pad events use it, while vote keys, file
     * paths and member loop lists use loop.getId().
     */
    long loopId;
    LoopNative nativeLoop;
    InstrIconView instrIcon;
    /**
     * close(), addLoopId, removeLoopId and sendVote check this for null, but several click
     * handlers and async callbacks call it directly.
     */
    OnLoopPrefDialogListener listener;
    int pendingCount;
    ApplicationClass app;
    /**
     * Set by pad release, a successful loop load, the cache toggle and, in online mode, member
     * loop list changes; close() reports it and clears it first when readOnly is set.
     */
    boolean changed;
    /**
     * Taken from the tutorial flag; in that mode close() shrinks the action button back and
     * reports no change.
     */
    boolean readOnly;
    /**
     * Private app preferences that hold a per-device vote counter for each loop, keyed by the loop
     * id as a decimal string.
     */
    SharedPreferences prefs;
    boolean canEdit;
    String userName;
    /**
     * Starts as the manager's entry for userName and may be replaced by a fresh object in
     * setupMemberInfo when none exists.
     */
    MemberInfo loopInfo;
    ImageView stateIcon;
    ImageView actionButton;
    private boolean isShared;
    private TextView titleView;

    public LoopOptionsView(Context context) {
        super(context);
        initView(context);
    }

    public LoopOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors; inflating into this view is what later lets bind() find its
     * child views by id.
     */
    private void initView(Context context) {
        isShared = false;
        this.context = context;
        prefs = this.context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        pendingCount = 0;
        this.changed = false;
        inflate(context, R.layout.loop_action_layout, this);
    }

    /**
     * Loads loopInfo, loop and nativeLoop before anything else, because every later step reads
     * them. isTutorial disables several listeners and triggers the intro animation at the end.
     * whiteBg is the backdrop outside the panel, and tapping it closes the panel.
     */
    public void bind(ActionNotifier loopManager, long loopId, boolean canEdit, String userName,
                     boolean isTutorial, boolean isShared, View whiteBg,
                     OnLoopPrefDialogListener listener) {
        this.canEdit = canEdit;
        this.userName = userName;
        this.listener = listener;
        this.loopManager = loopManager;
        this.loopId = loopId;
        readOnly = isTutorial;
        loopInfo = loopManager.getMemberInfo(userName);
        loop = loopManager.getLoop(loopId);
        nativeLoop = this.loopManager.getNativeLoop(loopId);

        this.isShared = isShared;

        app = (ApplicationClass) context.getApplicationContext();

        // The font is loaded from assets on every bind and applied to each label set up below.
        Typeface CustomFont = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        if (!isTutorial) {
            whiteBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        // Kept as a field because showInfoDialog hands this view to the text entry form, which
        // fills it with the new name.
        titleView = ((TextView) findViewById(R.id.loopName));
        titleView.setText(this.loop.getName());
        titleView.setTypeface(CustomFont);

        TextView projectTitleView = ((TextView) findViewById(R.id.projectName));
        projectTitleView.setText(this.loop.getUserName());
        projectTitleView.setTypeface(CustomFont);

        if (!isTutorial) {
            // Tapping the author name asks the listener to refresh the playlist and then closes
            // the panel.
            projectTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlaylistChanged();

                    close();
                }
            });
        }

        TextView hitsView = ((TextView) findViewById(R.id.master_project_title));
        // The label is the resource string plus a space and the count, for example "Total hits 12"
        // when getHits() is 12.
        hitsView.setText(context.getString(R.string.total_hits)
                + " " + Integer.toString(this.loop.getHits()));
        hitsView.setTypeface(CustomFont);

        instrIcon = findViewById(R.id.instr_icon);

        Resources res = context.getResources();
        // The instrument number indexes this typed array to pick the icon resource, and
        // getResourceId returns -1 when that slot holds no resource; the array is recycled once
        // the id is read.
        TypedArray bgArray = res.obtainTypedArray(R.array.instr_bubbl_array);

        instrIcon.setIcon(bgArray.getResourceId(
                this.loop.getInstrument(), -1), this.loop.getInstrument());
        bgArray.recycle();


        stateIcon = findViewById(R.id.stateIcon);

        if (this.loop.isPro()) {
            stateIcon.setBackground(ContextCompat.getDrawable(context
                    , R.drawable.btn_pro_master));
        }

        ImageView reset = (ImageView) findViewById(R.id.reset);
        // Reset reloads the native loop data for the loop's current instrument in the background.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLoopData(loop.getInstrument());
            }
        });

        SingleCustomVolSlider volSlider = findViewById(R.id.volumeSlider);
        // Must run before the notes lookup further down, which dereferences loopInfo and would
        // fail when the manager had no entry for this member.
        setupMemberInfo(volSlider);

        // The slider drives the loop volume parameter of the native loop, and each motion event
        // also passes the resulting volume state to the manager for this loopId.
        volSlider.attachControl(nativeLoop,
                NativeAudioEngineConstants.C_NAME_LOOP_VOL);

        volSlider.setAttachable(false);

        volSlider.setShowOverlay(false);

        volSlider.setOnBaseControlListener(
                new BaseControlMix.OnBaseControlListener() {
                    @Override
                    public void onMotionEvent(float knobNorm
                            , MixView.VolumeStates volState
                            , BaseControlMix.CUSTOM_MESSAGES message
                            , boolean fromNative) {

                        loopManager.setPadVolOnEvent(loopId,
                                volState);

                    }

                });

        final ImageView likeButton = findViewById(R.id.vote);
        final ImageView dislikeButton = findViewById(R.id.dislike);

        final TextView votes = (TextView) findViewById(R.id.number_votes);
        votes.setTypeface(CustomFont);
        // A null vote count leaves the label text from the layout in place.
        if (this.loop.getVotes() != null) {
            votes.setText(Integer.toString(this.loop.getVotes()));
        }

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(votes, likeButton, dislikeButton);
            }
        });

        // The like button shows its selected drawable when the primary tag, the account tag or any
        // extra tag of this user is in the loop's likes.
        if (findLikedTag(this.loop) != null) {
            likeButton.setBackground(ContextCompat.getDrawable(context
                    , R.drawable.btn_vote_yes_sel));

        } else {
            likeButton.setBackground(ContextCompat.getDrawable(context
                    , R.drawable.btn_vote_yes_sel_reverse));
        }

        // Proposed loops only dim the vote buttons; their click listeners are still attached.
        if (nativeLoop.getIs_proposed()) {
            likeButton.setAlpha(0.3f);
        }

        dislikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDislikeClick(votes, likeButton, dislikeButton);

            }
        });

        if (findDislikedTag(this.loop) != null) {
            dislikeButton.setBackground(ContextCompat.getDrawable(context
                    , R.drawable.btn_vote_no_sel));

        } else {
            dislikeButton.setBackground(ContextCompat.getDrawable(context
                    , R.drawable.btn_vote_no_sel_reverse));
        }

        if (nativeLoop.getIs_proposed()) {
            dislikeButton.setAlpha(0.3f);
        }

        // Only the loop's author with edit rights gets renaming; in the tutorial the change row
        // stays inert but tapping the title still opens the rename flow.
        if (this.loop.getUserName().equals(this.userName) && canEdit) {
            RelativeLayout change = (RelativeLayout) findViewById(R.id.change);
            if (!isTutorial) {
                change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog();

                    }
                });
            }

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoDialog();

                }
            });
        }

        final TextView notes =
                ((TextView) findViewById(R.id.loopNotes));
        notes.setTypeface(CustomFont);

        // Notes come from this member, or from the project owner when this member has none
        if (loopInfo.getNotes() != null && loopInfo.getNotes().size() > 0) {
            // Notes maps are keyed by the loop id as a string, so loop 42 reads key "42". A member
            // whose notes map is non-empty but lacks this key shows nothing, because the owner's
            // notes are only consulted when the member's map is null or empty.
            if (loopInfo.getNotes().containsKey(Long.toString(this.loop.getId()))) {
                notes.setText((String) loopInfo.getNotes().get(Long.toString(this.loop.getId())));
            }
        } else {
            MemberInfo tempInfo = loopManager.getMemberInfo(loopManager.project.getOwnerName());
            if (tempInfo != null && tempInfo.getNotes() != null) {
                if (tempInfo.getNotes().containsKey(Long.toString(this.loop.getId()))) {
                    notes.setText((String) tempInfo.getNotes().get(Long.toString(this.loop.getId())));
                }
            }

        }

        RelativeLayout notesLayout = findViewById(R.id
                .notes_layout);

        // The long text form gets the notes view, the listener and the NOTE request code, and
        // fills the view with the edited text.
        if (canEdit && !isTutorial) {
            notesLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).showLongTextEntryForm(
                            context.getString(R.string.notes),
                            InputType.TYPE_CLASS_TEXT,
                            context.getString(R.string.hint_notes),
                            notes.getText().toString(),
                            notes, 0, listener,
                            BaseActivity.RequestCode.NOTE);

                }
            });
        }


        final ImageView usage = findViewById(R.id.usage);

        // Playlist toggling is wired only outside the tutorial and for loops that are not
        // proposed; otherwise the usage icon keeps its layout drawable and ignores taps.
        if (!isTutorial && !nativeLoop.getIs_proposed()) {
            usage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean result = toggleLoopSelected();

                    if (result) {
                        usage.setBackground(ContextCompat.getDrawable(context, R.drawable.usage_green));
                        MyToast.makeText(context, context.getString(R.string.loop_added_short), Toast.LENGTH_SHORT).show();
                    } else {
                        usage.setBackground(ContextCompat.getDrawable(context, R.drawable.usage));
                    }
                }
            });
            // The starting icon is green when the user's settings already list loopId among the
            // playlist loops; missing settings or a null list leave the default icon.
            UserSettings project = app.getUserSettings();

            if (project != null) {


                List<PlaylistLoop> playLoops =
                        project.getPlaylistLoops();

                boolean contains = false;

                if (playLoops != null) {

                    for (PlaylistLoop playlistLoop : playLoops) {
                        if (loopId == playlistLoop.getLoopId()) {
                            contains = true;
                            break;
                        }
                    }
                }

                if (contains) {
                    usage.setBackground(ContextCompat.getDrawable(context, R.drawable.usage_green));
                }
            }
        }

        actionButton = (ImageView) findViewById(R.id.action_button);
        ImageView removeButton = (ImageView) findViewById(R.id.remove_button);
        ImageView detailsButton = (ImageView) findViewById(R.id.details_button);
        ImageView inProject = (ImageView) findViewById(R.id.inLoop_button);
        ImageView downloadButton = (ImageView) findViewById(R.id.download_button);

        // The three buttons are made visible explicitly, so their state does not depend on how the
        // layout declares them.
        actionButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);


        // The in-project button gets full opacity only when the manager reports that this user
        // already has the loop; otherwise it keeps the layout alpha.
        if (loopManager.containsLoop(context, userName, loop, false)) {
            inProject.setAlpha(1f);
        }

        // A null id is only logged. Later steps that turn the id into a string or compare it with
        // longValue() would still fail on it.
        if (loop.getId() == null) {
            Crashlytics.log("Setting up Loop Options View loop id is null");
        }

        // The add action goes to the listener and closes the panel. Without edit rights the button
        // is only dimmed and still responds to taps.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoopAdded(loop);

                close();
            }
        });

        if (!canEdit) {
            actionButton.setAlpha(0.3f);
        }

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user's own account tag is among the dislikes, only an information
                // dialog appears with no callback. Otherwise a yes/no dialog asks the listener to
                // remove the loop on confirm and then closes the panel.
                final String ownTag = app.getUserSettings().getAccountTag();

                if (ownTag != null && (loop.getDislikes() != null &&
                        loop.getDislikes().contains(ownTag))) {
                    new ConfirmDialog(context, "", context.getString(R.string.short_remove_loop), false, true);
                } else {

                    ConfirmDialog dialog = new ConfirmDialog(context, "",
                            context.getString(R.string.short_remove_project_loop),
                            true, true, context.getString(R.string.yes_remove),
                            context.getString(R.string.no_thanks));

                    dialog.setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {
                        @Override
                        public void onConfirm(boolean confirmed) {
                            if (confirmed) {
                                listener.onLoopRemoved(loop);

                                close();
                            }
                        }
                    });
                }
            }
        });

        if (nativeLoop.getIs_proposed()) {
            removeButton.setAlpha(0.3f);
        }

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoopUpdated(loop);

                close();
            }
        });

        if (nativeLoop.getIs_proposed()) {
            detailsButton.setAlpha(0.3f);
        }

        inProject.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUsageDialog(loop);
            }
        });

        downloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkTrackLimit();
            }
        });

        if (nativeLoop.getIs_proposed()) {
            downloadButton.setAlpha(0.3f);
        }

        // Styles the rack labels and wires the filter label and the XY pad, all of which need
        // nativeLoop and listener to be set already.
        setupSubViews(this, CustomFont);

        final ImageView downloadIcon = findViewById(R.id.downloadIcon);
        final TextView downloadText = findViewById(R.id.downloadText);
        FrameLayout downloadLayout = findViewById(R.id
                .downloadLayout);
        downloadText.setTypeface(CustomFont);
        // A cached loop starts with the reset icon and text; otherwise the layout's download look
        // stays.
        if (nativeLoop.getIs_cached()) {
            downloadIcon.setBackground(ContextCompat.getDrawable(context
                    , R.drawable.ic_loop_reset_night));
            downloadText.setText(context.getString(R.string
                    .reset_loop));
        }

        if (!isTutorial) {
            downloadLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap flips the cached flag on the native loop, switches the icon and
                    // text to match, and marks the panel changed so close() reports it.
                    if (nativeLoop.getIs_cached()) {
                        nativeLoop.setIs_cached(false);

                        downloadIcon.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.ic_loop_download));

                        downloadText.setText(context.getString(R.string.download));

                    } else {
                        nativeLoop.setIs_cached(true);

                        downloadIcon.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.ic_loop_reset_night));

                        downloadText.setText(context.getString(R.string.reset_loop));

                    }

                    changed = true;
                }
            });
        }

        final TextView more = findViewById(R.id.more_view);

        more.setTypeface(CustomFont);

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();

            }
        });

        // In the tutorial the context is cast to SequencerActivity, the intro fragment found by
        // tag moves to its next step, and the action button grows to draw attention.
        if (isTutorial) {
            IntroFragment fragment = (IntroFragment) (
                    (SequencerActivity) context).getSupportFragmentManager()
                    .findFragmentByTag("IntroFragTag");

            if (fragment != null) {
                fragment.nextStep();
            }

            animateButton(true);

        }

    }

    /**
     * In read-only mode the action button animation is undone and changes are suppressed. The
     * listener always gets onChanged before onClose.
     */
    public void close() {
        if (readOnly) {
            animateButton(false);
        }

        if (readOnly) {
            changed = false;
        }

        if (listener != null) {
            listener.onChanged(changed);
        }

        if (listener != null) {

            listener.onClose();

        }
    }

    /**
     * With out true the action button scales to 1.7 over 250 ms with a decelerating curve; the
     * animator listener does nothing. With out false any running animation is cancelled, its
     * listener cleared, the scale set back to 1 and Y set to 0.
     */
    public void animateButton(boolean out) {
        if (out) {
            actionButton.animate().scaleY(1.7f).scaleX(1.7f)
                    .setDuration(250)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

        } else {
            actionButton.animate().cancel();
            actionButton.animate().setListener(null);
            actionButton.setScaleX(1f);
            actionButton.setScaleY(1f);
            actionButton.setY(0);
        }
    }

    /**
     * Tapping the filter rack label hands the native loop to the listener. The XY pad streams each
     * move to the manager's filter for loopId, and on release marks the panel changed and reports
     * the updated native loop.
     */
    private void setupSubViews(LoopOptionsView dialog, Typeface typeface) {
        TextView volume = (TextView) dialog.findViewById(R.id.volume_label);
        TextView fxRack = (TextView) dialog.findViewById(R.id.fx_rack_label);
        TextView filterRack = (TextView) dialog.findViewById(R.id.filter_rack_label);
        volume.setTypeface(typeface);
        fxRack.setTypeface(typeface);
        filterRack.setTypeface(typeface);

        filterRack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNativeLoopChanged(nativeLoop);

            }
        });

        XYPad xyPad = (XYPad) dialog.findViewById(R.id.xyPad);

        xyPad.setOnXYListener(new XYPad.OnXYListener() {

            @Override
            public void onUp(MotionEvent event) {
                changed = true;

                if (listener != null) {
                    listener.onNativeLoopUpdated(nativeLoop);
                }
            }

            @Override
            public void onMove(float x, float y) {
                loopManager.setPadFiltOnEvent(loopId,
                        x, y);

            }

            @Override
            public void onDown(MotionEvent event) {

            }
        });

    }

    /**
     * Makes sure loopInfo, its preferences and its loop id list are never null, creating a bare
     * MemberInfo for userName when the manager returned none; the slider argument is not read.
     */
    private void setupMemberInfo(SingleCustomVolSlider slider) {

        if (loopInfo == null) {
            loopInfo = new MemberInfo();
            loopInfo.setUserName(userName);
            loopInfo.setLoopIds(new ArrayList<Long>());
            loopInfo.setPreferences(new MemberPreferences());
        }

        if (loopInfo.getPreferences() == null) {
            loopInfo.setPreferences(new MemberPreferences());
        }

        if (loopInfo.getLoopIds() == null) {
            loopInfo.setLoopIds(new ArrayList<Long>());
        }

    }

    /**
     * Looks for the primary tag first, then the account tag, then any of the user's other tags. In
     * that last pass the final like that matches wins: likes ["a","b"] with tags ["b","a"] returns
     * "b". Returns null when likes are null or nothing matches, and creates an empty tag list on
     * the settings when it was null.
     */
    private String findLikedTag(Loop loop) {
        String likedTag = null;
        if (loop.getLikes() == null) {
            return null;
        }

        UserSettings project = app.getUserSettings();

        if (project.getTags() == null) {
            project.setTags(new ArrayList<String>());
        }

        if (loop.getLikes().contains(project.getPrimaryTag())) {
            return project.getPrimaryTag();
        } else if (loop.getLikes().contains(project.getAccountTag())) {
            return project.getAccountTag();
        }

        for (String tag : loop.getLikes()) {
            for (String myTag : project.getTags()) {
                if (tag.equals(myTag)) {
                    likedTag = myTag;
                }
            }
        }

        return likedTag;
    }

    /**
     * Mirrors findLikedTag for dislikes: primary tag, then account tag, then the last dislike that
     * matches any other user tag, or null.
     */
    private String findDislikedTag(Loop loop) {
        String dislikedTag = null;
        if (loop.getDislikes() == null) {
            return null;
        }

        UserSettings project = app.getUserSettings();

        if (project.getTags() == null) {
            project.setTags(new ArrayList<String>());
        }

        if (loop.getDislikes().contains(project.getPrimaryTag())) {
            return project.getPrimaryTag();
        } else if (loop.getDislikes().contains(project.getAccountTag())) {
            return project.getAccountTag();
        }

        for (String tag : loop.getDislikes()) {
            for (String myTag : project.getTags()) {
                if (tag.equals(myTag)) {
                    dislikedTag = myTag;
                }
            }
        }

        return dislikedTag;
    }

    /**
     * The author may only undo their own dislike, which removes it, sends a -1 vote and drops the
     * loop from the member's list. Any other member may vote while this device's counter for the
     * loop is below 2 and no own like is present. The counter is shared with dislikes, so after
     * two votes of either kind, such as a dislike followed by a like, this device is refused.
     */
    final void onLikeClick(final TextView votes, final ImageView likeButton,
                           final ImageView dislikeButton) {
        final String accountTag;

        if (loop.getLikes() == null) {
            loop.setLikes(new ArrayList<String>());
        }

        if (loop.getDislikes() == null) {
            loop.setDislikes(new ArrayList<String>());
        }

        int voteCnt = prefs.getInt(Long.toString(
               loop.getId()), 0);

        accountTag = app.getUserSettings().getAccountTag();

        String likedTag = null;

        String dislikedTag = findDislikedTag(loop);
        likedTag = findLikedTag(loop);

        if (loop.getUserName().equals(this.userName)) {

            if (dislikedTag != null) {
                loop.getDislikes().remove(dislikedTag);

                dislikeButton.setBackground(ContextCompat.getDrawable(context
                        , R.drawable.btn_vote_no_sel_reverse));

                sendVote(loop, -1);
                removeLoopId();

            } else {
                new ConfirmDialog(context, "", context.getString(R.string.short_cant_like), false, true);

            }

        } else if (voteCnt < 2 && likedTag == null) {
            if (loop.getVotes() == null) {
                loop.setVotes(0);
            }

            loop.setVotes(loop.getVotes() + 1);

            // Liking a loop this user disliked only takes back the dislike, so the count still
            // rises by one but no like tag is added.
            if (dislikedTag != null) {
                loop.getDislikes().remove(dislikedTag);
                dislikeButton.setBackground(ContextCompat.getDrawable(context
                        , R.drawable.btn_vote_no_sel_reverse));

            } else {
                loop.getLikes().add(accountTag);

                likeButton.setBackground(ContextCompat.getDrawable(context
                        , R.drawable.btn_vote_yes_sel));

            }

            votes.setText(Integer.toString(loop.getVotes()));

            sendVote(loop, 1);

            // Saved with apply(), so the new counter is written in the background after the
            // in-memory edit.
            prefs.edit().putInt(Long.toString(loop.getId()),
                    voteCnt + 1).apply();

            removeLoopId();

        } else {
            new ConfirmDialog(context, "", context.getString(R.string.short_already_voted), false, true);

        }

    }

    /**
     * Mirrors onLikeClick. The author may add their own dislike once, which sends -1 and adds the
     * loop to the member's list. Other members lower the count by one, taking back an existing
     * like or else adding a dislike. Every branch ends in updateAfterVote, which sends the -1 only
     * when the local changed flag, which hides the field of the same name, was set.
     */
    final void onDislikeClick(final TextView votes, final ImageView likeButton,
                              final ImageView dislikeButton) {

        final String accountTag;
        boolean changed = false;

        if (loop.getDislikes() == null) {
            loop.setDislikes(new ArrayList<String>());
        }

        if (loop.getLikes() == null) {
            loop.setLikes(new ArrayList<String>());
        }

        int voteCnt = prefs.getInt(Long.toString(
                loop.getId()), 0);

        accountTag = app.getUserSettings().getAccountTag();

        String dislikedTag = findDislikedTag(loop);

        if (loop.getUserName().equals(this.userName)) {

            if (dislikedTag == null) {
                loop.getDislikes().add(accountTag);

                dislikeButton.setBackground(ContextCompat.getDrawable(context
                        , R.drawable.btn_vote_no_sel));

                sendVote(loop, -1);
                addLoopId();

            } else {
                new ConfirmDialog(context, "", context.getString(R.string
                        .short_undislike_loop), false, true);

            }

        } else if (voteCnt < 2 && dislikedTag == null) {

            if (loop.getVotes() == null) {
                loop.setVotes(0);
            }

            loop.setVotes(loop.getVotes() - 1);

            String likedTag = findLikedTag(loop);

            if (likedTag != null) {
                loop.getLikes().remove(likedTag);
                likeButton.setBackground(ContextCompat.getDrawable(context
                        , R.drawable.btn_vote_yes_sel_reverse));

            } else {
                loop.getDislikes().add(accountTag);

                dislikeButton.setBackground(ContextCompat.getDrawable(context
                        , R.drawable.btn_vote_no_sel));

            }

            votes.setText(Integer.toString(loop.getVotes()));

            prefs.edit().putInt(Long.toString(
                    loop.getId()), voteCnt + 1).apply();

            changed = true;

        } else {
            new ConfirmDialog(context, "", context.getString(R.string.short_already_voted), false, true);

        }

        updateAfterVote(changed);

    }

    /**
     * The ratio is dislikes over project members, for example 2 of 3 gives 0.67. In online mode a
     * ratio above 0.5 shows the usage dialog when this user is the only member; otherwise it adds
     * the loop to the member's list and closes. Any other case just adds the loop id. With no
     * members, a non-zero dislike count divides to infinity and passes the test, while zero gives
     * NaN, which fails it.
     */
    private void updateAfterVote(boolean changed) {

        if (changed) {
            sendVote(loop, -1);

        }

        // Share of project members that dislike this loop
        float likes = (float) loop.getDislikes().size();
        float users = (float)
                loopManager.project.getUserNames().size();
        float ratio = likes / users;

        if (!loopManager.offlineMode && ratio > 0.5f) {

            if (loopManager.project.getUserNames().size() == 1 &&
                    loopManager.project.getUserNames().get(0).equals(
                            userName)) {

                showUsageDialog(loop);

            } else {
                addLoopId();

                close();

            }

        } else {
            addLoopId();

        }

    }

    /**
     * Adds the loop's id to the member's list only once, marks the panel changed only when online,
     * and tells the listener the playlist changed; a loop already listed does nothing.
     */
    private void addLoopId() {

        if (loopInfo.getLoopIds() == null) {
            loopInfo.setLoopIds(new ArrayList<Long>());
        }

        if (!loopInfo.getLoopIds().contains(loop.getId())) {


            loopInfo.getLoopIds().add(loop.getId());

            if (!loopManager.offlineMode) {
                changed = true;
            }

            if (listener != null) {
                listener.onPlaylistChanged();
            }

        }

    }

    /**
     * The id is a Long object, so List.remove(Object) is chosen and the matching value is removed
     * rather than an index. Nothing happens when the id is absent.
     */
    private void removeLoopId() {
        if (loopInfo.getLoopIds() == null) {
            loopInfo.setLoopIds(new ArrayList<Long>());
        }

        if (loopInfo.getLoopIds().contains(loop.getId())) {

            loopInfo.getLoopIds().remove(loop.getId());

            if (!loopManager.offlineMode) {
                changed = true;

            }

            if (listener != null) {
                listener.onPlaylistChanged();
            }
        }

    }

    /**
     * Counts every song loop entry in every project song that uses this loop, so two uses in one
     * song and one in another give 3 and the text reads the start string, 3 and the end string.
     * Confirming the dialog deletes the loop.
     */
    final void showUsageDialog(Loop loop) {
        List<Song> songs =
                loopManager.project.getSongs();

        int hits = 0;
        if (songs != null) {
            for (Song song :
                    loopManager.project.getSongs()) {
                if (song.getSongLoops() != null) {
                    for (SongLoop playloop :
                            song.getSongLoops()) {
                        if (playloop.getLoopId().longValue() ==
                                loop.getId().longValue()) {
                            hits++;
                        }
                    }
                }
            }
        }

        String dialogBody;

        if (hits > 0) {
            dialogBody = context.getString(R
                    .string.part_of_stores)
                    + " " + Integer.toString(hits)
                    + " " + context.getString(R.string
                    .part_of_stores_end);
        } else {
            dialogBody = context.getString(R.string.usage_body);

        }

        ConfirmDialog dialog = new ConfirmDialog(context,
                context.getString(R.string.contributions),
                dialogBody, true, true);

        dialog.setButtonText(context.getString(R.string
                .link_title));

        dialog.setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {

            @Override
            public void onConfirm(boolean confirmed) {

                if (confirmed) {
                    deleteLoop();
                }

            }
        });

    }

    /**
     * Edit permission comes from the manager. The options are irreversible when the user lacks
     * admin permission, or in a collaborative project owned by someone else.
     */
    final void showOptions() {
        boolean isPermissionGranted =
                loopManager.hasEditPermission(context);

        boolean isIrreversible = !loopManager.hasAdminPermission(context);

        if (loopManager.collaborative
                && !loopManager.getNativeProject().getUserName().equals(userName)) {

            isIrreversible = true;
        }

        LoopOptionsDialog dialog = new LoopOptionsDialog(context, loopManager,
                loop.getInstrument(), false,
                isPermissionGranted, isIrreversible, false,
                new LoopOptionsDialog.OnActionDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSave() {
                        listener.onPlaylistChanged();

                        close();

                    }

                    @Override
                    public void onOptionDelete() {
                        deleteLoop();

                    }

                    @Override
                    public void onOptionRefresh() {
                        refreshLoop();

                        close();

                    }

                    @Override
                    public void onOptionReset() {
                        loadLoopData(loop.getInstrument());

                    }
                });

        dialog.show();

    }

    /**
     * Playback is stopped and the local files are removed before the remote step. A proposed loop
     * is detached and the user's project membership rechecked right away, without waiting for the
     * remote task. Any other loop waits for the delete task, whose completion shows the saved
     * toast and closes the panel.
     */
    final void deleteLoop() {

        if (listener != null) {
            listener.onStop();

        }

        deleteLoopFiles();

        if (nativeLoop.getIs_proposed()) {

            ApplicationClass app =
                    (ApplicationClass)context.
                            getApplicationContext();

            new OtherLoopTaskAsync(context,
                    app.getCredential(), loopManager.project,
                    loop, false,
                    new OtherLoopTaskAsync.OtherLoopTaskListener() {
                        @Override
                        public void onComplete() {
                            MyToast.makeText(context,
                                    context.getString(R.string
                                            .proposed_loop_deleted_success), Toast.LENGTH_SHORT).show();

                        }

                    })
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (listener != null) {
                listener.onLoopDetached(loop);

            }

            removeUnusedLoop();

        } else {
            new DeleteLoopTaskAsync(context, loopManager, loop, true,
                    new DeleteLoopTaskAsync.DeleteLoopTaskListener() {
                        @Override
                        public void onComplete() {
                            showSavedToast();

                        }
                    }
            ).execute();

        }

    }

    /**
     * When none of the project's loops is authored by this user any more, the project id is
     * dropped both from the user settings and from the application.
     */
    private void removeUnusedLoop() {
        boolean flag = false;

        // Does this user still own a loop in the project?
        for (ProjectLoop collab : loopManager.project.getLoops() ) {
            if (collab.getUserName().equals(userName)) {
                flag = true;
                break;
            }

        }

        UserSettings project = app.getUserSettings();
        if (!flag &&
                project.getProjectIds() != null &&
                project.getProjectIds().contains(loopManager.project.getId())) {
            project.getProjectIds().remove(loopManager.project.getId());
            app.removeProjectId(loopManager.project.getId());

        }

    }

    /**
     * Builds paths such as external storage + /Bandpass/MyProjects/7/42.gli for project 7 and loop
     * 42, then the matching .glb. Missing files are skipped, and a failed delete is not reported.
     */
    private void deleteLoopFiles() {
        String file;
        // This method will delete the .gli and .glb file
        String assetName = "/Bandpass/MyProjects/" +
                Long.toString(
                        loopManager.project.getId()) + "/" +
                Long.toString(
                        loop.getId());

        file = assetName + ".gli";

        File gliFile = new File(Environment.getExternalStorageDirectory()
                + file);

        if(gliFile.exists()) {
            boolean delete = gliFile.delete();

            if (delete) {
                Log.d(tag, "Search22 Loop .gli successfully deleted");
            }

        }

        file = assetName + ".glb";

        File glbFile = new File(Environment.getExternalStorageDirectory()
                + file);

        if(glbFile.exists()) {

            boolean delete = glbFile.delete();

            if (delete) {
                Log.d(tag, "Search22 Loop .glb successfully delete");

            }

        }

    }

    /**
     * Only a +1 vote raises the author's local like count and asks the listener to refresh. Every
     * vote value is sent by the remote task, which toasts on completion.
     */
    private void sendVote(final Loop loop, final int value) {
        //Here we send the vote for this loop
        if (value == 1) {
            MemberInfo info =
                    loopManager.getMemberInfo(loop.getUserName());


            if (info != null) {
                info.setLikeCount(info.getLikeCount() + 1);


                if (listener != null) {
                    listener.onRefresh();
                }
            }

        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        new LikeLoopTaskAsync(context, app.getCredential(), loopManager.project,
                loop,   value, false,
                new LikeLoopTaskAsync.LikeLoopTaskListener() {
                    @Override
                    public void onComplete() {
                        MyToast.makeText(context, context.getString(R.string.success_like), Toast.LENGTH_SHORT).show();
                    }
                }
        ).execute();

    }

    /**
     * Returns true when the loop was added to the user's playlist and false when it was removed or
     * no settings exist. Only the first matching entry is removed. A null playlist is replaced by
     * a new list holding the added entry, and the settings are saved in the background either way.
     */
    final boolean toggleLoopSelected() {
        boolean selected = false;

        UserSettings project = ((ApplicationClass) context.getApplicationContext()).getUserSettings();

        if (project != null) {
            List<PlaylistLoop> playloops =
                    project.getPlaylistLoops();

            boolean contained = false;

            if (playloops != null) {

                for (PlaylistLoop playlistLoop : playloops) {
                    if (loopId == playlistLoop.getLoopId()) {
                        contained = true;
                        break;
                    }
                }

            } else {
                playloops = new ArrayList<>();
            }

            if (contained) {
                Iterator<PlaylistLoop> iter = playloops.iterator();
                while (iter.hasNext()) {
                    PlaylistLoop project_load = iter.next();
                    if (loopId == project_load.getLoopId()) {
                        iter.remove();
                        break;
                    }

                }

                selected = false;

                project.setPlaylistLoops(playloops);

                saveSettings(project);

            } else {
                PlaylistLoop new_play_loop =
                        new PlaylistLoop();

                new_play_loop.setLoopId(loopId);
                new_play_loop.setLoopName(loop.getName());
                new_play_loop.setUserName(loop.getUserName());

                playloops.add(new_play_loop);

                selected = true;

                project.setPlaylistLoops(playloops);

                saveSettings(project);

            }

        }

        return selected;

    }

    /**
     * Runs on the thread pool executor; its completion calls the listener without a null check.
     */
    private void saveSettings(UserSettings project) {

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        new SaveSettingsTaskAsync(project, app.getCredential(),
                new SaveSettingsTaskAsync.SaveSettingsTaskListener() {

                    @Override
                    public void onComplete() {
                        listener.onSettingsSaved();

                    }


                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Copies the loop's instrument onto the first project loop entry with the same id before
     * sending the update, so the project list matches what is uploaded.
     */
    final void refreshLoop() {

        for (ProjectLoop collab : loopManager.project.getLoops()) {
            if (collab.getLoopId().longValue() == loop.getId().longValue()) {
                collab.setInstrument(loop.getInstrument());
                break;
            }
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        new UpdateLoopTaskAsync(context, app.getCredential(),
                loopManager.project, loop,
                new UpdateLoopTaskAsync.UpdateLoopTaskListener() {
                    @Override
                    public void onFinish() {
                        MyToast.makeText(context, context.getString(R.string.loop_refresh_success), Toast.LENGTH_SHORT).show();

                    }
                }).execute();

    }

    /**
     * Shared ending for a finished delete and for a confirmed proposal: toast, onDismiss,
     * onLoopDeleted, then close().
     */
    final void showSavedToast() {
        MyToast.makeText(context, context.getString(R.string.loop_saved),
                Toast.LENGTH_LONG).show();

        if (listener != null) {
            listener.onDismiss();
        }

        if (listener != null) {
            listener.onLoopDeleted();
        }

        close();

    }

    /**
     * After confirmation the text form opens with the current title and the NAME request code; it
     * writes into titleView and reports through the listener.
     */
    final void showInfoDialog() {
        new ConfirmDialog(context,
                context.getString(R.string.loop_name),
                context.getString(R.string.loop_short_text)
                , true, true,
                context.getString(R.string.continue_),
                context.getString(R.string.cancel_))
                .setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        if (confirmed) {
                            ((BaseActivity) context).
                                    showTextEntryForm(
                                            context.getString(R.string.name),
                                            InputType.TYPE_CLASS_TEXT,
                                            "Enter a short loop title",
                                            titleView.getText().toString(),
                                            titleView, 0, listener,
                                            BaseActivity.RequestCode
                                                    .NAME);

                        }

                    }
                });

    }

    /**
     * Loads the loop data for the given instrument on the thread pool. On success it toasts,
     * reports the updated native loop and marks the panel changed; a failure is silent.
     */
    private void loadLoopData(int inst) {

        new LoopTaskAsync(context, nativeLoop, inst,
                new LoopTaskAsync.LoopTaskListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            MyToast.makeText(context,
                                    context.getString(R.string.loop_loaded)
                                    , Toast.LENGTH_SHORT).show();

                            listener.onNativeLoopUpdated(nativeLoop);

                            changed = true;
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The loop's tracks plus the project's tracks may total at most 10: 3 + 7 is allowed, 3 + 8 =
     * 11 shows the error and stops. Confirming the proposal only shows the saved toast and closes
     * the panel.
     */
    final void checkTrackLimit() {

        final int trackCount = nativeLoop.getTrackCnt() + loopManager.getNativeProject().getTrackCnt();

        if (trackCount > 10) {
            new ConfirmDialog(context, "", context.getString(R.string.tracks_added_error), false, true);
            return;
        }

        new ConfirmDialog(context, context.getString(R.string
                .proposal_title),
                context.getString(R.string.proposal_body),
                true, true,
                context.getString(R.string.yes),
                context.getString(R.string
                        .cancel_small))
                .setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {

                        if (confirmed) {
                            showSavedToast();

                        }
                    }
                });

    }

    /**
     * Callbacks through which the panel reports actions to its host; close() always sends
     * onChanged before onClose.
     */
    public interface OnLoopPrefDialogListener {
        void onChanged(boolean changed);

        void onStop();

        void onLoopAdded(Loop loop);

        void onPlaylistChanged();

        void onSettingsSaved();

        void onRefresh();

        void onLoopUpdated(Loop loop);

        void onLoopRemoved(Loop loop);

        void onClose();

        void onLoopDetached(Loop loop);

        void onDismiss();

        void onNativeLoopUpdated(LoopNative loop);

        void onNativeLoopChanged(LoopNative loop);

        void onLoopLiked(Loop loop);

        void onNameChanged(String newTitle);

        void onLoopDeleted();

    }


}
