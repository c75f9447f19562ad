package com.pellabex.grouploop;

import android.app.Activity;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.model.LoopInfo;
import app.ui.AnalyzerFragment;
import app.ui.DBMeterFragment;
import app.ui.KeyboardStateDetector;
import app.ui.PromptManager;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.PinkNoiseButton;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SequencerDrawerMenu;
import com.pellabex.dialogs.CreditsDialog;
import com.pellabex.dialogs.ProjectInfoListDialog;
import com.pellabex.utils.LangSupportActivity;
import data.LoopProject;
import dialogs.FavoriteLoopsDialog;
import java.util.List;

public class SequencerActivity extends LangSupportActivity
        implements RootFragment.RootListener, View.OnTouchListener {

    private ApplicationClass app;
    private GroupHandler project;
    private LoopProject loopProject;
    private DBMeterFragment meterFragment;
    private KeyboardStateDetector keyboardDetector;
    private Scrubber scrubber;
    private long lastBackPressTime;
    private long lastActionTime;
    private long pendingLoopRequestId;

    public int mode;

    public int currentPage;

    private TextView infoText;
    private MyImageView actionImage;
    private MyImageView secondaryImage;
    private boolean started;
    private int pendingAction = 0;
    private boolean drawerOpen = false;
    private boolean uiLocked = false;
    private boolean isLooping = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean actionLocked = false;

    private boolean firstRun = true;

    private boolean isCountIn = false;
    private boolean isDirty2 = false;
    private boolean drawerOpen2 = false;
    private boolean isMidiConnected = false;
    private boolean isEditable = false;
    private boolean finishing = false;

    private boolean autoScroll = true;
    private boolean engineWarningShown = false;

    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    int lastPage = 0;
    boolean pageLocked = false;
    boolean exitRequested = false;

    /**
     * Each call builds a new drawer, adds it to seqBackgroundLayout and wires its listener.
     * onCloseDrawer removes that instance again, so the menu state is rebuilt from the activity
     * through onRestoreState.
     */
    private void initSampler(){

        final SequencerDrawerMenu sliderContainer = new SequencerDrawerMenu(this, project, app);

        FrameLayout bossLayout = findViewById(R.id.seqBackgroundLayout);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sliderContainer.setId(R.id.SeqSlidingDrawer);

        // The top margin keeps the drawer below the toolbar, so it fills only the area under it.
        lParams.topMargin = (int) getResources().getDimension(R.dimen.toolbar_height);
        sliderContainer.setLayoutParams(lParams);
        sliderContainer.setElevation(getResources().getDimension(R.dimen.dialog_elevation));
        sliderContainer.findViewById(R.id.SettingsBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(SequencerActivity.this);
            }
        });
        // The drawer starts 70 dp left of its resting place and slides to 0 in 150 ms. At a
        // density of 3, the start is -210 px.
        float sizeScreenX = -1 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        sliderContainer.setTranslationX(sizeScreenX);

        // The drawer has to be attached before the slide animation starts on it.
        bossLayout.addView(sliderContainer);

        sliderContainer.animate().setDuration(150).translationX(0).setInterpolator(new DecelerateInterpolator()).start();

        sliderContainer.setOnToolsDrawerListener(new SequencerDrawerMenu.ToolsDrawerListener() {
            @Override
            public void onProjectInfoClicked() {
                if (!isBusy(SequencerActivity.this)) {
                    closeDrawer(SequencerActivity.this);
                    final NoteLenFragment nf = getNoteLenFragment();
                    if (nf != null) {
                        nf.onDialogShown();
                    }
                    // nf is captured final so the same fragment that got onDialogShown also gets
                    // onDialogDismissed. When nf is null, neither call happens.
                    new ProjectInfoListDialog(SequencerActivity.this, getProject(SequencerActivity.this), true)
                            .setOnDismissListener(new ProjectInfoListDialog.OnDismissListener() {
                                @Override
                                public void onDismissed() {
                                    if (nf != null) {
                                        nf.onDialogDismissed();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onSongMenuClicked() {
                if (!isBusy(SequencerActivity.this)) {
                    closeDrawer(SequencerActivity.this);
                    // The song menu is blocked while the project is caching, and a message is
                    // shown instead.
                    if (!getProject(SequencerActivity.this).isCaching()) {
                        openSongMenu(SequencerActivity.this);
                    } else {
                        DialogHelper.showMessage((Activity)SequencerActivity.this,
                                getString(R.string.cant_while_caching), 1).show();
                    }
                }}

            @Override
            public void onCreditsClicked(ImageView v) {
                closeDrawer(SequencerActivity.this);
                if (!getApp(SequencerActivity.this).isOffline()) {
                    new CreditsDialog(SequencerActivity.this, getApp(SequencerActivity.this).getCredits(), true)
                            .setCloseListener(new CreditsDialog.CloseListener() {
                                @Override
                                public void onDismissed() {

                                }

                                @Override
                                public void onClosed() {
                                    // Offline mode is checked again on close, so onCreditsClosed
                                    // is skipped if the mode changed while the dialog was open.
                                    if (getApp(SequencerActivity.this).isOffline()) {
                                        return;
                                    }
                                    onCreditsClosed(SequencerActivity.this);
                                }
                            });
                }}

            @Override
            public void onMetronomeClicked() {
                // The menu reads the metronome state back from the project after setting it, so it
                // shows what the project holds rather than the requested value.
                boolean turnOn = !getProject(SequencerActivity.this).isMetronomeOn();
                getProject(SequencerActivity.this).setMetronomeOn(turnOn);
                sliderContainer.setMetronomeOn(getProject(SequencerActivity.this).isMetronomeOn());
            }

            @Override
            public void onPianoClicked() {
                if (isBusy(SequencerActivity.this)) return;

                PianoGridFragment2 pgf = getPianoFragment();
                // A visible piano grid is closed through onBackPressed before the pager is moved.
                if (pgf != null && pgf.isVisible()) {
                    onBackPressed();
                }

                setPageTransition(SequencerActivity.this, true);
                // The offset is 2 minus the visible index but is added to getCurrentItemReal, so
                // the pager moves by the same step it would take to reach item 2. For example,
                // from item 3 the offset is -1, and from item 2 it is 0, so the page stays put.
                final int absIndex1 = 2 - getPager(SequencerActivity.this).getCurrentItem();
                getPager(SequencerActivity.this).setCurrentItemAnimated(getPager(SequencerActivity.this).getCurrentItemReal() + absIndex1, true);


                closeDrawer(SequencerActivity.this);

                // clearPageLock runs 850 ms after the animated switch that began under
                // setPageTransition(true). The no-argument Handler posts to the looper of the
                // calling thread, which is the UI thread that delivers this click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPageLock(SequencerActivity.this);

                    }
                }, 850L);

            }

            @Override
            public void onPlusClicked() {
                // Plus acts per page: 1 adds loop columns, 2 enables tap, 3 zooms row height in.
                // Any other page does nothing.
                switch (getPager(SequencerActivity.this).getCurrentItem()) {
                    case 1:
                        LoopEditorFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.changeColumns(true);
                        }
                        break;
                    case 2:
                        // On page 2, the piano grid is used whenever the fragment exists, even if
                        // hidden. The main editor is used only when there is no piano grid.
                        PianoGridFragment2 pianoGridFragment = getPianoFragment();
                        if (pianoGridFragment != null) {
                            pianoGridFragment.setTapEnabled(true);
                            pianoGridFragment.refreshGrid();
                        } else {
                            MainEditorFragment mef = getMainEditorFragment();
                            if (mef != null) {
                                mef.setTapEnabled(true);
                                mef.refreshGrid();
                            }
                        }
                        break;
                    case 3:
                        ArrangementFragment arrangementFragment = getSongEditorFragment();
                        if (arrangementFragment != null) {
                            arrangementFragment.zoomRowHeight(true);
                        }
                        break;
                }
            }

            @Override
            public void onMinusClicked() {
                // Minus mirrors onPlusClicked with false on the same pages.
                switch (getPager(SequencerActivity.this).getCurrentItem()) {
                    case 1:
                        LoopEditorFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.changeColumns(false);
                        }
                        break;
                    case 2:
                        PianoGridFragment2 pianoGridFragment = getPianoFragment();
                        if (pianoGridFragment != null) {
                            pianoGridFragment.setTapEnabled(false);
                            pianoGridFragment.refreshGrid();
                        } else {
                            MainEditorFragment mef = getMainEditorFragment();
                            if (mef != null) {
                                mef.setTapEnabled(false);
                                mef.refreshGrid();
                            }
                        }
                        break;
                    case 3:
                        ArrangementFragment arrangementFragment = getSongEditorFragment();
                        if (arrangementFragment != null) {
                            arrangementFragment.zoomRowHeight(false);
                        }
                        break;
                }
            }

            @Override
            public void onMeterClicked() {
                // This toggles the meter. A null meter means none exists yet.
                if (getMeter(SequencerActivity.this) == null) {
                    createMeter(SequencerActivity.this);
                } else {
                    removeMeter(SequencerActivity.this);
                }
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onFavoritesClicked() {
                closeDrawer(SequencerActivity.this);

                if (getApp(SequencerActivity.this).isOffline()) {
                    return;
                }

                if (!getApp(SequencerActivity.this).isNetworkAvailable()) {
                    DialogHelper.showMessage((Activity)SequencerActivity.this,
                            getString(R.string.need_network_conn), 1).show();
                    return;
                }

                // The checks run in this order. Offline mode returns silently, no network shows a
                // message, and a loop that is still loading shows a message. Only after all three
                // pass does the dialog open.
                if (isLoopLoading(SequencerActivity.this)) {
                    DialogHelper.showMessage((Activity)SequencerActivity.this,
                            getString(R.string.wait_for_loop_load), 1).show();
                    return;
                }

                new FavoriteLoopsDialog(SequencerActivity.this,getProject(SequencerActivity.this))
                        .setListener(new FavoriteLoopsDialog.OnLoopActionListener() {
                    @Override
                    public void onCanceled(LoopInfo loopInfo) {
                        // Cancelling resets the pending loop to -1111L. Choosing a loop does not
                        // call setPendingLoop here.
                        setPendingLoop(SequencerActivity.this,-1111L);
                    }

                    @Override
                    public void onLoopChosen(LoopInfo loopInfo) {
                        // The order matters here. The load flag is cleared and pending loop events
                        // are flagged for clearing. A dirty loop is saved before copyLoop, so
                        // unsaved edits are written before the chosen loop replaces them.
                        getApp(SequencerActivity.this).loadInProgress = false;
                        LoopEditorFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.updateCurrentLoop();
                        }
                        if (getProject(SequencerActivity.this).loopNative.HasLoopEvents()) {
                            getProject(SequencerActivity.this).loopNative.SetClearLoopEventsFlag();
                        }
                        if (getProject(SequencerActivity.this).loopDirty) {
                            saveProjectChanges(SequencerActivity.this,true,false);
                        }
                        getProject(SequencerActivity.this).copyLoop(SequencerActivity.this,getApp(SequencerActivity.this).getCurrentGroupKey(),
                                getApp(SequencerActivity.this).getUserProfile(),loopInfo.getId(),loopInfo);
                    }
                });

            }

            @Override
            public void onPinkNoiseClicked() {
                FrameLayout bossLayout1 = findViewById(R.id.BossFrameLayout);
                if (getPinkNoiseButton(SequencerActivity.this) == null) {
                    setPinkNoiseButton(SequencerActivity.this, new PinkNoiseButton(SequencerActivity.this));
                    getPinkNoiseButton(SequencerActivity.this).setNoiseGenerator(getProject(SequencerActivity.this).loopNative.GetNoiseGenerator());
                    getPinkNoiseButton(SequencerActivity.this).setOnPinkNoiseListener(new PinkNoiseButton.NoiseListener() {
                        @Override
                        public void onNoiseChanged() {
                        }
                    });

                    // With padding at 15 dp, the button is a 60 dp square. It sits at the end edge
                    // with a 60 dp top margin, 30 dp end margin and 15 dp bottom margin.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int) (4.f * padding),
                            (int) (4.f * padding));
                    lParams.gravity = Gravity.END;
                    lParams.setMargins(0, 4*padding, 2*padding, padding);

                    getPinkNoiseButton(SequencerActivity.this).setId(R.id.PinkNoise);
                    getPinkNoiseButton(SequencerActivity.this).setLayoutParams(lParams);
                    bossLayout1.addView(getPinkNoiseButton(SequencerActivity.this));
                    closeDrawer(SequencerActivity.this);
                } else {
                    // When the button is removed, the drawer stays open and only the icon is
                    // reset. The drawer closes only when the button is added.
                    bossLayout1.removeView(getPinkNoiseButton(SequencerActivity.this));
                    setPinkNoiseButton(SequencerActivity.this, null);
                    MyTextImageView lockTextImage = (MyTextImageView) sliderContainer.findViewById(R.id.PinkNoiseIcon);
                    if (lockTextImage != null) {
                        lockTextImage.setIcon(R.drawable.pink_noise_icon, true);
                    }
                }
            }

            @Override
            public void onFollowPlayheadClicked() {
                // Scrolling happens only when follow is switched on. Switching it off leaves every
                // view where it is.
                setAutoScroll(SequencerActivity.this, !isAutoScroll(SequencerActivity.this));
                sliderContainer.setIsFollowingPlayhead(isAutoScroll(SequencerActivity.this));
                MainEditorFragment mef = getMainEditorFragment();
                PianoGridFragment2 pianoGridFragment = getPianoFragment();
                ArrangementFragment songEditorFragment = getSongEditorFragment();
                // The main editor is checked before the piano grid, so only one of them scrolls.
                // The arrangement check below runs on its own either way.
                if (mef != null && mef.isVisible()) {
                    if (isAutoScroll(SequencerActivity.this)) {
                        mef.scrollToPlayhead(isPlaybackActive(SequencerActivity.this));
                    }

                } else if (pianoGridFragment != null && pianoGridFragment.isVisible()) {

                    if (isAutoScroll(SequencerActivity.this)) {
                        pianoGridFragment.scrollToPlayhead(isPlaybackActive(SequencerActivity.this));
                    }
                }
                if (songEditorFragment != null && songEditorFragment.isVisible()) {
                    if (isAutoScroll(SequencerActivity.this)) {
                        songEditorFragment.scrollToCurrentMeasure();
                    }
                }
            }

            @Override
            public void onFxClicked() {
                Fragment fxFragment = getFxFragment();
                // Nothing happens while the fx fragment is already visible, so repeated taps do
                // not start another export.
                if (fxFragment != null && fxFragment.isVisible()) {
                    return;
                }
                // On page 1, volume mode is left first through the editor's own back handling.
                if (getPager(SequencerActivity.this).getCurrentItem() == 1) {
                    LoopEditorFragment lef = getLooperFragment();
                    if (lef != null) {
                        if (lef.isVolumeMode()) {
                            lef.onBackPressed();
                        }
                    }
                }

                NoteLenFragment nf = getNoteLenFragment();
                if (nf != null) {
                    if (!nf.isShown()) {
                        nf.show(true);
                    }
                }
                closeDrawer(SequencerActivity.this);

                startExport(0, getProject(SequencerActivity.this).loopNative.getFxChannel());
                new PromptManager(SequencerActivity.this).showGroupFxPrompt();

            }

            @Override
            public void onAnalyzerClicked() {
                // This toggles the analyzer. Turning it off also resets the drawer icon.
                AnalyzerFragment af = getAnalyzerFragment();
                if (af == null) {
                    createAnalyzer(SequencerActivity.this);
                } else {
                    // The analyzer send is switched off only when the project and its native side
                    // exist.
                    if (getProject(SequencerActivity.this) != null && getProject(SequencerActivity.this).loopNative != null) {
                        getProject(SequencerActivity.this).loopNative.SetSendAnalyzer(false, 0);
                    }
                    getSupportFragmentManager()
                            .q()
                            .p(af)
                            .h();
                    MyTextImageView lockTextImage = (MyTextImageView) sliderContainer.findViewById(R.id.Analyzer);
                    if (lockTextImage != null) {
                        lockTextImage.setIcon(R.drawable.analyzer_icon, true);
                    }
                }
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onMemberSettingClicked(MyTextImageView lockTextImage, TextView lockLabel) {
                // The caching check comes first. The setting may only change when the group has
                // exactly one member and that member is the creator.
                if (!getProject(SequencerActivity.this).isCaching()) {
                    // only the sole member, who also created the group, may change this
                    if (getProject(SequencerActivity.this).group.getMembers().size() == 1 &&
                            getProject(SequencerActivity.this).group.getCreator().equals(getApp(SequencerActivity.this).getUserProfile())) {
                        applyMemberSetting(SequencerActivity.this, lockTextImage, lockLabel);
                    } else {
                        DialogHelper.showMessage((Activity)SequencerActivity.this,
                                getString(R.string.not_only_member), 1).show();
                    }
                } else {
                    DialogHelper.showMessage((Activity)SequencerActivity.this,
                            getString(R.string.cant_while_caching), 1).show();
                }
            }

            @Override
            public void onScrubClicked() {
                FrameLayout bossLayout1 = findViewById(R.id.BossFrameLayout);

                if (getScrubber(SequencerActivity.this) == null) {
                    setScrubber(SequencerActivity.this, new Scrubber(SequencerActivity.this, getProject(SequencerActivity.this)));
                    // The height is 1.5 times 15 dp, truncated to whole pixels. At a density of 2,
                    // padding is 30 px, height 45 px, start margin 180 px, end margin 150 px and
                    // bottom margin 30 px.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    //put the scrubber at the bottom of the screen
                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.5f * padding));
                    lParams.gravity = Gravity.BOTTOM;
                    lParams.setMargins(6 * padding, 0, 5 * padding, padding);

                    getScrubber(SequencerActivity.this).setId(R.id.Scrubber);
                    getScrubber(SequencerActivity.this).setLayoutParams(lParams);
                    bossLayout1.addView(getScrubber(SequencerActivity.this));
                    setScrubberVisible(SequencerActivity.this, true);
                    closeDrawer(SequencerActivity.this);
                } else {
                    // scrub off
                    bossLayout1.removeView(getScrubber(SequencerActivity.this));
                    setScrubber(SequencerActivity.this, null);
                    MyTextImageView lockTextImage = (MyTextImageView) sliderContainer.findViewById(R.id.Scrub);
                    if (lockTextImage != null) {
                        lockTextImage.setIcon(R.drawable.scrub_icon, true);
                    }
                }
            }

            @Override
            public void onLoopRequestClicked(MyTextImageView lockTextImage, TextView lockLabel) {
                if (!getProject(SequencerActivity.this).isCaching()) {
                    toggleLoopRequest(SequencerActivity.this, lockTextImage, lockLabel);
                } else {
                    DialogHelper.showMessage((Activity)SequencerActivity.this,
                            getString(R.string.cant_while_caching), 1).show();
                }
            }

            @Override
            public void onSelectionAction() {
                // Page 1 toggles mute on all loops and page 2 clears the selection. Other pages
                // ignore this action.
                switch (getPager(SequencerActivity.this).getCurrentItem()) {
                    case 1:
                        LoopEditorFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.toggleMuteAll();
                        }
                        break;
                    case 2:
                        MainEditorFragment mef = getMainEditorFragment();
                        if (mef != null) {
                            mef.clearSelection();
                        }
                        break;
                }

            }

            @Override
            public void onCloseLoopClicked() {
                // Busy state returns before the drawer closes. Outside caching, the loop is saved
                // and closed first, then the loop view is refreshed.
                if (isBusy(SequencerActivity.this)) return;

                closeDrawer(SequencerActivity.this);
                if (!getProject(SequencerActivity.this).isCaching()) {
                    saveLoopAndClose(SequencerActivity.this);
                    refreshLoopView(SequencerActivity.this);
                } else {
                    DialogHelper.showMessage((Activity)SequencerActivity.this,
                            getString(R.string.cant_while_caching), 1).show();
                }
            }

            @Override
            public void onChatClicked(MyTextImageView lockTextImage) {
                // Local-only groups are rejected before guests. Both checks happen before the chat
                // is toggled, so neither case changes the chat fragment.
                if (getProject(SequencerActivity.this).group.isLocalOnly()) {
                    DialogHelper.showMessage((Activity)SequencerActivity.this, getString(R.string.must_upload_first), 1).show();
                    return;
                }
                if (getProject(SequencerActivity.this).isGuest) {
                    DialogHelper.showMessage((Activity)SequencerActivity.this, getString(R.string.must_be_member), 1).show();
                    return;
                }
                ChatFragment chatFragment = getChatFragment();
                if (chatFragment == null) {
                    createChat(SequencerActivity.this);
                } else {
                    getSupportFragmentManager()
                            .q()
                            .p(chatFragment)
                            .h();
                    if (lockTextImage != null) {
                        lockTextImage.setIcon(R.drawable.chat_icon, true);
                    }
                }
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onDismiss() {
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onAddNotesClicked() {
                // Offline mode returns without closing the drawer or showing any message.
                if (getApp(SequencerActivity.this).isOffline()) {
                    return;
                }
                if (!isBusy(SequencerActivity.this)) {
                    closeDrawer(SequencerActivity.this);
                    // Notes need a non-guest creator. The group must also not be local-only,
                    // otherwise the upload message is shown instead.
                    if (!getProject(SequencerActivity.this).isGuest && getProject(SequencerActivity.this).group.getCreator()
                            .equals(getApp(SequencerActivity.this).getUserProfile())) {
                        //okay to add notes
                        if (getProject(SequencerActivity.this).group.isLocalOnly()) {
                            //need to upload loop first
                            DialogHelper.showMessage((Activity)SequencerActivity.this,
                                    getString(R.string.must_first_upload_loops), 1).show();
                        } else {
                            enterNoteMode(SequencerActivity.this);
                        }
                    } else {
                        //not allowed to add notes
                        DialogHelper.showMessage((Activity)SequencerActivity.this,
                                getString(R.string.cannot_add_notes), 1).show();
                    }
                }
            }

            @Override
            public void onCloseDrawer() {
                // This removes the drawer view itself. Reopening it requires a fresh initSampler
                // call.
                bossLayout.removeView(sliderContainer);
            }

            @Override
            public void onRestoreState() {
                // Each menu flag comes from the current presence of its view or fragment rather
                // than stored booleans, so the menu cannot disagree with what is actually on
                // screen.
                sliderContainer.setMenuState(getMeter(SequencerActivity.this) != null, getAnalyzerFragment() != null,
                        getScrubber(SequencerActivity.this) != null, getPinkNoiseButton(SequencerActivity.this) != null,
                        isAutoScroll(SequencerActivity.this), getProject(SequencerActivity.this).isMetronomeOn(),
                        getChatFragment() != null);
            }
        });
    }

}
