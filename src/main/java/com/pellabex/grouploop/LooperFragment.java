/*
 * Shows a group's loops in a grid RecyclerView, with a CurrentLoopView and progress bar above it,
 * and keeps them in step with the native audio group held by GroupHandler. The list model loops is
 * refilled by reloadLoops from LoopListLoader and handed to LooperListAdapter, which is wrapped in
 * ScaleAnimationAdapter for item animations. Playback callbacks (updateProgress,
 * updatePlayingState, setPlaying) walk the adapter's bound holders to update their bars, while
 * clicks open LoopPrefsDialog or ProposedLoopDialog2. Volume mode is toggled through
 * NoteLengthsFragment, and changed volumes are written to the member profile by saveLoopVolumes.
 * onCreateView sets app, prefs, loops and the adapters that the other methods use, so it must run
 * first.
 */
package com.pellabex.grouploop;


import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.CurrentLoopView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.LooperNewLoopProgrBar;
import com.pellabex.customui.LooperProgBar3;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.SideGrip;
import com.pellabex.dialogs.LoopCategoriesDialog2;
import com.pellabex.dialogs.LoopPrefsDialog;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.SortLoopsDialog;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import app.ui.adapters.ScaleAnimationAdapter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.tasks3.InsertUserAsync;
import app.tasks3.LoopListLoader;
import app.tasks3.UpdateMemfoAsync;

import dialogs.ProposedLoopDialog2;
import dialogs.RenameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LooperFragment extends Fragment {

    private final String TAG = "LooperFragment";
    /**
     * Serves both as the starting column count and as the settings key under which changeColumns
     * stores the chosen span; onCreateView reads that key, then key 1, and falls back to 5.
     */
    private final int defaultColumns = 5;
    private GroupHandler group;
    /**
     * The fragment's list model; reloadLoops clears and refills this same instance, and it is the
     * list that getLoops and getLoopInfos return.
     */
    private List<app.ui.LoopInfo> loops;
    private CurrentLoopView currentLoopView;
    private LooperNewLoopProgrBar currentLoopProgBar;
    /**
     * updatePlayingState sets playingLoop and playingSong (onStreamRestart clears both); isPlaying
     * mirrors the last setPlaying call; volumeChanged marks unsaved volume edits for
     * saveLoopVolumes; locked comes from the newInstance argument.
     */
    private boolean playingLoop, playingSong, locked, volumeChanged, isPlaying;
    private RecyclerView recyclerView;
    private ScaleAnimationAdapter wrapperAdapter;
    private GridLayoutManager layoutManager;
    private TextView centerText;
    private ImageView sortButton;
    private LooperListener listener;
    private SharedPreferences prefs;
    /**
     * Built in onCreateView with a fixed pool of one thread more than the core count, handed to
     * the adapter, and shut down in onDetach.
     */
    private ThreadPoolExecutor executor;
    private LooperListAdapter loopAdapter;
    /**
     * Master volume captured when a group is set or volume mode is entered; -1 means nothing
     * captured yet. Leaving volume mode, applyVolumeChange and onDetach compare it with the live
     * value to decide whether to save.
     */
    private float savedMasterVol = -1;
    private ApplicationClass app;

    public LooperFragment()
    {

    }

    /**
     * Finds the bound holder showing loopId, refreshes that loop in the adapter and sets the new
     * name on its view. It stops at the first match, and a loop with no bound holder is left as
     * is.
     */
    private void renameLoopItem(String loopId, String newName) {
        if (loopAdapter != null) {
            for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {
                if (holder != null && holder.loopItemView != null && holder.loopItemView.getLoopId() != null && holder.loopItemView.getLoopId().equals(loopId)) {
                    if (loopAdapter != null) {
                        loopAdapter.refreshLoop(Long.parseLong(loopId));
                        holder.loopItemView.setNewLoopName(newName);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Pushes the group's state into the header views and the adapter, then sets the adapter's item
     * listener. It expects loops to be reloaded already, as setGroupAndRefresh does just before
     * calling it.
     */
    private void updateLoopList(boolean introShowing)
    {
        int looperMeasures = group.getLooperMeasures();

        if (isAdded() && getActivity() != null && group.shouldBePlayingLooper())
        {
            // Volumes are applied only while the looper should play and the fragment is attached,
            // since NoteLengthsFragment is looked up through the activity.
            group.applyVolumes(app.getUserName(), (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag"));
        }

        // Captures the master volume only if no earlier call has, so an existing baseline is kept.
        if (savedMasterVol == -1) savedMasterVol = group.nativeGroup.getMaster_vol().getValue();

        // The empty text appears only when there are no loops and the intro is not showing; during
        // the intro an empty list stays blank.
        if (loops.size() == 0 && !introShowing) {
            showEmptyText(true);
        } else {
            showEmptyText(false);
        }

        currentLoopView.setData(group);
        currentLoopProgBar.setMeasures(group.getLoopMeasures(), looperMeasures);

        // The wrapper follows the listener's animation choice only when animations are enabled
        // app-wide; otherwise it keeps its previous disabled state.
        if (listener != null && app.animationsEnabled) {
            wrapperAdapter.setDisabled(!listener.isAnimationEnabled());
        }

        loopAdapter.updateData(loops, group.getListMode(), looperMeasures, introShowing, group.nativeGroup.GetInVolMode());
        // A new listener object is passed on every updateLoopList call.
        loopAdapter.setItemListener(new LooperListAdapter.ItemListener() {

            @Override
            public void onMuteChanged(LoopNative loop, int position, boolean muted) {

                // The holder found by position is checked against the loop id, so a position now
                // showing another loop is left alone. It is redrawn only when the loop can be
                // drawn: the current loop with the adapter's current loop ready, a loop with a
                // wave buffer, or one flagged as needing no cache.
                LooperListAdapter.LooperViewHolder holder = (LooperListAdapter.LooperViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                if (holder != null && holder.tagValue.equals(loop.getLoopId())
                        && (loop.getIsCurrentLoop() && loopAdapter.isCurrentLoopReady() || loop.HasWaveBuf() || loop.getNo_cache_needed())) {
                    holder.loopItemView.refreshState(playingSong, loopAdapter.isInVolumeMode());
                    holder.loopProgressBar.setMuted(muted, isPlaying);
                    holder.loopProgressBar.invalidate();
                    holder.loopItemView.invalidate();
                }
            }

            @Override
            public boolean isLoopReady(LoopNative loop) {

                // A loop counts as ready when the group is not caching, when PrefCacheLoops is off
                // (it defaults to on), or when caching is running and this loop is already cached.
                return !group.nativeGroup.GetIsCaching() || !prefs.getBoolean("PrefCacheLoops", true)
                        || group.nativeGroup.GetIsCaching() && loop.getIs_cached();
            }

            @Override
            public void onListChanged() {

                // Reloads the model and redraws the whole list before the delayed scroll, so the
                // new rows exist when it runs 250 ms later.
                reloadLoops();
                wrapperAdapter.notifyDataSetChanged();

                // scroll a little past the last visible row once the list is laid out again
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Two scrolls are issued: a default smooth scroll to one past findLastVisibleItemPosition(), then a
                        // slower custom one to three past findLastVisibleItemPosition().
                        layoutManager.smoothScrollToPosition(recyclerView, null, layoutManager.findLastVisibleItemPosition() + 1);

                        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // Milliseconds per pixel as 1000 divided by screen dpi; at 420 dpi
                                // that is about 2.38 ms per pixel, against LinearSmoothScroller's
                                // default of 25 / dpi, about 0.06.
                                return 1000f / displayMetrics.densityDpi;
                            }
                        };

                        // startSmoothScroll stops a smooth scroller still running, so this slower
                        // scroll takes over from the default one started above.
                        scroller.setTargetPosition(layoutManager.findLastVisibleItemPosition() + 3);
                        layoutManager.startSmoothScroll(scroller);
                    }
                }, 250);
            }

            @Override
            public void onLoopClick(LoopNative loop, int position) {

                // The current loop goes to NoteLengthsFragment, a proposed loop that is not
                // caching opens the proposal dialog outside the intro, and a non-proposed loop
                // opens the loop options. A proposed loop that is caching, or clicked during the
                // intro, gets no action here.
                if (listener != null && !listener.isIntroShowing())
                {
                    listener.onLoopClick();
                }

                if (loop.getIsCurrentLoop())
                {
                    NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

                    if (noteFrag != null)
                    {
                        noteFrag.onCurrentLoopClick();
                    }
                }
                else if (loop.getIs_proposed() && !listener.isIntroShowing() && !loop.getIs_caching())
                {
                    onLoopSelected(loop, position);
                }
                else if (!loop.getIs_proposed())
                {
                    showLoopOptions(loop, position);
                }
            }

            @Override
            public void onVolumeChanged() {

                // Only marks volumes as changed; saveLoopVolumes writes them later, for example
                // when volume mode is left or the fragment detaches.
                volumeChanged = true;
            }

            @Override
            public boolean isPlayingLoop() {

                return group.shouldBePlayingLoop();
            }

            @Override
            public boolean isPlayingSong() {

                return playingSong;
            }

            @Override
            public boolean isPlayingLooper() {

                return group.shouldBePlayingLooper();
            }

            @Override
            public void disallowIntercept(boolean disallow) {

                // Passes the item's request on to the RecyclerView, so touch handling inside an
                // item can keep the list from intercepting the gesture.
                recyclerView.requestDisallowInterceptTouchEvent(disallow);
            }

            @Override
            public void onListAction() {

                if (listener != null) {
                    listener.onListAction();
                }
            }
        });

        loopAdapter.refreshItems();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Opens LoopPrefsDialog for a loop after a series of guards, each of which shows a message and
     * returns: an empty id, the app reporting loops unavailable outside the intro, an intro phase
     * other than loop editing, and a load in progress or missing group data.
     */
    private void showLoopOptions(LoopNative loop, int pos)
    {
        if (loop.getLoopId() == null || loop.getLoopId().length() == 0) {
            DialogHelper.showMessage(getActivity(), getString(R.string.issue_finding_loop), Toast.LENGTH_LONG).show();
            return;
        }

        if (group.nativeGroup != null)
        {
            // Raised before the remaining guards, so it is set even when the dialog ends up not
            // opening.
            group.nativeGroup.SetClearLoopEventsFlag();
        }

        String userName = app.getUserProfile().getUserName();
        boolean introShowing = listener != null && listener.isIntroShowing();

        if (app.isLoopUnavailable() && !introShowing) {
            DialogHelper.showMessage(getActivity(), getString(R.string.issue_finding_loop_temp), Toast.LENGTH_LONG).show();
            return;
        }

        // During the intro, options open only in the intro's loop-edit phase; if no IntroFragment
        // is found, the checks below still run.
        if (introShowing) {

            IntroFragment introFrag = (IntroFragment) getActivity().getSupportFragmentManager().findFragmentByTag("IntroFragTag");

            if (introFrag != null)
            {
                if (!introFrag.isLoopEditPhase())
                {
                    return;
                }
                else if (loop.getLoopId().length() == 0)
                {
                    introFrag.showMustWaitForLoop();
                    return;
                }
            }
        }

        // A load in progress or a loop id the group cannot find blocks the options in any mode;
        // outside the intro, so does an id shorter than 5 characters or a group without id or
        // AddNames. The id must parse as a long here.
        if (app.loadingLoop || (!introShowing && (loop.getLoopId().length() < 5 || group.groupData.getId() == null || group.groupData.getAddNames() == null)) || group.getLoopById(Long.parseLong(loop.getLoopId())) == null){

            String msg = "Search45 Do not show loop options! UserName = " + app.getUserName() + " \n " + " UserEmail = " + app.getUserProfile().getEmail() + "  \n Project name = " + group.groupData.getGroupName() +
                    "   \n  loading loop = " + app.loadingLoop +
                    " \n ln id = " + loop.getLoopId() + "  \n group id = " + group.groupData.getId()  +
                    " \n groupHandler loop is null = " + (group.getLoopById(Long.parseLong(loop.getLoopId())) == null) + " \n  AddNames == null = " + (group.groupData.getAddNames() == null) +
                    "  \n Intro showing = " + introShowing;
            // The collected details are logged as a non-fatal Crashlytics exception before the
            // user is asked to wait.
            FirebaseCrashlytics.getInstance().recordException(new Throwable(msg));

            DialogHelper.showMessage(getActivity(), getString(R.string.wait_to_load), Toast.LENGTH_LONG).show();
            return;
        }

        if (group.getLoopById(Long.parseLong(loop.getLoopId())) == null)
        {
            DialogHelper.showMessage(getActivity(), "Issue finding loop", Toast.LENGTH_LONG).show();
            return;
        }

        // Most callbacks either forward to the listener or refresh this fragment; outside the
        // intro, NoteLengthsFragment is told when the options open (below) and close (onDismiss).
        new LoopPrefsDialog(getActivity(), group, Long.parseLong(loop.getLoopId()), userName, introShowing, new LoopPrefsDialog.LoopPrefsListener() {

            @Override
            public void onDismiss(boolean mustFail) {

                if (listener != null && !listener.isIntroShowing())
                {
                    NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

                    if (noteFrag != null)
                    {
                        noteFrag.onLoopPrefsClosed();
                    }
                }
            }

            @Override
            public void onStopLoop() {

                if (listener != null) {
                    listener.onStopLoop();
                }
            }

            @Override
            public void onStopAll() {

                if (listener != null) {
                    listener.onStopAll();
                }
            }

            @Override
            public void onLoopRemoved(LoopInfo loopInfo) {

                if (listener != null) {
                    listener.onLoopRemoved(loopInfo.getId());
                }
            }

            @Override
            public void onLoopFavorite(LoopInfo loopInfo) {

                if (listener != null) {
                    listener.onLoopFavorite(loopInfo.getId());
                }
            }

            @Override
            public void onRemoveLoop(LoopInfo loopInfo) {

                removeLoop(loopInfo);
            }

            @Override
            public void onVolumesChanged(boolean save) {

                // saveLoopVolumes returns at once unless volumeChanged is set, so the flag is
                // raised first.
                if (save) {
                    //save volumes
                    volumeChanged = true;
                    saveLoopVolumes();
                }
            }

            @Override
            public void onFxChannel(FXChannel newChannel) {

                if (listener != null) {
                    listener.onFxChannel(newChannel);
                }
            }

            @Override
            public void onRenameRequest(LoopInfo loopInfo) {

                showRenameDialog(loopInfo);
            }

            @Override
            public void onRenameLoop(String loopName) {

                if (listener != null)
                {
                    listener.onRenameLoop(loopName);
                }
            }

            @Override
            public void onOpenCategories(LoopInfo loopInfo) {

                // Non-members cannot open the categories dialog.
                if (!group.notMember) {
                    openCategories(loopInfo);
                }
            }

            @Override
            public void onLoopCleared() {

                // The loop here is the one the dialog was opened for, from the enclosing method,
                // not a callback argument.
                app.resetLoopState();

                loopAdapter.refreshLoop(Long.parseLong(loop.getLoopId()));
                refreshUi();
            }

            @Override
            public void onRefresh() {

                refreshUi();
            }

            @Override
            public void onLoopChanged(LoopNative loop) {

            }

            @Override
            public void onUpdated() {

                refreshUi();
            }

            @Override
            public void onSelectLoop(LoopNative loop) {

                // Uses the loop passed by the callback, which can differ from the one the dialog
                // opened for.
                selectLoopById(Long.parseLong(loop.getLoopId()), true);
            }

            @Override
            public void onStop() {

                // The play button is set back to its play image only when this fragment last saw
                // audio playing.
                if (isPlaying) {
                    MyImageView playButton = getActivity().findViewById(R.id.bActionPlay);
                    playButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_selector));
                }
            }

            @Override
            public void onLoopsChanged() {

                // The new model is passed with setItems before the rebind so the adapter sees the
                // reloaded list.
                reloadLoops();

                loopAdapter.setItems(loops);
                loopAdapter.refreshItems();
                wrapperAdapter.notifyDataSetChanged();
            }
        });

        if (!introShowing) {
            NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

            if (noteFrag != null) {
                noteFrag.onLoopPrefsOpened();
            }
        }
    }

    /**
     * Members get the proposal dialog, with a ProposedLoopHandler for accept and reject. When that
     * test fails (a non-member or an empty id), a loop posted by the current user opens the loop
     * options and any other shows the must-be-member message.
     */
    private void onLoopSelected(LoopNative loop, int pos)
    {
        if (!group.notMember && loop != null && loop.getLoopId() != null && loop.getLoopId().length() > 0)
        {
            ProposedLoopDialog2 proposedLoopDialog = new ProposedLoopDialog2(getActivity(), group, loop);
            proposedLoopDialog.setListener(new ProposedLoopHandler(this));
        }

        else if (loop.getUserName().equals(app.getUserName()))
        {
            showLoopOptions(loop, pos);
        }

        else
        {
            DialogHelper.showMessage(getActivity(), getString(R.string.must_be_member), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Drives a bar's caching display from the native cache progress (0 to 1) and the last progress
     * drawn, kept on the loop as CachePrevProgress. The current loop is never shown caching. Below
     * 1 the bar enters caching mode unless it is already loading; once loading, it redraws only
     * after a gain of at least 0.05, so 0.40 to 0.46 redraws but 0.40 to 0.43 does not.
     */
    private void updateCacheProgress(LooperProgBar3 bar) {

        if (bar.getLoopNative() == null) return;

        if (bar.getLoopNative().getIsCurrentLoop())
        {
            bar.setCaching(false, playingSong, false);
            bar.getLoopNative().SetCachePrevProgress(1);
            return;
        }

        float p = bar.getLoopNative().GetCacheProgress();
        float prevP = bar.getLoopNative().GetCachePrevProgress();

        // Storing 1 as the previous progress makes the finish run once; later calls at full
        // progress fall through to the 0.05 test, where the gain is 0.
        if(p == 1 && prevP != 1)
        {
            bar.setCaching(false, playingSong, true);
            bar.getLoopNative().SetCachePrevProgress(1);
        }
        else if(p < 1 && !bar.getIsLoading())
        {
            bar.setCaching(true, playingSong, false);
            bar.invalidate();

            bar.getLoopNative().SetCachePrevProgress(p);
        }

        else if(p - prevP >= 0.05f)
        {
            bar.invalidate();
            bar.getLoopNative().SetCachePrevProgress(p);
        }

    }

    /**
     * Applies the new row count, clears bound views, then redoes the full group refresh for the
     * same group, including updatePlayingState.
     */
    public void onLoopPositionChanged(int newRowCount)
    {
        loopAdapter.setRowCount(newRowCount);
        resetLoopViews();
        setGroupAndRefresh(group);
    }

    /**
     * Called as playback advances: the header bar gets the beat only while the looper plays, and
     * each bound loop holder gets cache progress while the group caches and its position while a
     * loop or song plays.
     */
    public void updateProgress(int currentLoop, boolean isLoop, int currentMeasure, int beat16th, int beat32nd,
                               float currentLocationRatio, float currentLocationRatioMeasure)
    {
        //Update top CurrentLoopView
        if (playingLoop) {
            currentLoopProgBar.updateBeat(currentLoop, beat16th, beat32nd);
        }

        // The header bar update above runs even without a group; only the per-holder work needs
        // one.
        if (group == null) return;

        boolean isCaching = group.nativeGroup.GetIsCaching();

        if (loopAdapter == null) return;

        for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {
            // Holders whose view type is 0 or 2 are skipped. The same test is used in updateVisibleBars,
            // onGroupLoaded and updateMuteStates.
            if (holder == null || holder.getItemViewType() == 0 || holder.getItemViewType() == 2)
                continue;

            if (isCaching)
                updateCacheProgress(holder.loopProgressBar);

            if (playingLoop || playingSong) {
                holder.loopProgressBar.updatePosition(isLoop, beat16th, beat32nd, playingSong,
                        currentLocationRatio, currentLocationRatioMeasure, true);
            }
        }
    }

    /**
     * Refreshes cache progress for positions findFirstVisibleItemPosition() through findLastVisibleItemPosition() inclusive, skipping any position
     * with no holder.
     */
    public void updateVisibleBars()
    {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisible; i <= lastVisible; i++) {
            LooperListAdapter.LooperViewHolder holder = (LooperListAdapter.LooperViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null || holder.getItemViewType() == 0 || holder.getItemViewType() == 2) continue;

            updateCacheProgress(holder.loopProgressBar);
        }


    }

    /**
     * With rotating true a column is removed down to a floor of 2, otherwise one is added up to
     * 10; 5 becomes 4 or 6, while 2 stays 2 when rotating and 10 stays 10 otherwise.
     */
    public void changeColumns(boolean rotating)
    {

        int newSpan;
        if (rotating)
        {

            if (layoutManager.getSpanCount() > 2)
            {
                newSpan = layoutManager.getSpanCount() - 1;
            }

            else
            {
                newSpan = layoutManager.getSpanCount();
            }

        }

        else
        {
            if (layoutManager.getSpanCount() < 10)
            {
                newSpan = layoutManager.getSpanCount() + 1;
            }

            else
            {
                newSpan = layoutManager.getSpanCount();
            }

        }

        // Stored under the defaultColumns key, which onCreateView reads first, so the new span is
        // used the next time the view is built.
        app.putSetting(defaultColumns, newSpan);

        layoutManager.setSpanCount(newSpan);

        refreshCacheItems();
        loopAdapter.refreshItems();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Consumes Back only to leave volume mode and returns false otherwise, so the caller handles
     * it.
     */
    public boolean onBackPressed()
    {
        if (loopAdapter != null && loopAdapter.isInVolumeMode())
        {
            NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
            toggleVolumeMode(noteFrag);
            return true;
        }

        return false;
    }

    /**
     * Highlights the bound holder whose tag matches loopId and stops; nothing scrolls here, and a
     * loop without a bound holder is left as is.
     */
    public void scrollToLoop(long loopId)
    {
        if (loopAdapter != null) {
            for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {
                if (holder.tagValue.equals(Long.toString(loopId))) {
                    holder.loopProgressBar.highlight(group.shouldBePlayingSong());

                    break;
                }
            }
        }
    }

    /**
     * Refills loops from LoopListLoader; run() is called directly, not on a new thread, so the
     * loader works on the caller's thread. It does not notify the adapter, which refreshUi and
     * refreshAll do afterwards. Nothing changes when there is no group.
     */
    public void reloadLoops()
    {
        if (group == null) return;

        boolean introShowing = listener != null && listener.isIntroShowing();

        new LoopListLoader(group, app.getUserName(), false, introShowing, app.showProposedLoops, new LoopListLoader.LoopListListener() {
            @Override
            public void onLoaded(List<LoopNative> nativeLoops) {
                // Cleared and refilled rather than replaced, so the same list object stays in the
                // field that getLoops and getLoopInfos return.
                loops.clear();
                for (LoopNative nl : nativeLoops) {
                    loops.add(new app.ui.LoopInfo(nl));
                }
            }
        }).run();
    }

    /**
     * Flips the native group's volume mode and the adapter's flag together. Entering captures the
     * master volume; leaving saves volumes when any were marked changed or the master volume moved
     * from the captured value, e.g. captured 0.8 and now 0.6. noteFrag is used on both paths, so
     * it must be non-null.
     */
    public void toggleVolumeMode(NoteLengthsFragment noteFrag)
    {
        if (loops == null || loopAdapter == null) return;

        // The native group's flag, not the adapter's, decides which way the toggle goes.
        if (!group.nativeGroup.GetInVolMode())
        {
            loopAdapter.setVolumeMode(true);
            group.nativeGroup.SetInVolMode(true);
            savedMasterVol = group.nativeGroup.getMaster_vol().getValue();

            noteFrag.setVolBalActive(true);

        }
        else
        {
            loopAdapter.setVolumeMode(false);
            group.nativeGroup.SetInVolMode(false);

            // Counts a master volume change as a change even when no loop volume was touched.
            if (!volumeChanged && group != null && group.nativeGroup.getMaster_vol().getValue() != savedMasterVol)
            {
                volumeChanged = true;
                saveLoopVolumes();
            }
            else if (volumeChanged) {
                volumeChanged = true;
                saveLoopVolumes();
            }

            noteFrag.setVolBalActive(false);
        }

        reloadLoops();
        loopAdapter.refreshItems();

        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Sends loopInfo with the group data through InsertUserAsync and shows a short success or
     * failure message if the activity still exists when it finishes.
     */
    private void uploadLoop(LoopInfo loopInfo)
    {
        if (isAdded() && getActivity() != null) {
            InsertUserAsync asyncTask = new InsertUserAsync(getActivity(), app.getApiClient(), group.groupData, loopInfo, new InsertUserAsync.InsertUserCallback() {

                public void onSuccess(LoopInfo loop) {
                    if (getActivity() != null) {
                        DialogHelper.showMessage(getActivity(), getString(R.string.loop_updated), Toast.LENGTH_SHORT).show();
                    }
                }

                public void onFailure() {
                    if (getActivity() != null) {
                        DialogHelper.showMessage(getActivity(), getString(R.string.loop_update_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            asyncTask.execute();
        }
    }

    /**
     * Captures this group's master volume as the baseline later compared when volume mode is left
     * or the fragment detaches; group must be non-null.
     */
    public void setGroup(GroupHandler group)
    {
        this.group = group;
        savedMasterVol = group.nativeGroup.getMaster_vol().getValue();
    }

    /**
     * Clears each bound holder's item view and progress bar; holders without an item view are
     * skipped.
     */
    public void resetLoopViews()
    {
        if (loopAdapter != null)
        {

            for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {

                if (holder.loopItemView != null) {

                    holder.loopItemView.reset();
                    holder.loopProgressBar.clear();
                }
            }
        }
    }

    /**
     * Writes each loop's volume, as a string keyed by loop id, and the master volume into the
     * current user's MemberProfile, then uploads the group data if the user is in AddNames. The
     * flag is cleared before any exit, so the non-member and song-owner returns below also drop
     * the pending change.
     */
    private void saveLoopVolumes()
    {
        if (!volumeChanged) return;

        volumeChanged = false;

        // Non-members never save volumes.
        if (group.notMember) return;

        // While a song session should be playing, only the session owner's volumes are saved.
        if (group.shouldBePlayingSong() && group.songSession != null && !group.songSession.ownerId.equals(app.getCurrentUserId()))
        {
            return;
        }

        MemberProfile songData = group.findSongData(app.getUserName());

        if (songData != null)
        {
            if(songData.getLoopVols() == null)
            {
                // The map is created on the first save; later saves overwrite the entry for each
                // loop id.
                songData.setLoopVols(new HashMap<>());
            }

            for (LoopNative ln : group.getLoopsAll())
            {
                if (ln != null && ln.getLoopId() != null && ln.getLoopId().length() > 0) {
                    songData.getLoopVols().put(ln.getLoopId(), Float.toString(ln.GetLoopVolume()));
                }
            }

            songData.setMasterVol(group.nativeGroup.GetMasterVol());

            // The profile edits above stay in memory even when this test fails; only the upload
            // needs the user in AddNames.
            if (group.groupData.getAddNames() != null && group.groupData.getAddNames().contains(app.getUserName()))
            {
                UpdateMemfoAsync asyncTask = new UpdateMemfoAsync(getActivity(), app.getApiClient(), app.getUserName(), false, new UpdateMemfoAsync.UpdateMemfoCallback() {
                    public void onFailure() {
                    }

                    public void onSuccess(CollabGroup groupData)
                    {
                    }
                });

                asyncTask.execute(group.groupData);
            }
        }
    }

    /**
     * Drops the adapter's bitmap cache; changeColumns and onViewDestroyed call it.
     */
    public void refreshCacheItems()
    {

        if (loopAdapter != null) loopAdapter.clearBitmapCache();
    }

    /**
     * Rebuilds slot 0 from the group's current loop when that slot holds the current-loop entry,
     * then rebinds the first holder whose adapter position is 0.
     */
    public void updateCurrentLoop()
    {
        // Slot 0 is replaced only when it already holds the current-loop entry; the holder at
        // position 0 is rebound either way.
        if (loops != null && loops.size() >= 1 && loops.get(0).isCurrentLoop())
        {
            loops.set(0, new app.ui.LoopInfo(group.getCurrentLoop()));
        }

        if (loopAdapter != null) {
            for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {

                if (holder.getAdapterPosition() == 0 && holder.loopItemView != null) {
                    holder.loopItemView.reset();
                    holder.loopProgressBar.clear();
                    loopAdapter.onBindViewHolder(holder, holder.getAdapterPosition());
                    break;
                }
            }
        }

        if (currentLoopView != null)
        {
            currentLoopView.setData(group);
        }
    }

    /**
     * looperMeasures sets both the header bar's looper measures and the adapter's row count;
     * currentLoopView is read directly, so onCreateView must have run.
     */
    public void updateDisplay(int looperMeasures)
    {
        currentLoopView.setData(group);

        if (currentLoopProgBar != null)
        {
            currentLoopProgBar.setMeasures(group.getLoopMeasures(), looperMeasures);
        }

        if (loopAdapter != null) loopAdapter.setRowCount(looperMeasures);
    }

    /**
     * Refreshes one loop in the adapter; with forceUpdate it also rebuilds the whole list through
     * refreshUi. Nothing happens before the adapter exists.
     */
    public void selectLoopById(Long id, boolean forceUpdate)
    {
        if (loopAdapter != null) {

            loopAdapter.refreshLoop(id);
            if (forceUpdate) refreshUi();
        }
    }

    /**
     * Moves an accepted loop to index 1, just after slot 0, and starts caching it when needed.
     * Without a creator id it matches by loop id; with one, it moves every non-current loop whose
     * stored creator id matches, which can be several. A loop not yet in the list is inserted at
     * index 1, or 0 if the list is empty. It changes the adapter, so it must run on the main
     * thread.
     */
    public void updateLoopEntry(LoopInfo loopInfo) {

        String creatorId = loopInfo.getCreatorId();

        if (creatorId == null) {

            int index = -1;
            app.ui.LoopInfo tag = null;

            for (app.ui.LoopInfo i : loops) {
                if (i.isCurrentLoop()) continue;

                if (i.getLoopIdNumber() == loopInfo.getId()) {
                    index = loops.indexOf(i);
                    tag = i;
                    break;
                }
            }

            if (index != -1) {
                loops.remove(index);
                // Removing then adding at 1 turns index 4 into 1 and shifts items 1 to 3 down by
                // one; the range change then rebinds from 1 onward.
                loops.add(1, tag);

                wrapperAdapter.notifyItemMoved(index, 1);

                wrapperAdapter.notifyItemRangeChanged(1, loopAdapter.getItemCount());
            } else {

                LoopNative loop = group.getLoopWithId(loopInfo.getId());

                if (loop != null) {
                    tag = new app.ui.LoopInfo(loop);
                    // Math.min keeps the index valid: an empty list inserts at 0, any other at 1.
                    int at = Math.min(1, loops.size());
                    loops.add(at, tag);
                    wrapperAdapter.notifyItemInserted(at);
                }
            }

            // Caching runs on a new thread, away from the caller's; it is skipped when the entry
            // is already cached or PrefCacheLoops is off.
            if (tag != null && !tag.isCached() && prefs != null && prefs.getBoolean("PrefCacheLoops", true)) {
                app.ui.LoopInfo finalTag = tag;
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (finalTag.getLoop() != null) {
                            finalTag.getLoop().CacheLoop(false, false, true, true);
                        }
                    }
                }).start();
            }


        } else {

            // counter counts every item passed, removed or not, so each moved item records its
            // index as it was before any removal.
            int counter = 0;
            List<app.ui.LoopInfo> movedItems = new ArrayList<>();
            boolean movedAny = false;
            Iterator<app.ui.LoopInfo> iterator = loops.iterator();

            while (iterator.hasNext()) {
                app.ui.LoopInfo item = iterator.next();

                if (!item.isCurrentLoop() && item.loop != null) {

                    LoopInfo loop = group.getLoopById(item.getLoopIdNumber());

                    if (loop != null) {

                        String nativeCreatorId = loop.getCreatorId();
                        if (nativeCreatorId != null && nativeCreatorId.equals(creatorId)) {

                            // Clears the proposed flag on both the list item's native loop and the
                            // group's stored loop info.
                            item.loop.setIs_proposed(false);
                            loop.setIsProposed(false);

                            iterator.remove();
                            item.setPosition(counter);
                            movedItems.add(item);
                            movedAny = true;
                        }
                    }
                }

                counter++;
            }

            if (movedAny) {
                if (movedItems.size() > 0) {
                    for (app.ui.LoopInfo i : movedItems) {

                            // Each item is inserted at 1 in turn, so the last match ends up first:
                            // items matched at 3 and 6 end at positions 2 and 1. The move notice
                            // uses each item's recorded index.
                            loops.add(1, i);

                            wrapperAdapter.notifyItemMoved(i.getPosition(), 1);
                            wrapperAdapter.notifyItemRangeChanged(1, loopAdapter.getItemCount());
                    }

                    if (prefs != null && prefs.getBoolean("PrefCacheLoops", true)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (app.ui.LoopInfo i : movedItems) {
                                    if (i.getLoop() != null && !i.isCached()) {
                                        i.getLoop().CacheLoop(false, false, true, true);
                                    }
                                }
                            }
                        }).start();
                    }
                }
            } else {
                // No creator match in the list: falls back to inserting the loop by id, as the
                // branch without a creator does.
                LoopNative loop = group.getLoopWithId(loopInfo.getId());

                if (loop != null) {
                    app.ui.LoopInfo tag = new app.ui.LoopInfo(loop);
                    int at = Math.min(1, loops.size());
                    loops.add(at, tag);
                    wrapperAdapter.notifyItemInserted(at);
                }
            }

        }

        // drop the trailing placeholder item once no loop is flagged anymore
        if (!group.hasAnyLoopFlagged() && loops.size() > 0 && loops.get(loops.size() - 1).getType() == -2)
        {
            int p = loops.size() - 1;
            loops.remove(p);
            wrapperAdapter.notifyItemRemoved(p);
        }
    }

    /**
     * Unmutes all only when every loop is muted; a partly muted group becomes fully muted. Holders
     * are then rebound in place.
     */
    public void toggleMuteAll()
    {
        if (group.nativeGroup.CheckAllLoopsMuted()) {
            group.nativeGroup.UnMuteAll();
        } else {
            group.nativeGroup.muteAll();
        }

        refreshAdapterItems();
    }

    /**
     * Refreshes the adapter, clears bound views, reloads the model, then redraws all; unlike
     * refreshUi it neither calls setItems nor restarts song setup.
     */
    public void refreshAll()
    {
        if (group == null) return;

        loopAdapter.refreshItems();

        resetLoopViews();

        reloadLoops();

        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the single move at once, then 500 ms later redraws the whole list so every position
     * rebinds, not only the two moved.
     */
    public void moveLoop(int from, int to)
    {
        loopAdapter.refreshItems();

        wrapperAdapter.notifyItemMoved(from, to);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wrapperAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    /**
     * Leaves loops unchanged; it refreshes the adapter, announces the insert at index and clears
     * bound views.
     */
    public void insertLoopAt(int index)
    {
        loopAdapter.refreshItems();

        wrapperAdapter.notifyItemInserted(index);

        resetLoopViews();
    }

    /**
     * Rebinds in place every holder whose adapter position is 0 or more. setRebinding(true) is held only for
     * the length of this pass.
     */
    public void refreshAdapterItems()
    {
        if (loopAdapter != null) {

            loopAdapter.setRebinding(true);

            for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {
                // Holders without a position (getAdapterPosition returns -1) are skipped.
                if (holder.getAdapterPosition() >= 0) {
                    loopAdapter.onBindViewHolder(holder, holder.getAdapterPosition());
                }
            }

            loopAdapter.setRebinding(false);
        }
    }

    /**
     * Removes the loop from the list and from the group, then reloads. The current-loop entry is
     * skipped, so a matching id there is never removed. Before the reload, the trailing placeholder
     * item is dropped once no loop is flagged, as the reload leaves it out.
     */
    public void removeLoop(LoopInfo loopInfo)
    {
        int index = -1;

        for (app.ui.LoopInfo i : loops) {
            if (i.isCurrentLoop()) continue;

            if (i.getLoopIdNumber() == loopInfo.getId()) {
                index = loops.indexOf(i);
                break;
            }
        }

        if (index != -1) {
            loops.remove(index);

            wrapperAdapter.notifyItemRemoved(index);
        }

        // Called with the id even when the loop was not found in the list.
        loopAdapter.refreshLoop(loopInfo.getId());
        resetLoopViews();

        group.removeLoop(getActivity(), app.getUserName(), loopInfo.getId(), false);

        if (!group.hasAnyLoopFlagged() && loops.size() > 0 && loops.get(loops.size() - 1).getType() == -2)
        {
            int p = loops.size() - 1;
            loops.remove(p);
            wrapperAdapter.notifyItemRemoved(p);
        }

        reloadLoops();

        refreshAdapterItems();
    }

    /**
     * Puts the dialog fragment tagged MyDialogFragTag into its loading state when the fragment is
     * attached and that dialog is found.
     */
    public void setDialogLoading()
    {
        if (isAdded() && getActivity() != null)
        {
            MyDialogFragment dialog = (MyDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");

            if (dialog != null) {
                dialog.setLoading(true);
            }
        }
    }

    /**
     * Full redraw: clear views, reload loops, hand them to the adapter and notify, then restart
     * the group's song setup for the current user. Sorting, category edits and several dialog
     * callbacks use it.
     */
    public void refreshUi()
    {
        resetLoopViews();
        reloadLoops();

        if (loopAdapter != null) {

            loopAdapter.setItems(loops);

            loopAdapter.refreshItems();

            wrapperAdapter.notifyDataSetChanged();
        }

        if (group != null) {
            group.startSongSetup(getActivity(), null, app.getCurrentUserId());
        }
    }

    /**
     * Saves pending volumes only while volume mode is on, using the same test as leaving volume
     * mode.
     */
    public void applyVolumeChange()
    {
        if (loopAdapter != null && loopAdapter.isInVolumeMode()) {

            if (!volumeChanged && group != null && group.nativeGroup.getMaster_vol().getValue() != savedMasterVol) {
                volumeChanged = true;
                saveLoopVolumes();
            } else if (volumeChanged) {
                volumeChanged = true;
                saveLoopVolumes();
            }
        }
    }

    public void onGroupLoaded(GroupHandler group)
    {
        // Takes the group only when none is set, so one given earlier by setGroup or
        // setGroupAndRefresh is kept.
        if (this.group == null) this.group = group;

        if (savedMasterVol == -1) savedMasterVol = this.group.nativeGroup.getMaster_vol().getValue();

        wrapperAdapter.setDisabled(!app.animationsEnabled);

        // Outside the intro, NoteLengthsFragment's volume control is matched to the adapter's
        // volume mode: active when on, cleared when off.
        if (listener != null && !listener.isIntroShowing() && getActivity() != null)
        {
            NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

            if (noteFrag != null)
            {
                if (loopAdapter != null && loopAdapter.isInVolumeMode())
                {
                    noteFrag.setVolBalActive(true);
                }

                else
                {
                    noteFrag.clearVolumeMode();
                }
            }
        }

        if (this.group != null) updateDisplay(this.group.getLooperMeasures());

        // While playing, visible bars whose current and last-drawn progress are both 1 but still
        // show loading are taken out of the loading state.
        if ((playingLoop || playingSong) && layoutManager != null && recyclerView != null)
        {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            for (int i = firstVisible; i <= lastVisible; i++) {
                LooperListAdapter.LooperViewHolder holder = (LooperListAdapter.LooperViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null || holder.getItemViewType() == 0 || holder.getItemViewType() == 2) continue;

                LooperProgBar3 bar = holder.loopProgressBar;

                if (bar.getLoopNative() != null) {
                    float p = bar.getLoopNative().GetCacheProgress();
                    float prevP = bar.getLoopNative().GetCachePrevProgress();

                    if (p == 1 && prevP == 1 && bar.getIsLoading()) {
                        bar.setIsLoading(false);
                    }
                }
            }
        }
    }

    /**
     * Picks one of three modes from the group: current loop first, then looper, else song. It sets
     * the playing flags, center text and adapter modes, then updates play state and the mute
     * display.
     */
    public void updatePlayingState()
    {
        if (group == null || !isAdded()) return;

        if (group.shouldBePlayingLoop())
        {
            if (centerText != null)
            {
                centerText.setText(getString(R.string.playing_current));
                centerText.setVisibility(View.VISIBLE);
            }

            // In current-loop mode both flags are false, so updateProgress moves no loop bars, and
            // setPlaying gets false whatever the group's state.
            playingLoop = false;
            playingSong = false;

            if (loopAdapter != null) loopAdapter.setPlayingCurrentLoop(true);

            setPlaying(false, false);
        }

        else if (group.shouldBePlayingLooper())
        {
            // The empty text appears when the loop count is exactly 1 and PrefShowIntro2 is off; a
            // count of 1 with the preference at its default of true keeps it hidden.
            boolean showCenterText = group.getLoopCount() - 1 == 0 && !prefs.getBoolean("PrefShowIntro2", true);

            showEmptyText(showCenterText);
            playingLoop = true;
            playingSong = false;

            if (loopAdapter != null)  {
                loopAdapter.setPlayingSong(false);
                loopAdapter.setPlayingCurrentLoop(false);
            }

            setPlaying(group.isPlaying(), false);
        }

        else
        {
            if (centerText != null)
            {
                centerText.setText(getString(R.string.playing_song));
                centerText.setVisibility(View.VISIBLE);
            }

            playingLoop = false;
            playingSong = true;

            if(loopAdapter != null) loopAdapter.setPlayingSong(true);

            if (currentLoopProgBar != null)
            {
                currentLoopProgBar.updateBeat(3, 0f, 10f);
            }

            setPlaying(group.isPlaying(), false);
        }

        updateMuteStates();
    }

    /**
     * The locked flag travels in the arguments Bundle under param4, so it is kept when the system
     * recreates the fragment; onCreate reads it back.
     */
    public static LooperFragment newInstance(boolean locked)
    {
        LooperFragment fragment = new LooperFragment();

        Bundle args = new Bundle();
        args.putBoolean("param4", locked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            locked = getArguments().getBoolean("param4");
        }
    }

    /**
     * Builds the views, grid and adapters and also sets app, prefs and loops, which the other
     * methods rely on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.looper_frag_layout, container, false);

        app = (ApplicationClass) getActivity().getApplicationContext();
        prefs = getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        loops = new ArrayList<>();

        currentLoopView = v.findViewById(R.id.CurrentLoopView);
        currentLoopProgBar = v.findViewById(R.id.CurrentLoopProgBar);
        centerText = v.findViewById(R.id.CenterText);
        sortButton = v.findViewById(R.id.Sort);

        // The pool is kept across view rebuilds and recreated only when missing or shut down, as
        // after onDetach. With 8 cores it has 9 fixed threads over an unbounded queue, so extra
        // tasks wait instead of adding threads.
        if (executor == null || executor.isShutdown()) {
            int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors()+1;
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            executor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, 0L, TimeUnit.MILLISECONDS, queue);
        }

        currentLoopProgBar.setIsCurrentLoop(true);

        // The side grip is wired only in landscape; its events go to the listener when one is set.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            SideGrip sideGrip = v.findViewById(R.id.SideGrip);

            sideGrip.setOnSideGripListener(new SideGrip.OnSideGripListener() {
                @Override
                public void onGripEnd(boolean up) {
                    if (listener != null)
                    {
                        listener.onGripEnd(up);
                    }
                }

                @Override
                public void onGripMove(boolean up) {
                    if (listener != null)
                    {
                        listener.onGripMove(up);
                    }
                }

                @Override
                public void onGripStart(boolean up) {
                    if (listener != null)
                    {
                        listener.onGripStart(up);
                    }
                }
            });
        }

        recyclerView = v.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        // A span stored under key 5 wins, then one under key 1, else 5 columns.
        int cols = defaultColumns;

        if (app.hasSetting(cols)) {
            cols = (int) app.getSetting(cols);
        }

        else if(app.hasSetting(1))
        {
            cols = (int) app.getSetting(1);
        }

        layoutManager = new GridLayoutManager(getActivity(), cols);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item types 0 and 2 fill a whole row; with 5 columns they take 5 cells while each
                // loop takes 1.
                return (loopAdapter.getItemViewType(position) == 0 || loopAdapter.getItemViewType(position) == 2) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        loopAdapter = new LooperListAdapter(getActivity(), executor);
        wrapperAdapter = new ScaleAnimationAdapter(loopAdapter);
        wrapperAdapter.setFirstOnly(false);
        wrapperAdapter.setInterpolator2(new OvershootInterpolator());
        wrapperAdapter.setDuration(500);
        // Animations start off; updateLoopList and onGroupLoaded turn them on when enabled.
        wrapperAdapter.setDisabled(true);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removed at the first layout, so onLoadComplete fires once per view, 700 ms after
                // that layout.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (listener != null)
                        {
                            listener.onLoadComplete();
                        }
                    }
                }, 700);
            }
        });

        // Registers only if NoteLengthsFragment is already in the activity; otherwise no
        // volume-mode callback is set.
        hookVolumeListener();

        sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                SortLoopsDialog dialog = new SortLoopsDialog(getActivity(), group);

                SortLoopsDialog.SortListener sortListener = new SortLoopsDialog.SortListener() {

                    @Override
                    public void onSortChanged(int newSort) {

                        // The new sort type is stored on the group before refreshUi reloads, so
                        // the reload uses it.
                        group.setSortType(newSort);
                        refreshUi();
                    }

                    @Override
                    public void onCancel() {

                    }
                };

                dialog.setListener(sortListener);
            }
        });

        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        onViewDestroyed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {

        super.onResume();
    }

    /**
     * Shuts down the pool, saves any pending volume change (including a master volume that moved
     * from the captured one), then drops the listener and NoteLengthsFragment's volume callback.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        // shutdownNow interrupts running tasks and discards queued ones; onCreateView builds a new
        // pool next time.
        if (executor != null) executor.shutdownNow();

        if (!volumeChanged && group != null && group.nativeGroup != null && group.nativeGroup.getMaster_vol().getValue() != savedMasterVol)
        {
            volumeChanged = true;
            saveLoopVolumes();
        }
        else if (volumeChanged)
        {
            volumeChanged = true;
            saveLoopVolumes();
        }

        listener = null;

        NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

        if (noteFrag != null)
        {
            noteFrag.setVolumeModeListener(null);
        }
    }

    /**
     * The text is set only while attached, since getString needs a context; visibility changes
     * either way.
     */
    public void showEmptyText(boolean show)
    {
        if (show) {
            if (isAdded()) {
                centerText.setText(getString(R.string.no_other_loops));
            }
            centerText.setVisibility(View.VISIBLE);

        }

        else {
            centerText.setVisibility(View.GONE);
        }
    }

    /**
     * isAudioPlaying goes to the adapter and each bar; each bar also gets whether the group itself
     * is stopped, which can differ: in current-loop mode updatePlayingState passes false while the
     * group may be playing.
     */
    public void setPlaying(boolean isAudioPlaying, boolean setMuteAll) {

        if (group == null)
        {
            // Without a group, the app's GroupHandler is used and stored.
            group = ((ApplicationClass) getActivity().getApplicationContext()).getGroupHandler();

            if (group == null) return;

        }

        if (loopAdapter == null) return;

        isPlaying = isAudioPlaying;
        loopAdapter.setAudioPlaying(isAudioPlaying);

        boolean notPlaying = !group.isPlaying();

        if (loopAdapter != null) {

            for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {
                // Header holders have no loop bar to update.
                if (holder == null || holder.isHeader) continue;
                holder.loopProgressBar.setPlayState(isAudioPlaying, notPlaying);
            }
        }
    }

    /**
     * Connects NoteLengthsFragment's volume-mode toggle to toggleVolumeMode; onDetach removes it.
     */
    public void hookVolumeListener()
    {
        NoteLengthsFragment noteFrag = (NoteLengthsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

        if (noteFrag != null)
        {
            noteFrag.setVolumeModeListener(new NoteLengthsFragment.VolumeModeListener() {
                @Override
                public void onVolumeModeChanged() {

                    toggleVolumeMode(noteFrag);
                }
            });
        }
    }

    /**
     * updatePlayingState runs first, so the playing flags and adapter modes are set before the
     * list is reloaded and rebound; the reload is skipped for a null group or one without a native
     * group.
     */
    public void setGroupAndRefresh(GroupHandler newGroup) {

        group = newGroup;

        updatePlayingState();

        if (group != null && group.nativeGroup != null) {
            reloadLoops();
            updateLoopList(listener != null && listener.isIntroShowing());
        }
    }

    /**
     * Opens the categories dialog with the current user's MemberProfile; category changes redraw
     * the list.
     */
    public void openCategories(LoopInfo loopInfo)
    {
        MemberProfile songData = group.findSongData(app.getUserName());

        LoopCategoriesDialog2 dialog = new LoopCategoriesDialog2(getActivity(), songData, loopInfo, group);

        LoopCategoriesDialog2.CategoriesListener catListener = new LoopCategoriesDialog2.CategoriesListener() {

            @Override
            public void onCategoriesChanged() {

                refreshUi();
            }

            @Override
            public void onSaveChanges(boolean enableSave) {

                // Only a save request marks volumes changed and writes them.
                if (enableSave) {
                    volumeChanged = true;
                    saveLoopVolumes();
                }
            }
        };

        dialog.setListener(catListener);
    }

    /**
     * In song mode, each loop's song mute flag is used. In current-loop mode, every holder is
     * shown muted except those whose adapter position is 0. Otherwise the loop's own mute state applies. Needs
     * loopAdapter to be set.
     */
    public void updateMuteStates() {
        if (group == null) return;

        boolean shouldBePlayingLoopLocal = group.shouldBePlayingLoop();
        boolean shouldBePlayingSongLocal = group.shouldBePlayingSong();

        for (LooperListAdapter.LooperViewHolder holder : loopAdapter.getBoundHolders()) {
            if (holder == null || holder.getItemViewType() == 0 || holder.getItemViewType() == 2)
                continue;

            LoopNative loop = holder.loopProgressBar.getLoopNative();

            if (loop != null) {

                boolean muted;
                if (shouldBePlayingSongLocal) {
                    muted = loop.getSong_mute_looper_flag();
                } else if (shouldBePlayingLoopLocal && holder.getAdapterPosition() != 0) {
                    muted = true;
                } else muted = loop.getIsMuted();
                holder.loopProgressBar.setMuted(muted, isPlaying);
                holder.loopProgressBar.invalidate();
                holder.loopItemView.invalidate();
            }

        }
    }
    
    /**
     * Opens a rename dialog seeded with the loop's current name.
     */
    private void showRenameDialog(final LoopInfo loopInfo) {
        RenameDialog renameDialog = new RenameDialog(getActivity(), null, loopInfo.getLoopName(), -1);

        RenameDialog.RenameListener renameListener = new RenameDialog.RenameListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onRename(String loopName) {

                // An unchanged name does nothing. Otherwise the model, native loop and bound view
                // are updated and the change is uploaded; a loop the group cannot find shows a
                // numbered error message when attached.
                if (!loopInfo.getLoopName().equals(loopName)) {

                    LoopNative loop = group.getLoopWithId(loopInfo.getId());

                    if (loop != null) {

                        loopInfo.setLoopName(loopName);
                        // The native loop takes the name back from loopInfo, so both hold the same
                        // string.
                        loop.setLoopName(loopInfo.getLoopName());

                        renameLoopItem(loop.getLoopId(), loopName);
                        uploadLoop(loopInfo);
                    } else if (isAdded()) {
                        DialogHelper.showMessage(getActivity(), getString(R.string.error) + " 77", Toast.LENGTH_LONG).show();
                    }

                }
            }
        };

        renameDialog.setListener(renameListener);
    }

    /**
     * These package-level accessors let ProposedLoopHandler read the fragment's private listener,
     * group, prefs and app.
     */
    static LooperListener getListener(LooperFragment fragment) {
        return fragment.listener;
    }

    static GroupHandler getGroup(LooperFragment fragment) {
        return fragment.group;
    }

    static SharedPreferences getPrefs(LooperFragment fragment) {
        return fragment.prefs;
    }

    static ApplicationClass getApp(LooperFragment fragment) {
        return fragment.app;
    }

    public void onViewDestroyed()
    {
        refreshCacheItems();
    }

    /**
     * Reads from the adapter, unlike getLoops, which returns the fragment's own list.
     */
    public List<app.ui.LoopInfo> getItems()
    {
        return loopAdapter.getItems();
    }

    public boolean isVolumeMode()
    {
        return loopAdapter != null && loopAdapter.isInVolumeMode();
    }

    public void setAdapterFlag(boolean flag)
    {
        if (loopAdapter != null)
        {
            loopAdapter.setFlag(flag);
        }
    }

    public void setListener(LooperListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: isIntroShowing and isAnimationEnabled are queried, the others are
     * notifications. The listener is null before setListener and after onDetach.
     */
    public interface LooperListener {
        void onStopLoop();

        void onStopAll();

        void onLoopFavorite(long loopId);

        void onLoadComplete();

        void onLoopClick();

        boolean isIntroShowing();

        void onLoopRemoved(long loopId);

        void onRenameLoop(String name);

        void onFxChannel(FXChannel channel);

        void onListAction();

        boolean isAnimationEnabled();

        void onGripStart(boolean isSideGrip);

        void onGripMove(boolean isSideGrip);

        void onGripEnd(boolean isSideGrip);
    }
    // Members the sequencer calls on the looper page.
    private boolean introMode;

    /**
     * getLoopInfos and getLoops return the same list object.
     */
    public List<app.ui.LoopInfo> getLoopInfos() {
        return loops;
    }

    public List<app.ui.LoopInfo> getLoops() {
        return loops;
    }

    /**
     * Only refreshes that loop in the adapter; no mute state is changed here.
     */
    public void markLoopMuted(long loopId) {
        if (loopAdapter != null) loopAdapter.refreshLoop(loopId);
    }

    /**
     * Clears both playing flags, so updateProgress moves no loop bars until updatePlayingState
     * sets them again.
     */
    public void onStreamRestart() {
        playingLoop = false;
        playingSong = false;
    }

    public void onUndo() {
        reloadLoops();
    }

    public void openLooper() {
        refreshAll();
    }

    public void refresh() {
        refreshAll();
    }

    public void refreshOfflineState() {
        refreshAdapterItems();
    }

    public void refreshSettings(boolean pianoMode, boolean animate) {
        refreshUi();
    }

    /**
     * Saves the group's current loop through GroupHandler when both a group and an activity exist.
     */
    public void saveLoop(boolean saveToFile, boolean ignoreChanges) {
        if (group != null && getActivity() != null) {
            group.saveCurrentLoop(getActivity(), false);
        }
    }

    public void setIntroMode(boolean introMode) {
        this.introMode = introMode;
    }

    /**
     * Updates only the displayed play state through setPlaying; no call here stops the group
     * itself.
     */
    public void stopPlayback() {
        setPlaying(false, false);
    }
}
