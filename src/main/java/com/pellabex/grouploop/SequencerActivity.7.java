package com.pellabex.grouploop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SideGripArrowsView;
import com.pellabex.dialogs.TempoPickerDialog;
import com.pellabex.dialogs.TimeSigPickerDialog;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import engine.LoopProject;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import app.tasks3.CacheLoopsTask;
import app.tasks3.ReEstablishLoopsTask;
import app.tasks3.UpdateTempoAsync;
import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import app.ui.AnalyzerFragment;
import app.ui.DBMeterFragment;
import app.ui.LoopInfo;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {

    private ApplicationClass app;

    private LoopProject audioEngine;
    private DBMeterFragment meterFragment;

    private long startTime;
    private Scrubber scrubber;
    private GroupHandler project;
    private MyVerticalViewPager viewPager;

    private CacheLoopsTask sessionHelper;

    public int mode;
    public int currentPage;
    private boolean drawerOpen2 = false;
    private boolean pendingUpdate = false;
    private boolean initialized = false;
    private boolean actionLocked = false;
    private boolean resumedOnce = false;
    private boolean closing = false;
    private boolean autoScroll = true;
    private boolean loopMode = false;
    private boolean flagF = false;
    private boolean menuShown = false;

    private int lastPosition = 0;
    boolean restoring = false;

    private MyImageView imageView;

    /**
     * Places a newly added loop in the looper fragment's list. Every insert into loopList is
     * paired with insertLoopAt or moveLoop on the same index, so the list and the fragment stay in
     * step.
     */
    private void configureLoopEngine(final LoopNative loop, boolean addedFromSong, boolean shouldCache) {

        project.sortLoops();

        LooperFragment looperFragment = getLooperFragment();

        if (looperFragment != null) {
            String id_str = loop.getLoopId();
            // Only null is screened here. Any other id must parse as a long, or parseLong throws
            // NumberFormatException.
            if (id_str != null)
                looperFragment.selectLoopById(Long.parseLong(id_str), false);

            List<LoopInfo> loopList = looperFragment.getLoops();
            // Unless actionLocked, slot 0 always holds the current loop: it is added to an empty
            // list, otherwise it replaces the row already there.
            if (!actionLocked) {
                if (loopList == null) {
                    loopList = new ArrayList<>();
                }
                if (loopList.size() == 0) {
                    loopList.add(new LoopInfo(project.getCurrentLoop()));
                } else {
                    loopList.set(0,new LoopInfo(project.getCurrentLoop()));
                }
            }

            looperFragment.updateDisplay(project.getLooperMeasures());

            // Loops added from a song return here. They skip placement, caching and
            // onLoopsChanged, and the fragment refreshes from the project instead.
            if (addedFromSong) {
                looperFragment.setGroupAndRefresh(project);
                return;
            }

            int insertAt = 0;

            boolean showPlacementDialog = false;

            // Proposed loops always go at the end. The first proposed loop also appends a -2
            // header, so a list of 5 rows gets the header at 5 and the loop at 6.
            if (loop.getIs_proposed()) {
                boolean loopFound = false;
                for (LoopInfo l : loopList) {
                    if (l != null && l.isProposed()) {
                        loopFound = true;
                        break;
                    }
                }
                if (loopFound) {
                    insertAt = loopList.size();
                    loopList.add(new LoopInfo(loop));
                    looperFragment.insertLoopAt(insertAt);
                } else {
                    insertAt = loopList.size();
                    LoopNative on = new LoopNative(false);
                    on.setLoopId("1");
                    // type -2 marks the header row of proposed loops
                    on.setType(-2);
                    loopList.add( new LoopInfo(on));
                    loopList.add(new LoopInfo(loop));
                    looperFragment.moveLoop(insertAt, 2);
                }
            } else {
                MemberProfile yData = null;
                MemberProfile gData = null;
                String guest = app.getCurrentSongKey();

                yData = project.findSongData(guest);
                gData = project.findSongData(project.groupData.getCreator());

                Map<String, String> catInfo = null;

                // The current song key's profile supplies the categories when it has category
                // names. The creator's profile is read only when it has none. If names exist but
                // the category map is empty, catInfo stays null and the creator is not consulted.
                if (yData != null && yData.getLoopCategoryNames() != null && yData.getLoopCategoryNames().size() > 0) {
                    if (yData.getLoopCategories() != null && yData.getLoopCategories().size() > 0) {
                        catInfo = yData.getLoopCategories();
                    }
                } else if (gData != null) {
                    if (gData.getLoopCategoryNames() != null && gData.getLoopCategoryNames().size() > 0) {
                        if (gData.getLoopCategories() != null && gData.getLoopCategories().size() > 0) {
                            catInfo = gData.getLoopCategories();
                        }
                    }
                }

                if (loop.getLoopId() != null && catInfo != null && catInfo.size() > 0) {
                    String lid = loop.getLoopId();
                    String name = null;
                    for (Map.Entry<String, String> entry : catInfo.entrySet()) {
                        if (entry.getKey().equals(lid)) {
                            name = entry.getValue();
                            break;
                        }
                    }
                    if (name != null) {
                        // pos counts rows up to and including the category header whose name
                        // matches, so the loop lands right after that header. A header at index 2
                        // gives pos 3 and an insert at 3. If no header matches, pos ends at the
                        // list size and the loop is appended.
                        int pos = 0;
                        for (LoopInfo i : loopList) {
                            pos++;
                            // type -1 is a category header row
                            if (i.getType() == -1) {
                                if (i.getLoopName().equals(name)) {
                                    break;
                                }
                            }
                        }
                        insertAt = pos;
                        loopList.add(insertAt, new LoopInfo(loop));
                        looperFragment.insertLoopAt(insertAt);
                    } else {
                        showPlacementDialog = true;
                    }
                } else {
                    showPlacementDialog = true;
                }

                // The size is still 1 only when nothing was inserted above. The loop then goes
                // straight after the current-loop row at index 1, and the fallback placement is
                // skipped.
                if (loopList.size() == 1) {
                    insertAt = 1;
                    loopList.add(new LoopInfo(loop));
                    looperFragment.insertLoopAt(insertAt);
                    showPlacementDialog = false;
                }

                if (showPlacementDialog) {
                    // Play-type-2 loops are grouped after a -3 header row. i_pos counts through
                    // the first matching row, so the insert falls right after it.
                    if (loop.getPlayType() == 2) {
                        boolean loopFound = false;
                        int i_pos = 0;
                        for (LoopInfo l : loopList) {
                            i_pos++;
                            if (l != null &&  l.getPlayType() == 2  || (l.getType() == -3)) {
                                loopFound = true;
                                break;
                            }
                        }

                        if (!loopFound) {
                            // With no such group yet, the -3 header and the loop go before the
                            // first proposed row or -2 header, or at the end if there is none.
                            // This keeps proposed loops last. moveLoop reports both new rows.
                            int pr_pos = 0;
                            for (LoopInfo l : loopList) {
                                if (l != null && (l.isProposed() || l.getType() == -2)) {
                                    break;
                                }
                                pr_pos++;
                            }
                            LoopNative elh = new LoopNative(false);
                            elh.setLoopId("1");
                            elh.setType(-3);
                            loopList.add(pr_pos, new LoopInfo(elh));
                            loopList.add(pr_pos + 1, new LoopInfo(loop));
                            looperFragment.moveLoop(pr_pos, 2);
                        } else {
                            insertAt = i_pos;
                            loopList.add(insertAt, new LoopInfo(loop));
                            looperFragment.insertLoopAt(insertAt);
                        }
                    } else {
                        // Other loops go in front of the first row that shares their type or is
                        // any header row (-1, -2 or -3). If no row matches, pos equals the list
                        // size and the loop is appended.
                        int pos = 0;
                        for (LoopInfo li : loopList) {
                            if (li != null && (loop.getType() == li.getType()
                                    || li.getType() == -1
                                    || li.getType() == -2
                                    || li.getType() == -3)) {
                                break;
                            }
                            pos++;
                        }
                        // Defaults to 1 so a match at index 0 does not push the loop ahead of the
                        // current-loop row in slot 0. A match at 3 inserts at 3; a match at 0
                        // inserts at 1 unless actionLocked, which keeps 0.
                        insertAt = 1;
                        if (actionLocked || pos != 0) {
                            insertAt = pos;
                        }

                        loopList.add(insertAt, new LoopInfo(loop));
                        looperFragment.insertLoopAt(insertAt);
                    }
                }
            }
        }

        // Caching runs only after placement, and onLoopsChanged is the last step on every path
        // that does not return early.
        if (shouldCache) {
            cacheLoopAsync(loop);
        }
        project.onLoopsChanged();
    }

    /**
     * Adds a right-edge overlay the width of side_grip_width. The overlay removes itself when its
     * animation ends, so each call adds one short-lived view.
     */
    private void showSideGripArrows() {
        final SideGripArrowsView overlay = new SideGripArrowsView(this);
        int widthPx = (int) getResources().getDimension(R.dimen.side_grip_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPx, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        overlay.setLayoutParams(lp);

        final FrameLayout gripLayout = (FrameLayout) findViewById(R.id.BossFrameLayout);
        gripLayout.addView(overlay);
        overlay.startAnimation();
        overlay.setOnAnimDoneListener(new SideGripArrowsView.OnAnimDoneListener() {
            @Override
            public void onAnimDone() {
                gripLayout.removeView(overlay);
            }
        });
    }

    /**
     * Acts only while page 1 is current and the looper fragment is visible.
     */
    private void refreshPianoGrid() {
        int toOpen = viewPager.getCurrentItem();
        if (toOpen == 1) {
            LooperFragment lf = getLooperFragment();
            if(lf != null && lf.isVisible()) {
                lf.applyVolumeChange();
            }
        }
    }

    /**
     * Analyzer sending is switched off on the native group even if no analyzer fragment is
     * present. The icon is reset only when one was removed.
     */
    private void removeAnalyzerFragment() {
        if(project != null) {
            if(project.nativeGroup != null) {
                project.nativeGroup.SetSendAnalyzer(false, 0);
            }
        }
        AnalyzerFragment link = getAnalyzerFragment();
        if ( link != null) {
            getSupportFragmentManager().q().p(link).h();
            FrameLayout f = getSequencerDrawer();

            if (f != null) {
                MyTextImageView b = (MyTextImageView)f.findViewById(R.id.Analyzer);
                if(b != null) {
                    b.setIcon(R.drawable.analyzer_icon, true);
                }
            }
        }

    }

    /**
     * State is flushed and the editor refreshed before the loops are rebuilt. The tempo dialog
     * opens only after ReEstablishLoopsTask completes; on failure just the error message is shown.
     */
    private void rebuildWithTempo(final MyTextImageView view, final TextView label) {

        app.flushState();
        MainEditorFragment sf = getMainEditorFragment();
        if (sf != null) {
            sf.refreshEditor();
        } else {
            PianoGridFragment2 pf = getPianoFragment();
            if (pf != null) {
                pf.refreshGrid();
            }
        }
        new ReEstablishLoopsTask(this, project, true, new ReEstablishLoopsTask.ReEstablishListener() {
            @Override
            public void onCompleted() {
                // Captured once when the dialog opens. onConfirm compares against it with exact
                // float equality to decide whether the tempo changed.
                final float startTempo = project.getTempo();
                new TempoPickerDialog(SequencerActivity.this,
                        startTempo,
                        getApp(SequencerActivity.this).getCurrentSongKey(),
                        project.groupData)
                    .setListener(new TempoPickerDialog.TempoListener() {
                        @Override
                        public void onCancel(float tempo, boolean dirty) {
                            if (getDrawerMenu(SequencerActivity.this) != null) {
                                closeDrawerMenu(SequencerActivity.this);
                            }
                            // A cancel with dirty set keeps the last previewed tempo and caches
                            // with it. A clean cancel reduces the loops instead.
                            if (dirty) {
                                getApp(SequencerActivity.this).setTempo(tempo);
                                // The group keeps both forms: (int) truncates, so 120.75 is stored
                                // as 120 while setTempo2 keeps 120.75.
                                project.groupData.setTempo((int)tempo);
                                project.groupData.setTempo2(tempo);
                                if (label != null) {
                                    // String.format without a Locale uses the default locale, so
                                    // the decimal separator can be a comma.
                                    label.setText(String.format("%.2f", tempo));
                                }
                                if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                    getApp(SequencerActivity.this).setPendingAction(true, 1);
                                }
                            } else {
                                project.nativeGroup.ReduceAllLoops();
                            }
                        }

                        @Override
                        public void onTempoChanged(float tempo) {
                            float tempo2 = tempo;
                            // Each preview step resets the loop caches when PrefCacheLoops is on,
                            // which it is by default.
                            if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                project.nativeGroup.ResetAllLoopsCache();
                            }
                            getApp(SequencerActivity.this).setTempo(tempo2);
                            project.groupData.setTempo((int)tempo2);
                            project.groupData.setTempo2(tempo2);
                            if (label != null) {
                                label.setText(String.format("%.2f", tempo2));
                            }
                        }

                        @Override
                        public void onConfirm(float tempo, boolean dirty) {
                            if (getDrawerMenu(SequencerActivity.this) != null) {
                                closeDrawerMenu(SequencerActivity.this);
                            }

                            boolean doit = dirty;
                            if (startTempo != tempo) {
                                if ((project.groupData.getCreatorId() != null) && ((getApp(SequencerActivity.this).getUserName().equals(project.groupData.getCreatorId()))) || (project.groupData.getCreator().equals(getApp(SequencerActivity.this).getCurrentSongKey()))) {
                                    doit = true;
                                }
                            }

                            if (doit) {
                                refreshTempoViews(SequencerActivity.this);
                            }

                            if (startTempo != tempo) {
                                // refresh the tempo title text
                                TextView tempoText = (TextView) findViewById(R.id.TempoTitleText);
                                if (tempoText != null) {
                                    DecimalFormat df = new DecimalFormat("0.#");
                                    tempoText.setText(df.format(project.getTempo()));
                                }
                                // When the native group holds a tempo time-adjust holder, caching
                                // waits for UpdateTempoAsync to succeed; otherwise it runs at
                                // once.
                                if (project.nativeGroup.HasTempoChangeTimeAdjustHolder()) {
                                    new UpdateTempoAsync(SequencerActivity.this, project, getApp(SequencerActivity.this).getLoopSetting(), new UpdateTempoAsync.TempoCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                                getApp(SequencerActivity.this).setPendingAction(true, 1);
                                            }
                                        }
                                    }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                                } else {
                                    if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                        getApp(SequencerActivity.this).setPendingAction(true, 1);
                                    }
                                }
                            } else {
                                // An unchanged tempo reduces the loops instead of recaching.
                                project.nativeGroup.ReduceAllLoops();
                            }
                            // update the view text
                            label.setText(String.format("%.2f", tempo));
                        }

                        @Override
                        public void onDismissed() {
                            onTempoDialogDismissed(SequencerActivity.this);
                        }
                    });
            }

            @Override
            public void onFailed() {
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error), 1).show2();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    /**
     * Tracks are removed on the calling thread, while the renaming and view updates run on the UI
     * thread.
     */
    private void clearAllLoops() {
        project.getCurrentLoop().RemoveAllTracks();
        // runOnUiThread ensures UI update
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new name is the loop string plus the loop count plus one, so a project with
                // 3 loops gets "<loop> 4".
                getProject(SequencerActivity.this).getCurrentLoop().setLoopName(getString(R.string.loop) + " " + Integer.toString(getProject(SequencerActivity.this).getLoopList().size() + 1));
                if (getTitleEdit(SequencerActivity.this) != null) {
                    getTitleEdit(SequencerActivity.this).setText(getProject(SequencerActivity.this).getLoopName());
                }
                setDirty(SequencerActivity.this, true);
                LoopEditorFragment edf = getLoopEditorFragment();
                if (edf != null) {
                    edf.refreshState(false);
                }
                setLoading(SequencerActivity.this, false);
            }
        });
    }

    /**
     * Events are erased only when the selected track has type 3. With no selection it does
     * nothing.
     */
    private void hideSpinner() {
        if (project.getSelectedTrack() != null) {
            if (project.getSelectedTrack().getTrack_type() == 3) {
                project.eraseTrackEvents();
            }
        }
    }

    /**
     * With any songs present, a confirmation must be accepted before the time-signature rebuild.
     * Cancel does nothing, and an empty or null song list goes straight to rebuildWithGroup.
     */
    private void bindLabelView(final MyTextImageView view, final TextView label) {
        if (project.songList != null && project.songList.size() > 0) {
            new GoodDialog(this,
                    getString(R.string.wait_a_sec),
                    getString(R.string.destroy_song),
                    true,
                    true,
                    getString(R.string.cancel),
                    getString(R.string.cont),
                    false,
                    ContextCompat.getColor(this, R.color.new_white),
                    ContextCompat.getColor(this, R.color.red))
                .setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                rebuildWithGroupConfirmed(SequencerActivity.this, view, label);
            }

            @Override
            public void onCancel() {}
        });
        } else {
            rebuildWithGroup(view, label);
        }
    }

    private void rebuildWithGroup(final MyTextImageView view, final TextView label) {

        app.flushState();
        MainEditorFragment sf = getMainEditorFragment();
        if (sf != null) {
            sf.refreshEditor();
        } else {
            PianoGridFragment2 pf = getPianoFragment();
            if (pf != null) {
                pf.refreshGrid();
            }
        }
        new ReEstablishLoopsTask(this, project, true, new ReEstablishLoopsTask.ReEstablishListener() {
            @Override
            public void onCompleted() {
                new TimeSigPickerDialog(
                        SequencerActivity.this,
                        project.groupData).show(new TimeSigPickerDialog.OnTimeSigSelectedListener() {
                    @Override
                    public void onDismissed() {
                        if (getDrawerMenu(SequencerActivity.this) != null) {
                            closeDrawerMenu(SequencerActivity.this);
                        }
                        if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getApp(SequencerActivity.this).setPendingAction(true, 1);
                        }
                    }

                    @Override
                    public void onSelected(int beats, int resolution, String name, boolean dirty) {
                        if (getDrawerMenu(SequencerActivity.this) != null) {
                            closeDrawerMenu(SequencerActivity.this);
                        }

                        boolean doit = dirty;
                        // The change goes ahead when the dialog reports dirty, or when the name
                        // differs and the group has no add-names or exactly one. Otherwise only
                        // the not_only_member message is shown and nothing is applied.
                        if (!label.getText().toString().equals(name)) {
                            if (getProject(SequencerActivity.this).groupData.getAddNames() == null || project.groupData.getAddNames().size() == 1) {
                                doit = true;
                            }
                        }

                        if (doit) {
                            // do the rebuild here
                            if (project.songSession != null) {
                                if (project.shouldBePlayingSong()) {
                                    stopPlaybackForSong(SequencerActivity.this);
                                    resetSongState(SequencerActivity.this);
                                }

                                LooperFragment lf = getLooperFragment();
                                if (lf != null) {
                                    lf.refreshCacheItems();
                                }

                                SongDetails song = project.buildCurrentSongData(-1);
                                project.removeCurrentSong();
                                SongEditorFragment edf = getSongEditorFragment();
                                if (edf != null) {
                                    edf.saveAndClose();
                                    edf.clearRowCaches();
                                }

                                CollabGroup group = project.groupData;

                                if (project.songList != null) {
                                    String sn = song.getUserName();
                                    int isong = -1;
                                    Long songId = song.getId();

                                    // Songs match by id. Username matching applies only when the
                                    // build version is below 134. A match replaces that entry in
                                    // place; otherwise the snapshot is appended.
                                    int in = 0;
                                    for (SongDetails ss : getProject(SequencerActivity.this).songList) {
                                        boolean equal = false;
                                        if (songId != null && ss.getId() != null && ss.getId().longValue() == songId.longValue()) {
                                            equal = true;
                                        }
                                        // this for really old songs
                                        else if (getApp(SequencerActivity.this).getServerVersion() < 134 && sn != null && ss.getUserName() != null && ss.getUserName().equals(sn)) {
                                            equal = true;
                                        }
                                        if (equal) {
                                            isong = in;
                                            break;
                                        }
                                        in++;
                                    }

                                    if (isong > -1) {
                                        project.songList.set(isong,song);
                                    } else {
                                        project.songList.add(song);
                                    }
                                } else {
                                    project.songList.add(song);
                                }
                            }

                            // The new time signature is written to the group and app only after
                            // the song list has been updated.
                            project.groupData.setTimeSigUpper(beats);
                            project.groupData.setTimeSigLower(resolution);
                            label.setText(name);
                            getApp(SequencerActivity.this).updateTimeSig(beats, resolution);
                        } else {
                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.not_only_member), 1).show2();
                        }
                    }
                });
            }
            @Override
            public void onFailed() {
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error) + " 801", 1).show2();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    /**
     * Fades the blurred view to 0.05 alpha over 300 ms, then removes it. If the view is absent,
     * nothing happens.
     */
    private void hideBlurredView() {
        final FrameLayout blurP = findViewById(R.id.seqBackgroundLayout);
        final View iv = blurP.findViewById(R.id.BlurredView);
        if (iv != null) {
            iv.animate().alpha(0.05f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A view's animate() hands back the same animator each time, so the listener
                    // is cleared to keep it from firing for later animations on this view.
                    iv.animate().setListener(null);
                    blurP.removeView(iv);
                }
            }).start();
        }
    }
}
