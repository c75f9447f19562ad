package com.pellabex.grouploop;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyLinearProgBar;
import com.pellabex.customui.Scrubber;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import app.fx.FxController;
import app.fx.FxFragment;
import java.lang.reflect.Field;
import java.util.List;
import pager.PagerItems;
import pager.RootPagerAdapter;
import app.tasks3.CacheLoopsTask;
import app.ui.DBMeterFragment;
import app.ui.SongExportHandler;

import views.SyncIconSeq;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {

    private SharedPreferences prefs;
    private ApplicationClass app;
    private GroupHandler project;
    private CacheLoopsTask sessionHelper;
    private MyLinearProgBar progressBar;
    private DBMeterFragment meterFragment;
    private Scrubber scrubber;
    private long startTime;
    private MyVerticalViewPager viewPager;
    private RootPagerAdapter pagerAdapter;
    public int currentPage;
    public int viewMode;
    private EditText titleEdit;
    private TextView titleView;
    private boolean isLooping;
    private MyImageView bottomImage;
    private SyncIconSeq syncIcon;
    private int pendingAction = 0;
    private boolean drawerOpen = false;
    private boolean projLoaded = false;
    private boolean pendingLooper = false;
    private boolean isMuted = false;
    private boolean projPaused = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean firstRun = true;
    private boolean playClick = false;
    private boolean addingNoteLenFrag = false;
    private boolean actionLocked = false;
    private boolean autoScroll = true;
    private boolean isSyncing = false;
    private boolean finishing = false;
    private boolean commitImmediately = false;
    private List<FragmentTransaction> pendingTransactions = null;
    private boolean editMode = false;
    int pendingChanges = 0;
    boolean isDirty = false;
    boolean hasPendingSave = false;
    boolean hasLoopChanges = false;
    boolean countInOn = false;


    private void checkAndSaveName() {

        // A blank or whitespace-only title is not saved; the field is reset to the current loop
        // name.
        if (titleEdit.getText().toString().trim().length() == 0) {
            titleEdit.setText(project.getLoopName());
        } else {
            project.renameLoop(titleEdit.getText().toString().trim());
        }

        // More than 24 flags blocks the commit entirely and shows only the warning.
        if (prefs.getInt("UserFlagsKey", 0) > 24) {
            showWarningDialog(getString(R.string.not_good), getString(R.string.flag_warning), false);
        } else {
            int diff = project.countBrokenRecordings();
            if (diff > 0) {
                int freebie = app.getSessionSettings().getMaxLoops();
                // The dialog asks only for the shortfall. With 5 broken recordings and 3 allowed
                // it asks for 2. A track limit of -2 skips the dialog whatever the counts.
                if (freebie < diff && app.getSessionSettings().getTrackLimit() != -2) {
                    showSampleCreditsDialog(diff - freebie);
                } else {
                    commitLoop();
                }
            } else {
                commitLoop();
            }
        }

    }

    private void requestRecordPermission(boolean wannaCountIn) {
        // Stored before the permission check so the count-in choice is still known after the
        // permission round trip.
        countInOn = wannaCountIn;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            // Marked only when permission is missing.
            isDirty = true;

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                GoodDialog d = new GoodDialog(this, getString(R.string.need_rec_title), getString(R.string.need_rec_desc_pt2), true, false, getString(R.string.app_settings));
                d.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onCancel() {
                        try {
                            // Opens this app's own details screen so the user can grant the
                            // permission there.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.pellabex.grouploop"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ase) {
                            // Falls back to the general app list when the details screen cannot be
                            // resolved.
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // Uses the same request code 4 as the direct request below, so both paths
                        // reach the result handler under one code.
                        ActivityCompat.requestPermissions(SequencerActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 4);

                    }
                });
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
            }
        } else {
            // With permission already held, a pending save takes precedence; MIDI mic is enabled
            // only when there is no pending save.
            if (hasPendingSave) {
                startAudioRecording();
            } else if (hasLoopChanges) {
                enableMidiMic();
            }
        }

    }

    private void startPlayback() {
        // Same title rule as checkAndSaveName: blank input restores the loop name instead of
        // renaming.
        if (titleEdit.getText().toString().trim().length() == 0) {
            titleEdit.setText(project.getLoopName());
        } else {
            project.renameLoop(titleEdit.getText().toString().trim());
        }
        app.refreshState(false, false);

        int previews = project.getRecentPlays(app.getSessionSettings());

        // The flag check applies only to users who do not own the group; checkAndSaveName applies
        // it to everyone.
        if (!project.groupData.getOwnerId().equals(app.getCurrentUserId()) && prefs.getInt("UserFlagsKey", 0) > 24) {
            showWarningDialog(getString(R.string.not_good), getString(R.string.flag_warning), false);
        } else if (previews > 0 || project.loopDirty || previews < 0) {

            String sampleToBuy = project.findUnownedSampleSku(app);
            if (sampleToBuy != null) {
                showPurchaseSampleDialog(sampleToBuy);
            } else {
                int diff = project.countBrokenRecordings();
                if (diff > 0) {
                    int freebie = app.getSessionSettings().getMaxLoops();
                    // Same shortfall rule as in checkAndSaveName: with 5 broken recordings and 3
                    // allowed, 2 credits are requested, and a track limit of -2 goes straight to
                    // mixdown.
                    if (freebie < diff && app.getSessionSettings().getTrackLimit() != -2) {
                        showSampleCreditsDialog(diff - freebie);
                    } else {
                        startMixdown();
                    }
                } else {
                    startMixdown();
                }
            }
        } else {
            initSongEditor();
        }


    }


    private void setupViewPager() {
        // The view is looked up once and reused on later calls.
        if (viewPager == null) {
            viewPager = findViewById(R.id.MyVertViewPager);
        }

        PagerItems tabs = new PagerItems(getSupportFragmentManager());
        // Root indices 0 to 3 match the page numbers handled in onPageStarted and onPageStopped.
        tabs.add(RootFragment.newInstance(0), "MembersRoot");
        tabs.add(RootFragment.newInstance(1), "LooperRoot");
        tabs.add(RootFragment.newInstance(2), "MainRoot");
        tabs.add(RootFragment.newInstance(3), "SongRoot");
        pagerAdapter = new RootPagerAdapter(tabs);

        // sets the restored page before the adapter is attached
        try {
            // The field is private to ViewPager, so it can only be reached by reflection; any
            // failure is swallowed and setCurrentItem below still moves to currentPage.
            Field currPosField = ViewPager.class.getDeclaredField("mRestoredCurItem");
            currPosField.setAccessible(true);
            currPosField.set(viewPager, currentPage);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            new StringBuilder().append("Search222 Failed to set the current frag to the last frag item!!!!!!!!!!!!!!!! error = ").append(e.toString());
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(pageListener);

        viewPager.setOnVerViewPagerListener(new MyVerticalViewPager.OnViewPagerListener() {
            @Override
            public void onPageChanged() {
                setScrollLocked(SequencerActivity.this, false);
                refreshPlayState(SequencerActivity.this, System.currentTimeMillis());
            }
        });
    }

    public void refreshSongChooser(){
        ChooseSongFragment songChooser = (ChooseSongFragment) getSupportFragmentManager().findFragmentByTag("ChooseSongFragTag");
        if (songChooser != null) {
            songChooser.setGroup(project);
        }
    }


    public int getNavBarInteractionMode() {

        Resources resources = getResources();

        int resourceId = resources.getIdentifier(
                "config_navBarInteractionMode",
                "integer",
                "android");

        // getIdentifier returns 0 when the platform has no such resource, so 0 is returned in that
        // case.
        return resourceId > 0 ? resources.getInteger(resourceId) : 0;
    }


    public void showNoteLengthFragment() {
        // The flag blocks a second add while the first is not yet findable by its tag.
        if (getNoteLenFragment() == null && !addingNoteLenFrag) {

            addingNoteLenFrag = true;

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            final NoteLengthsFragment noteLengthsFragment = NoteLengthsFragment.newInstance(viewPager.getCurrentItem());
            transaction.b(R.id.ActionButtonFragLayout, noteLengthsFragment, "NoteLenFragTag");

            // With commitImmediately set the transaction runs its h() call now; otherwise it is
            // kept in pendingTransactions.
            if (commitImmediately) {
                transaction.h();
            } else {
                pendingTransactions.add(transaction);
            }

            noteLengthsFragment.setEditorActionListener(new NoteLengthsFragment.EditorActionListener() {
                @Override
                public void onLooperPressed() {
                    syncLooperState(SequencerActivity.this);

                    MainEditorFragment vF = getMainEditorFragment();
                    if (vF != null) {
                        vF.refreshView();
                    }

                    // An empty loop list skips every check below and only shows the music_first
                    // message.
                    if (isActionAllowed(SequencerActivity.this) && getGroupHandler(SequencerActivity.this).getLoops().size() != 0) {

                        boolean hodor = getGroupHandler(SequencerActivity.this).isUnpaidMember(SequencerActivity.this);
                        // An unpaid member needs a network connection; with one and a pending
                        // session the press is dropped silently.
                        if (hodor && !getApp(SequencerActivity.this).isNetworkAvailable()) {
                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.need_network_conn), 1).show();
                            return;

                        } else if (hodor && getApp(SequencerActivity.this).isSessionPending()) {
                            return;
                        }

                        int testCheck = getGroupHandler(SequencerActivity.this).getTotalMeasures() + getGroupHandler(SequencerActivity.this).getExtraMeasures();

                        // && binds tighter than ||, so these are three separate cases: non-premium
                        // over 400, premium over 800, or an unpaid member with 30 or more proposed
                        // loops.
                        if (!hodor && !getApp(SequencerActivity.this).isPremium() && testCheck > 400 ||
                                !hodor && getApp(SequencerActivity.this).isPremium() && testCheck > 800 ||
                                hodor && getGroupHandler(SequencerActivity.this).getProposedLoopCount() >= 30
                        ) {
                            // Unpaid members who hit the proposed-loop cap get only an info
                            // message, never the measure dialog.
                            if (hodor) {
                                DialogHelper.showInfo(SequencerActivity.this, getString(R.string.max_proposed_loops2)).show();
                                return;
                            }
                            String foobar = !getApp(SequencerActivity.this).isPremium() ? Integer.toString(400) : Integer.toString(800);

                            // testCheck minus the extra measures is the total alone. With 390
                            // total and 20 extra, testCheck is 410, which passes 400 and blocks a
                            // non-premium user, and the text reads "390 / 400".
                            String bottomText =   Integer.toString(testCheck - getGroupHandler(SequencerActivity.this).getExtraMeasures())
                                    + " / " + foobar;

                            // Premium users are already on the higher limit, so they get an info
                            // message instead of an upgrade offer.
                            if (getApp(SequencerActivity.this).isPremium()) {

                                DialogHelper.showInfo(SequencerActivity.this,  getString(R.string.max_measures) + "        " + getString(R.string.total_measures) + ": " + bottomText).show();
                                return;
                            } else {
                                DialogHelper.showOptionsDialog(SequencerActivity.this, getString(R.string.max_measures_base) + "        " + getString(R.string.total_measures) + ": " + bottomText, getString(R.string.get_it), new DialogHelper.ResultListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        acknowledgeMaxMeasures(SequencerActivity.this);
                                    }
                                }).show();
                                return;
                            }
                        }

                        if (isBusy(SequencerActivity.this)) {
                            noteLengthsFragment.setActionEnabled(false);
                        }

                        setPlaybackPending(SequencerActivity.this, true);

                        // A dirty loop goes to loop mode unless the looper is unlocked, in which
                        // case recording starts directly.
                        if (getGroupHandler(SequencerActivity.this).loopDirty && !getApp(SequencerActivity.this).hasUnlockedLooper()) {
                            startLoopMode(SequencerActivity.this);
                        } else {
                            startLoopRecording(SequencerActivity.this);
                        }
                    } else {
                        DialogHelper.showInfo(SequencerActivity.this, getString(R.string.music_first)).show();
                    }
                }

                @Override
                public void onTempoChange(boolean upTick) {

                    syncLooperState(SequencerActivity.this);

                    // Tempo changes are ignored while busy, including the fragment refreshes
                    // below.
                    if (!isBusy(SequencerActivity.this)) {
                        if (upTick) {
                            int res = getGroupHandler(SequencerActivity.this).getTempoIndex();
                            // Raising is allowed only below 4, so the index never passes 4 through
                            // this path.
                            if (res < 4) {
                                syncLooperState(SequencerActivity.this);

                                getGroupHandler(SequencerActivity.this).setTempoIndex(getGroupHandler(SequencerActivity.this).getTempoIndex() + 1);
                            }
                        } else {
                            int res = getGroupHandler(SequencerActivity.this).getTempoIndex();
                            // Lowering is allowed only above -1, so the index never drops below -1
                            // through this path; an index that starts in -1..4 stays there.
                            if (res > -1) {
                                syncLooperState(SequencerActivity.this);

                                getGroupHandler(SequencerActivity.this).setTempoIndex(getGroupHandler(SequencerActivity.this).getTempoIndex() - 1);
                            }
                        }
                        MainEditorFragment vF = getMainEditorFragment();
                        if (vF != null) {
                            vF.setGroupHandler(getGroupHandler(SequencerActivity.this));
                        }
                        PianoGridFragment2 PF = getPianoFragment();
                        // The piano grid is refreshed only when visible.
                        if (PF != null && PF.isVisible()) {
                            PF.setGroupData(getGroupHandler(SequencerActivity.this));
                        }

                    }

                }

                @Override
                public void onChannelFxPressed() {
                    startExport(1, getGroupHandler(SequencerActivity.this).getCurrentLoop().getFxChannel());
                }

                @Override
                public void onFxPressed() {
                    Fragment piano = getFxFragment();
                    if (piano != null && piano.isVisible()) {
                        showSynthPianoFragment(false);
                    } else {
                        noteLengthsFragment.closeMenu(true);

                        noteLengthsFragment.resetSelection();
                        showSynthPianoFragment(true);
                    }
                }

                @Override
                public void onExport(boolean isSongView) {

                    prepareSongExport(SequencerActivity.this);

                    noteLengthsFragment.closeMenu(true);

                    // Export proceeds only with a song session; otherwise the menu closes and
                    // nothing else happens.
                    if (getGroupHandler(SequencerActivity.this).songSession != null) {
                        syncEditorState(SequencerActivity.this);

                        resetPlayState(SequencerActivity.this);

                        if (getPeakIndicator(SequencerActivity.this) != null) {
                            getPeakIndicator(SequencerActivity.this).setMode(0);
                        }

                        getGroupHandler(SequencerActivity.this).switchToSongDelayed(false, getNoteLenFragment());
                        resetSongEditorState(SequencerActivity.this);
                        setExportHandler(SequencerActivity.this, new SongExportHandler(SequencerActivity.this, getGroupHandler(SequencerActivity.this), new SongExportHandler.ExportFinishedListener() {
                            @Override
                            public void onDismissed() {
                                // Clears the handler once the export dialog is dismissed.
                                setExportHandler(SequencerActivity.this, null);

                            }
                        }));
                        // The same handler serves both exports; isSongView picks the song or the
                        // current loop.
                        if (isSongView) {
                            getSongExportHandler(SequencerActivity.this).startSongExport();
                        } else {
                            getSongExportHandler(SequencerActivity.this).startLoopExport();
                        }
                    }
                }

                @Override
                public void onLoopStop() {
                    if (!isBusy(SequencerActivity.this)) {
                        stopLooper(SequencerActivity.this);
                        noteLengthsFragment.closeMenu(true);
                    }
                }

                @Override
                public void onLoopPlay() {
                    if (!isBusy(SequencerActivity.this)) {
                        resumeLooper(SequencerActivity.this);

                        noteLengthsFragment.closeMenu(true);
                    }
                }

                @Override
                public void onReady() {
                    setRunning(SequencerActivity.this, false);

                    // Everything below needs the group handler, so nothing is bound when it is
                    // missing.
                    if (getGroupHandler(SequencerActivity.this) == null) {
                        return;
                    }

                    noteLengthsFragment.bindGroup(getGroupHandler(SequencerActivity.this));

                    // The preference defaults to true, so the intro is scheduled until the
                    // preference is written as false; the 250 ms delay runs it after this callback
                    // returns.
                    if (getPrefs(SequencerActivity.this).getBoolean("PrefShowIntro2", true)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showIntro(SequencerActivity.this);
                            }
                                                  }
                                , 250);

                    }

                    MembersFragment m = getMembersFragment();
                    if (m != null) {
                        m.refreshMembers();
                    }

                    LooperFragment LF = getLooperFragment();
                    if (LF != null) {
                        LF.hookVolumeListener();
                    }

                    SongEditorFragment sf = getSongEditorFragment();
                    if (sf != null) {
                        sf.setupSongMenu();
                    }

                    ChooseSongFragment songChooser = getChooseSongFragment();
                    if (songChooser != null) {
                        songChooser.refreshList();
                    }

                    if (getGroupHandler(SequencerActivity.this).pendingEditLoop != null) {

                        int den = 0;

                        // Maps power-of-two divisions to consecutive density levels: 1 gives 4, 2
                        // gives 5, 4 gives 6, 8 gives 7, and any other division gives 8.
                        switch (getGroupHandler(SequencerActivity.this).pendingEditLoop.getDivision()) {
                            case 1:
                                den = 4;
                                break;
                            case 2:
                                den = 5;
                                break;
                            case 4:
                                den = 6;
                                break;
                            case 8:
                                den = 7;
                                break;
                            default:
                                den = 8;
                                break;
                        }

                        NoteLengthsFragment noteLengthsFragment = getNoteLenFragment();
                        if (noteLengthsFragment != null) {
                            noteLengthsFragment.setDensity(den);
                        }

                    }

                    FxFragment fx = getFxFragment();
                    // The FX state is pushed only when the FX fragment is on screen; the second
                    // argument is true when its FX index is 0.
                    if (fx != null && fx.isVisible()) {

                        noteLengthsFragment.updateFxState(true, fx.getFxIndex() == 0);
                    }

                }

                @Override
                public void onInstrumentPressed() {
                    openInstrumentPicker(SequencerActivity.this);
                }
            });


        }
    }

    @Override
    public void onPageStopped(int currentPage) {
        // While the app is locked no page fragments are touched.
        if (app.locked) return;
        switch (currentPage) {
            case 0:
                if (getMembersFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(getMembersFragment()).i();
                }
                break;
            case 1:
                if (getLooperFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(getLooperFragment()).i();
                }
                break;
            case 2:
                if (getMainEditorFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(getMainEditorFragment()).i();
                }
                if (getPianoFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(getPianoFragment()).i();
                }
                if (getSamplerFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(getSamplerFragment()).i();
                }
                if (getInstrFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(getInstrFragment()).i();
                }
                break;
            case 3:
                SongEditorFragment songEditorFragment = getSongEditorFragment();
                if (songEditorFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(songEditorFragment).i();
                }
                ChooseSongFragment songChooser = getChooseSongFragment();
                if (songChooser != null) {
                    getSupportFragmentManager().beginTransaction()
                            .p(songChooser).i();
                }
                break;
        }

    }

    @Override
    public void onPageStarted(int currentPage) {
        // While the app is locked no page fragments are touched.
        if (app.locked) return;
        switch (currentPage) {
            case 0:
                if (getMembersFragment() == null) {
                    showMembersFragment();
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.r(R.id.root_frame_members, getMembersFragment(), "MembersFragTag");

                    if (commitImmediately) {
                        transaction.h();
                    } else {
                        pendingTransactions.add(transaction);
                    }
                }
                break;
            case 1:
                if (getLooperFragment() == null) {
                    showLooperFragment();
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.r(R.id.root_frame_looper, getLooperFragment(), "LooperFragTag");

                    if (commitImmediately) {
                        transaction.h();
                    } else {
                        pendingTransactions.add(transaction);
                    }
                }
                break;
            case 2:
                // With a sampler fragment present, page 2 leaves fragments as they are.
                if (getSamplerFragment() == null) {
                    if (getMainEditorFragment() == null) {
                        showMainEditorFragment(0);
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.r(R.id.root_frame_main_editor, getMainEditorFragment(), "MainEditoFragTag");

                        if (commitImmediately) {
                            transaction.h();
                        } else {
                            pendingTransactions.add(transaction);
                        }
                    }
                }
                break;
            case 3:
                // Page 3 needs loaded group data, so it returns before the song checks.
                if (project == null || project.groupData == null) {
                    return;
                }
                // && binds tighter than ||: the song editor is used for a dirty song that has a
                // list, or for a session that needs a preview; otherwise the song chooser.
                if (project.songDirty && project.songList != null || project.songSession != null && project.songSession.needsPreview) {
                    if (getSongEditorFragment() == null) {
                        showSongEditor(null, 0.0F, false);
                    } else {

                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.r(R.id.root_frame_song, getSongEditorFragment(), "SongEditorFragTag");

                        if (commitImmediately) {
                            transaction.h();
                        } else {
                            pendingTransactions.add(transaction);
                        }

                    }

                } else {
                    if (getChooseSongFragment() == null) {
                        // With no chooser fragment present, only the mute state is reset.
                        setMuteState(false, false);


                    } else {

                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.r(R.id.root_frame_song, getChooseSongFragment(), "ChooseSongFragTag");

                        if (commitImmediately) {
                            transaction.h();
                        } else {
                            pendingTransactions.add(transaction);
                        }
                    }
                }
                break;
        }

    }


    public void startExport(int mode, FXChannel cF) {

        // Mode 0 may run without a selected track; any other mode needs one and stops with a
        // message.
        if (mode != 0) {
            if (project.getSelectedTrack() == null) {
                DialogHelper.showMessage(this, getString(R.string.track_is_missing) + " 302", 1).show();
                return;
            }
        }
        boolean valp = false;

        Fragment piano = getSynthPianoFragment();
        // A visible synth piano is closed first through the back action.
        if (piano != null && piano.isVisible()) {
            onBackPressed();
            valp = true;
        }

        // Final copy so the callback can tell whether the piano was closed here.
        final boolean shown = valp;

        final FxController fxController = new FxController(SequencerActivity.this, app.getSessionSettings(), project, mode, cF);
        fxController.showFxFragment();

        isSyncing = true;

        fxController.setCallback(new FxController.FxCallback() {
            @Override
            public void onModeChanged(int currentMode) {
                if (shown) {
                    showSynthPianoFragment(false);
                    if (getNoteLenFragment() != null)
                        getNoteLenFragment().resetSelection();
                }
                // The flag is cleared before addFx, so one pending count-in adds one effect at
                // most.
                if (getApp(SequencerActivity.this).pendingCountIn) {
                    getApp(SequencerActivity.this).pendingCountIn = false;
                    fxController.addFx();
                }
            }

            @Override
            public void onReset() {
                resetEditor(SequencerActivity.this, false);
            }
        });
        setCountInEnabled(false);
        // Mode 0 can arrive here with no selected track, so the loop's selection is reset.
        if (project.getSelectedTrack() == null) {
            project.getCurrentLoop().ResetSelectedTrack();
        }
    }

}
