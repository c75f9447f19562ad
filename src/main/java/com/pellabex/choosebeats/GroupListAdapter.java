/*
 * Drives a RecyclerView grid of collaboration groups: each row is a front card with a cover photo
 * and a back face with loop details, and tapping a card loads the group's loops and hands the
 * result to a GroupActionListener. The tap path is onBeatTapped, then an optional server refresh
 * or loadGroupData, then confirmGroupLoad for a memory check, then handleGroupReady and, if a loop
 * is still missing, attachPendingLoop. Loop and cover loading go through the application's shared
 * GroupLoader cache and CoverLoader. A single GroupResources instance holds the fonts, paints and
 * icons, and every view holder reuses it. The mode field (1 or 2) turns on loop preloading while
 * binding and the refresh check before opening.
 */
package com.pellabex.choosebeats;

import app.ui.MemoryChecker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.audiocache.CoverLoader;
import app.audiocache.GroupLoader;
import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.UserProfile;
import app.tasks.GetUpdatedCollabProjAsync;
import app.tasks3.ChangeGroupNameAsync;
import app.tasks3.WaitForDownloadAsync;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.GroupGridCardView2;
import com.pellabex.customui.ImageViewHolder;
import com.pellabex.customui.LoopAmountViewBarWave;
import com.pellabex.dialogs.ProjectInfoListDialog;
import com.pellabex.dialogs.ProjectMembersDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;
import dialogs.RenameDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the click listener for each row's accept and reject buttons, which lets one
 * instance serve every holder.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder>
        implements View.OnClickListener {


    /**
     * The rows being shown. getItemCount reads its size directly, and setGroups and setContent
     * replace it without notifying RecyclerView, so the caller must trigger the redraw.
     */
    private List<CollabGroup> groups;

    private Context context;
    /**
     * Profile of the viewing user. It is passed to each card's bind, and its user name decides
     * whether accept and reject are shown.
     */
    private UserProfile project;

    /**
     * Taken from the application, which creates it on first use, so every adapter shares one cover
     * cache.
     */
    private CoverLoader coverLoader;

    /**
     * Time of the last tap that actually started loading or reported "still loading". Taps within
     * clickIntervalMs of it are ignored; 0 means the next tap always passes.
     */
    private long lastClickTime;

    /**
     * Values 1 and 2 make onBindViewHolder preload loops, and they gate the refresh check in
     * onBeatTapped. Any other value skips both.
     */
    private int mode;

    /**
     * The application's shared group cache. Lookups use the group id rendered as a string.
     */
    public GroupLoader loopLoader;


    private final int clickIntervalMs = 1000;

    private GroupResources resources;


    /**
     * Callbacks for the hosting screen. onPrepareLoad fires on each tap that passes the debounce,
     * onCancelLoad fires before a download wait, onGroupLoaded receives the ready handler, and
     * onLoadFailed fires when none of a group's listed loops could be loaded.
     */
    public interface GroupActionListener {

        void onReject(final CollabGroup groupData);

        void onAccept(final CollabGroup groupData);

        void onPrepareLoad();
        void onLoadFailed();
        void onCancelLoad();
        void onGroupLoaded(final GroupHandler gh);

        /**
         * Checked before a waited download is delivered, so a result that arrives after the host
         * has gone inactive is dropped.
         */
        boolean isActive();

        void onGroupAction(final GroupHandler gh, final GroupViewHolder holder, final int pos, final String creator);

        void onGroupUpload(final CollabGroup groupData);

        void onLabelChosen(final String tag);
    }

    private GroupActionListener listener;


    private ApplicationClass app;

    /**
     * Resolves each row's views once. It gives the front card and the back wave bar the
     * adapter-wide drawing resources so they are not rebuilt per row.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder
    {
        public GroupGridCardView2 card;
        public LoopAmountViewBarWave loopAmountBar;
        public ImageViewHolder acceptButton;
        public ImageViewHolder rejectButton;
        public ImageView coverPhoto;
        public ConstraintLayout bossLayout;

        public GroupViewHolder(final View view, final GroupResources resources)
        {
            super(view);

            this.card = view.findViewById(R.id.Guts);
            this.loopAmountBar = view.findViewById(R.id.WaveView);
            this.acceptButton = view.findViewById(R.id.Accept);
            this.rejectButton = view.findViewById(R.id.Reject);
            this.coverPhoto = view.findViewById(R.id.CoverPhoto);

            this.bossLayout = view.findViewById(R.id.BossLayout);
            // The favorite icon is found in the row layout and handed to the card, which manages
            // it from then on.
            card.setFavoriteView((ImageView) view.findViewById(R.id.Favorite));

            card.setDrawResources(resources.app, resources.loopIcon, resources.unlockIcon,
                    resources.lockIcon, resources.nameBounds, resources.loopBounds, resources.coverBounds, resources.tagBounds, resources.strokeWidthPx,
                    resources.sizes, resources.textPaint, resources.strokePaint);

            loopAmountBar.setIcons(resources.metronomeIcon, resources.songIcon,
                    resources.timeSigIcon, resources.friendIcon, resources.infoIcon);

        }

    }

    /**
     * Built once in the adapter constructor. Every holder then shares the same Typeface, Paint,
     * Rect and Drawable instances, so changing one of them changes every row.
     */
    private class GroupResources {
        public ApplicationClass app;
        public Drawable loopIcon;
        public Drawable songIcon;
        public Drawable friendIcon;
        public Drawable infoIcon;
        public Drawable timeSigIcon;
        public Drawable metronomeIcon;
        public Drawable unlockIcon;
        public Drawable lockIcon;
        public Rect nameBounds;
        public Rect loopBounds;
        public Rect coverBounds;
        public Rect tagBounds;

        public Paint textPaint;
        public int strokeWidthPx;
        public Paint strokePaint;
        public int[] sizes;

        public GroupResources(final Context context)
        {
            initResources(context);
        }

        /**
         * Loads the font from assets and turns sizes from dp into pixels with the current display
         * metrics.
         */
        private void initResources(final Context context) {
            final Typeface fontType = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

            this.app = (ApplicationClass) context.getApplicationContext();
            this.sizes = new int[7];
            this.nameBounds = new Rect();
            this.loopBounds = new Rect();
            this.coverBounds = new Rect();
            this.tagBounds = new Rect();

            // Converts 4dp to pixels. At density 2.0 this gives 8, and at 1.5 it gives 6.
            this.strokeWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

            this.textPaint = new Paint();
            this.textPaint.setTypeface(fontType);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setAntiAlias(true);
            this.textPaint.setColor(ContextCompat.getColor(context, R.color.new_white2));
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            this.strokePaint = new Paint();
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(ContextCompat.getColor(context, R.color.offwhite3));
            // A quarter of strokeWidthPx, using integer division: 8 px gives a stroke of 2, and 6
            // px gives 1.
            this.strokePaint.setStrokeWidth(strokeWidthPx / 4);
            this.strokePaint.setAntiAlias(true);

            this.loopIcon = ContextCompat.getDrawable(context, R.drawable.loop_icon);
            this.songIcon = ContextCompat.getDrawable(context, R.drawable.song_icon);
            this.friendIcon = ContextCompat.getDrawable(context, R.drawable.friend_icon);
            this.timeSigIcon = ContextCompat.getDrawable(context, R.drawable.time_sig_icon);
            this.metronomeIcon = ContextCompat.getDrawable(context, R.drawable.metronome_icon);
            // A selector drawable, so the info icon can change with its pressed or selected state.
            this.infoIcon = ContextCompat.getDrawable(context, R.drawable.info_selector);
            this.unlockIcon = ContextCompat.getDrawable(context, R.drawable.unlock_icon);
            this.lockIcon = ContextCompat.getDrawable(context, R.drawable.lock_icon);
        }
    }


    /**
     * Picks between a fresh download and the cached handler. Download means no cached handler
     * while the group lists loops, or network plus a cached handler flagged needsUpdate or
     * missingLoop. Otherwise a cached handler goes straight to confirmGroupLoad, and no handler
     * with no loops shows error 100.
     */
    private void loadGroupData(final CollabGroup group, final GroupGridCardView2 card)
    {
        final GroupHandler gh = this.loopLoader.getCachedGroup(Long.toString(group.getId()));

        // && binds tighter than ||, so this reads as (no cache and non-empty loop list) or
        // (network, cached, and stale or incomplete).
        if(gh == null &&
                (group.getLoopList() != null && group.getLoopList().size() != 0) ||
                (this.app.isNetworkAvailable() && gh != null && (gh.needsUpdate
        || gh.missingLoop)))
        {
            if(this.listener != null)
            {
                // Tells the host to cancel any earlier load before a new wait starts.
                this.listener.onCancelLoad();
            }

            // In modes 1 and 2, onBindViewHolder has already started loading cached groups, so a
            // new load is only started when nothing is cached or a loop is missing. Example: mode
            // 1 with a cached handler that only needs an update skips this and just waits.
            if((this.mode != 1 && this.mode != 2) || gh == null || gh.missingLoop)
            {
                if(gh != null)
                {
                    new StringBuilder().append("Search2223 Getting loops from group data now gh missing loop = ").append(gh.missingLoop)
                            .append("  for project = ").append(gh.groupData.getGroupName());
                }

                loopLoader.load(group,
                        card, null, this.mode);
            }

            // Waits until the cache holds a handler for this id, even when no new load was started
            // here. A loaded handler is only passed on while the host is active.
            new WaitForDownloadAsync(context, this.loopLoader.getCache(), Long.toString(group.getId()),
                    new WaitForDownloadAsync.DownloadWaitCallback() {
                        @Override
                        public void onLoaded(final GroupHandler handler) {
                            if(listener != null && listener.isActive())
                            {
                                confirmGroupLoad(handler);
                            }

                        }

                        @Override
                        public void onNotFound() {
                            if(context != null)
                            {
                                DialogHelper.showMessage(context,
                                        context.getString(R.string.error_locating_file) + " 594", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onCanceled() {
                            DialogHelper.showMessage(context,
                                    context.getString(R.string.load_canceled), Toast.LENGTH_LONG).show();
                        }
                    }).execute(new Void[0]);

        }
        else if(gh != null)
        {
            new StringBuilder().append("Search2223 Has group Handler, looplist size = ").append(gh.loopList.size());
            confirmGroupLoad(gh);
        }
        else
        {
            // No cached handler and no loops to download, so there is nothing to open.
            DialogHelper.showMessage(context, context.getString(R.string.error_locating_file) + " 100", Toast.LENGTH_LONG).show();
            return;
        }
    }



    /**
     * A handler with a missing loop goes through attachPendingLoop, which also notifies the
     * listener. A complete one is passed straight to onGroupLoaded, and null shows error 102.
     */
    private void handleGroupReady(final GroupHandler handler)
    {
        if (handler != null) {
            if (handler.missingLoop) {
                this.attachPendingLoop(handler);
            } else {

                if(this.listener != null)
                {
                    this.listener.onGroupLoaded(handler);
                }
            }
        } else {
            DialogHelper.showMessage(context, context.getString(R.string.error_locating_file) + " 102", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks MemoryChecker whether this group fits in memory. If not, it only continues after the
     * user confirms the warning dialog, and cancelling drops the load silently.
     */
    private void confirmGroupLoad(final GroupHandler gh)
    {
        final boolean enoughMemory = new MemoryChecker(this.context, gh).hasEnoughMemory();

        if(enoughMemory)
        {
            handleGroupReady(gh);
        }
        else
        {
            new GoodDialog(context, this.context.getString(R.string.wait_a_sec),
                    this.context.getString(R.string.max_memory_warning),
                    true, true,
                    this.context.getString(R.string.cancel),  this.context.getString(R.string.cont), false,
                    ContextCompat.getColor(context, R.color.new_white), ContextCompat.getColor(context, R.color.red)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    handleGroupReady(gh);
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }


    /**
     * Entry point for a card tap. It debounces, blocks groups that need a newer app, refuses a
     * group that is already loading, and may refresh the group from the server before falling back
     * to loadGroupData.
     */
    private void onBeatTapped(final CollabGroup group, final GroupGridCardView2 card)
    {
        long now = System.currentTimeMillis();

        // Example: a previous load at 10,000 ms and a tap at 10,800 ms gives 800, which is within
        // 1000, so the tap is ignored.
        if (now - lastClickTime <= clickIntervalMs) {
            return;
        }

        if(this.listener != null)
        {
            // Runs before the null and version checks, so the host is prepared even for taps that
            // then return early without touching lastClickTime.
            this.listener.onPrepareLoad();
        }


        if(group == null)
        {
            return;
        }

        // Groups that need a newer app version than 136 are not opened. Instead the user is
        // offered the store page.
        if(group.getMinRequiredVersion() != null && group.getMinRequiredVersion() > 136)
        {
            new GoodDialog(context, this.context.getString(R.string.uh_oh),
                    this.context.getString(R.string.need_newer_version),
                    true, true,
                    this.context.getString(R.string.cancel),  this.context.getString(R.string.update)).setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    String appPackageName = context.getPackageName();
                    try {
                        // Tries the store app first. If no activity handles the market scheme, it
                        // falls back to the web store page.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        final String gid = this.app.getLoadingGroupId();

        // The application records the id of the group it is loading. A repeat tap on that group
        // only shows a message but still restarts the debounce.
        if(gid != null && gid.equals(Long.toString(group.getId())))
        {
            DialogHelper.showMessage(context, context.getString(R.string.still_loading), Toast.LENGTH_LONG).show();
            lastClickTime = System.currentTimeMillis();
            return;
        }


        if(this.app.isNetworkAvailable() && this.app.getUserProfile() != null &&
                (this.mode == 1 || this.mode == 2))
        {
            // check whether the group must be refreshed before opening
            final SharedPreferences settings = this.context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            // A stored per-group flag, for example "BeatNeedRefresh42" for group id 42, read from
            // the app's private preferences.
            final String groupKey = "BeatNeedRefresh" + group.getId();

            boolean needsRefresh = settings.getBoolean(groupKey, false)
                    || (group.getUpdateOnOpen() != null && group.getUpdateOnOpen());

            if(needsRefresh)
            {
                // Both flags are cleared before the refresh runs, so a failed refresh does not
                // force another one on the next tap.
                group.setUpdateOnOpen(false);
                settings.edit().putBoolean(groupKey, false).apply();


            }

            // Refreshes when forced, or for a shared group (more than one member, including the
            // current user) with a modification date that the app reports as outdated.
            if(needsRefresh || (group.getMemberIds() != null && group.getMemberIds().size() > 1 && group.getMemberIds().contains(this.app.getCurrentUserId()) && group.getDateModified() != null && this.app.needsGroupUpdate(group, true)))
            {
                // On success the refreshed handler goes through the memory check. On failure it
                // falls back to the normal cache or download path, so the group still opens.
                new GetUpdatedCollabProjAsync(this.context, group, loopLoader, new GetUpdatedCollabProjAsync.GroupUpdateCallback() {
                    @Override
                    public void onSuccess(final GroupHandler handler) {
                        confirmGroupLoad(handler);
                    }

                    @Override
                    public void onFailure() {
                        loadGroupData(group, card);
                    }
                }).execute();

                lastClickTime = System.currentTimeMillis();

                return;
            }
        }

        loadGroupData(group, card);

        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Picks the first loop reference in the group data that has no loaded LoopInfo, stores it as
     * pendingSongRef and removes it from groupData's own loop list. At most one loop is moved, and
     * the listener gets the handler afterwards in every case that does not return early.
     */
    private void attachPendingLoop(final GroupHandler groupHandler) {
        // Get the list of loop data within this group data file
        if (groupHandler.groupData.getLoopList() == null) {
            DialogHelper.showMessage(context, context.getString(R.string.error_locating_file) + " 101", Toast.LENGTH_LONG).show();
            return;
        }

// If the group lists loops but no loops were loaded, report an error
        if (groupHandler.groupData.getLoopList().size() > 0 && (groupHandler.loopList == null || groupHandler.loopList.size() == 0)) {
            DialogHelper.showMessage(context, context.getString(R.string.error_locating_file) + " 103", Toast.LENGTH_LONG).show();

            if(this.listener != null)
            {
                this.listener.onLoadFailed();
            }

            return;
        }

// The first loop reference without a loaded loop becomes the pending one and is removed from the group's list
        boolean sameLoop;

        // The explicit iterator is needed so the reference can be removed while walking the list.
        // Example: references [5, 7, 9] with loaded [5, 9] set pending to 7 and leave [5, 9].
        for (final Iterator<LoopEvent> ls = groupHandler.groupData.getLoopList().iterator(); ls.hasNext(); ) {
            final LoopEvent lr = ls.next();

            // check to see if the loop handler list has this loop
            sameLoop = false;

            for (final LoopInfo l : groupHandler.loopList) {
                // Compares unboxed ids, because comparing the Long objects with == would test
                // identity.
                if (l.getId().longValue() == lr.getLoopId().longValue()) {
                    sameLoop = true;
                    break;
                }
            }

            // this loop is not loaded yet
            if (!sameLoop) {
                groupHandler.pendingSongRef = lr;
                ls.remove();
                break;
            }
        }
        if(this.listener != null)
        {
            this.listener.onGroupLoaded(groupHandler);
        }
    }


    /**
     * Wires every per-row interaction once, at creation. Handlers read the row's current group
     * from the views at event time, which keeps them correct after recycling.
     */
    @Override
    public GroupViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_grid_list_item, parent, false);

        final GroupViewHolder holder = new GroupViewHolder(view, this.resources);

        holder.acceptButton.setOnClickListener(this);
        holder.rejectButton.setOnClickListener(this);

        holder.card.setOnGroupGridCardListener(new GroupGridCardView2.OnGroupGridCardListener() {

            @Override
            public void onCardClick(final CollabGroup group) {

                onBeatTapped(group, holder.card);
            }

            @Override
            public void onMembersClick(final CollabGroup group, final int position) {


                // The member a user picks is forwarded as a label through onLabelChosen.
                new ProjectMembersDialog(context, group)
                        .setListener(new ProjectMembersDialog.MemberSelectListener() {
                            @Override
                            public void onMemberSelected(final int index, final String name) {

                                if(listener != null)
                                {
                                    listener.onLabelChosen(name);
                                }
                            }
                        });
            }

            // Flips the card to its back face. Front, cover and back rotate together to 180
            // degrees over 300 ms, and the visibility swap is posted 120 ms in so the faces change
            // partway through the turn.
            @Override
            public void onFlip() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.loopAmountBar.setVisibility(View.VISIBLE);
                        holder.loopAmountBar.setBackground(ContextCompat.getDrawable(context, R.drawable.group_grid_item_rim));
                        holder.card.setVisibility(View.INVISIBLE);
                        holder.coverPhoto.setVisibility(View.INVISIBLE);

                        holder.loopAmountBar.setOnLoopAmountViewListener(new LoopAmountViewBarWave.LoopAmountViewListener() {
                            @Override
                            public void onInfoClick() {

                                // The group is read from the back bar at click time, because the
                                // holder may have been rebound since the flip.
                                GroupHandler groupHandler = loopLoader.getCachedGroup(Long.toString(holder.loopAmountBar.getGroupData().getId()));

                                if(groupHandler == null)
                                {
                                    CollabGroup gd = holder.loopAmountBar.getGroupData();

                                    // Not cached: starts a load and opens the info dialog once the
                                    // download finishes. Error 595 is shown if it cannot be found.
                                    loopLoader.load(gd,
                                            holder.card, null, mode);

                                    // wait until file is downloaded and then load the dialog
                                    new WaitForDownloadAsync(context, loopLoader.getCache(), Long.toString(holder.loopAmountBar.getGroupData().getId()),
                                            new WaitForDownloadAsync.DownloadWaitCallback() {
                                                @Override
                                                public void onLoaded(final GroupHandler handler) {
                                                    new ProjectInfoListDialog(context, handler, false);
                                                }

                                                @Override
                                                public void onNotFound() {
                                                    if(context != null)
                                                    {
                                                        DialogHelper.showMessage(context,
                                                                context.getString(R.string.error_locating_file) + " 595", Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onCanceled() {

                                                }
                                            }).execute(new Void[0]);

                                }
                                else
                                {
                                    new ProjectInfoListDialog(context, groupHandler, false);
                                }
                            }
                        });
                    }
                }, 120);

                holder.card.animate().rotationX(180).setDuration(300).start();

                holder.coverPhoto.animate().rotationX(180).setDuration(300).start();

                holder.loopAmountBar.animate().rotationX(180).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // make setlistener null to ensure this only runs once
                        holder.loopAmountBar.animate().setListener(null);
                                holder.bossLayout.setBackground
                                        (ContextCompat.getDrawable(context, R.drawable.group_grid_item_shadow));
                    }
                }).start();

                // The shadow is removed for the length of the rotation and put back when the back
                // bar's animation ends.
                holder.bossLayout.setBackground(null);
            }

            // Uses the cached handler when there is one. Otherwise it wraps the bare group data in
            // a new handler, so the host always receives a non-null handler with groupData set.
            @Override
            public void onActionClick(final CollabGroup group, final int position) {


                new StringBuilder().append("Search45 group id = ").append(group.getId()).append("  offline action = ")
                        .append(group.getOfflineAction());

                GroupHandler gh = loopLoader.getCachedGroup(Long.toString(group.getId()));

                if(gh == null)
                {
                    gh = new GroupHandler();
                    gh.groupData = group;
                }

                if(listener != null)
                {
                    listener.onGroupAction(gh, holder, position, group.getCreator());

                }
            }

            @Override
            public void onPressedChanged(final boolean animationOn)
            {
                // While pressed, the row shrinks to 95% at once and drops its shadow. On release
                // it eases back to full size over 300 ms and the shadow returns.
                if(animationOn)
                {
                    holder.itemView.setScaleX(0.95f);
                    holder.itemView.setScaleY(0.95f);

                    holder.bossLayout.setBackground(null);
                }
                else
                {
                    holder.itemView.animate().scaleY(1f).scaleX(1f).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator()).start();

                    holder.bossLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.group_grid_item_shadow));

                }
            }

            @Override
            public void onUploadClick(final CollabGroup group)
            {
                // Upload needs a network connection and at least one loop in the group. Each
                // failed check shows its own message and the listener is not called.
                if (!app.isNetworkAvailable()) {
                    DialogHelper.showMessage(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                }
                else if(group.getLoopList() == null || group.getLoopList().size() == 0)
                {
                    DialogHelper.showMessage(context, context.getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                }
                else
                {


                    if(listener != null)
                    {
                        listener.onGroupUpload(group);
                    }

                    // Redraws the card so it reflects any state the listener changed during the
                    // upload.
                    holder.card.invalidate();
                }
            }


        });

        // Tapping the back face undoes the flip. It rotates to 0 with the same 300 ms and 120 ms
        // timing and shows the front views again.
        holder.loopAmountBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.loopAmountBar.setVisibility(View.INVISIBLE);
                        holder.loopAmountBar.setBackground(null);
                        holder.card.setVisibility(View.VISIBLE);
                        holder.coverPhoto.setVisibility(View.VISIBLE);
                    }
                }, 120);

                holder.card.animate().rotationX(0).setDuration(300).start();

                holder.coverPhoto.animate().rotationX(0).setDuration(300).start();

                holder.loopAmountBar.animate().rotationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.bossLayout.setBackground
                                (ContextCompat.getDrawable(context, R.drawable.group_grid_item_shadow));
                    }
                }).start();

                holder.bossLayout.setBackground(null);
            }
        });

        return holder;
    }


    /**
     * Starts with an empty list, mode 0 and no listener, so nothing loads on tap until setContent
     * is called. The app, loaders and resources are set only when a context is given.
     */
    public GroupListAdapter(Context context) {
        super();

        this.context = context;
        this.groups = new ArrayList<>();

        if(this.context != null) {
            this.app = (ApplicationClass) this.context.getApplicationContext();
            this.loopLoader = this.app.groupLoader;
            // Creates the shared CoverLoader on the application the first time any adapter needs
            // it, so later adapters reuse that one.
            if (this.app.coverLoader == null) this.app.coverLoader = new CoverLoader(this.app);
            this.coverLoader = this.app.coverLoader;

          this.resources = new GroupResources(this.context);
        }

    }

    /**
     * Full constructor. The group list is kept as given and not copied, and lastClickTime starts
     * at 0 so the first tap passes the debounce.
     */
    public GroupListAdapter(Context context, List<CollabGroup> groups, final UserProfile project, final int mode,
                            final GroupActionListener listener) {
        super();
        this.context = context;
        this.groups = groups;
        this.mode = mode;
        this.project = project;
        this.listener = listener;
        this.lastClickTime = 0;

        if(this.context != null) {
            this.app = (ApplicationClass) this.context.getApplicationContext();

            this.loopLoader = this.app.groupLoader;
            if (this.app.coverLoader == null) this.app.coverLoader = new CoverLoader(this.app);
            this.coverLoader = this.app.coverLoader;

            this.resources = new GroupResources(this.context);
        }
    }

    /**
     * Filters the shared group cache, which affects every user of that cache and not only this
     * adapter.
     */
    public void filterByQuery(final String searchQuery)
    {
        this.loopLoader.getCache().filter(searchQuery);
    }

    /**
     * Performs the same cache filter as filterByQuery.
     */
    public void applyQuery(final String query)
    {
        this.loopLoader.getCache().filter(query);
    }

    /**
     * Accept and reject are distinguished by view id. The group comes from the ImageViewHolder,
     * which onBindViewHolder updates on every bind.
     */
    @Override
    public void onClick(final View v){
        int id = v.getId();

        switch (id) {
            case R.id.Accept:
                final CollabGroup groupData = ((ImageViewHolder) v).getGroupData();

                if(listener != null)
                {
                    listener.onAccept(groupData);
                }

                break;
            case R.id.Reject:
                final CollabGroup groupData2 = ((ImageViewHolder) v).getGroupData();

                if(listener != null)
                {
                    listener.onReject(groupData2);
                }
                break;
        }
    }


    /**
     * Replaces data, mode and listener together and resets the debounce. It does not notify
     * RecyclerView.
     */
    public void setContent(final List<CollabGroup> groups, final UserProfile project, final int mode,
                           final GroupActionListener listener) {
        this.groups = groups;
        this.mode = mode;
        this.project = project;
        this.listener = listener;
        this.lastClickTime = 0;

    }


    public void setGroups(final List<CollabGroup> groups) {
        this.groups = groups;
    }


    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // A position past the end of the list gives null and leaves the holder untouched.
        final CollabGroup element = position < this.groups.size() ? this.groups.get(position) : null;



        if (element != null && holder != null) {

            // The row for the group the application is loading is dimmed to 40% opacity. Any other
            // row is set back to full opacity.
            if(this.app.getLoadingGroupId() != null && this.app.getLoadingGroupId().equals(Long.toString(element.getId())))
            {
                holder.itemView.setAlpha(0.4f);
            }
            else
            {
                if(holder.itemView.getAlpha() != 1)
                {
                    holder.itemView.setAlpha(1);
                }
            }

            // A recycled holder may still be flipped, so the three views are turned back to the
            // front face before rebinding.
            if(holder.card.getRotationX() == 180)
            {
                holder.card.setRotationX(0);
                holder.coverPhoto.setRotationX(0);
                holder.loopAmountBar.setRotationX(0);
            }

            holder.loopAmountBar.setVisibility(View.INVISIBLE);

            holder.card.setVisibility(View.VISIBLE);
            holder.coverPhoto.setVisibility(View.VISIBLE);

            holder.card.bind(this.project, element, position);

            holder.loopAmountBar.setGroupData(element);

            holder.acceptButton.setGroupData(element);
            holder.rejectButton.setGroupData(element);

            // Modes 1 and 2 start loop loading during bind. loadGroupData relies on this when it
            // skips its own load.
            if(this.mode == 1 || this.mode == 2) {

                this.loopLoader.load(element,
                        holder.card, null, this.mode);
            }



            this.coverLoader.loadCover(element, holder.coverPhoto, this.mode, position);

            // Accept and reject appear only when the viewing user's name is among the group's
            // invited names, and they are removed from layout otherwise.
            if(this.project != null && element.getInvitedNames() != null && element.getInvitedNames().contains(this.project.getUserName()))
            {
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.acceptButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Opens a rename dialog. On confirm it changes the name in memory, rebinds the row at once,
     * saves the group through the application, then sends the new name through the app's API
     * client. The server callbacks do nothing, so the local rename stands even if the request
     * fails.
     */
    public void renameGroup(final CollabGroup group, final GroupViewHolder holder, final int position)
    {
        new RenameDialog(context, this.context.getString(R.string.name), group.getGroupName(), 35)
                .setListener(new RenameDialog.RenameListener() {
                    @Override
                    public void onRename(final String name) {
                        group.setGroupName(name);
                        // Rebinds the holder directly instead of notifying RecyclerView, so the
                        // card shows the new name right away.
                        GroupListAdapter.this.onBindViewHolder(holder, position);
                        app.saveGroup(group, false, true);
                        new ChangeGroupNameAsync(context, app.getApiClient(), group,
                                new ChangeGroupNameAsync.GroupNameListener() {
                            @Override
                            public void onGroupNameSaved() {



                            }

                            @Override
                            public void onGroupNameFailed() {

                            }
                        }).execute(new Void[0]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


}
