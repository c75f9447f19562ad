package com.pellabex.grouploop;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import app.ui.MeterFragment;
import app.ui.Track;
import audio.LoopProject;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyLinearProgBar;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SideGripPortrait;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.utils.LangSupportActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import views.SyncIconSeq;

/**
 * This activity hosts the main editor and members fragments and the transport bar. It routes
 * touches on its toolbar views through its own OnTouchListener.
 */
public class SequencerActivity extends LangSupportActivity implements
        View.OnTouchListener,
        RootFragment.RootListener
{
    public static final String FRAGMENT_TAG_MAIN_EDITOR="MainEditoFragTag";

    public static final String FRAGMENT_TAG_MEMBERS = "MembersFragTag";

    // page index
    public int currentPage;

    private MyImageView footerImage;
    private MyImageView playButton;
    private MyImageView stopButton;
    private MyImageView actionImage;
    private MyImageView bottomImage;
    private MyImageView imageView;

    boolean isDirty=false;
    boolean hasPendingSave=false;
    boolean hasLoopChanges=false;

    private LoopProject audioEngine;
    private ProjectManager project;
    private List<Track> tracks;
    private SharedPreferences prefs;
    private ApplicationClass app;
    private MeterFragment meterFragment;
    private MyLinearProgBar progressBar;
    private ExitConfirmDialog progressDialog;

    public int mode;
    private TextView titleView;
    private EditText titleEdit;
    private int lastPosition=0;
    private Scrubber scrubber;

    private long currentPosition=0;

    private boolean dirty;
    private long startTime;
    private ActionBarPeakIndicatorView peakIndicator;

    private ProduceDialogHelper dialog;
    private int pendingAction=0;
    private boolean drawerOpen=false;
    private SyncIconSeq syncIcon;
    private boolean stateRestored=false;
    private boolean isLooping=false;
    private boolean isMuted=false;
    private boolean isPlaying=false;
    private boolean loadingLoop=false;
    private boolean actionLocked=false;
    private boolean firstRun=true;
    private boolean isCountIn=false;
    private boolean isDirty2 =false;
    private boolean drawerOpen2=false;
    private long lastSaveTime;
    private boolean isMidiConnected=false;
    private boolean isEditable=false;
    private boolean isDirty3=false;

    private boolean editorShown=false;
    private boolean finishing=false;
    private boolean engineWarningShown=false;
    private boolean commitImmediately=false;
    private boolean isFilesFromOtherApps=false;

    private List<FragmentTransaction> pendingTransactions=null;

    private void showMainEditorFragment(int mode) {

        MainEditorFragment mainEditor;
        // Without a project the editor cannot be built, so the activity saves and exits instead.
        if (project==null) {
            saveAndExit(false);
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().q();
        mainEditor = MainEditorFragment.newInstance( project.getLoopMeasures());
        fragmentTransaction.r(R.id.root_frame_main_editor, mainEditor, FRAGMENT_TAG_MAIN_EDITOR);
        // Committing here requires pendingTransactions to be non-null whenever commitImmediately
        // is false, because the queued transaction is added to that list. The list starts as null.
        if (commitImmediately) {
            fragmentTransaction.h();
        } else {
            pendingTransactions.add(fragmentTransaction);
        }

        // The listener is attached after the transaction is committed or queued. Each callback
        // gets the project through getProject at call time rather than from a captured reference.
        mainEditor.setEditorListener(new MainEditorFragment.EditorListener() {
            @Override
            public void onOpenSamplePicker(boolean recOrOverdub) {
                closeEditorPanels(SequencerActivity.this);
                openSamplePicker(recOrOverdub);
            }

            @Override
            public void onShowSongEditor() {
                showSongEditorFragment();
            }

            @Override
            public void onDismiss() {
                closeEditorPanels(SequencerActivity.this);
            }

            @Override
            public void onMeasuresChanged(int measures) {
                // The same count is passed for both measure arguments.
                setLoopMeasures(SequencerActivity.this, measures,measures);

            }

            @Override
            public void onSideSwipe(boolean leftFade) {
                handleSideSwipe(SequencerActivity.this, leftFade);
            }

            @Override
            public void onMasterToggle(boolean isMaster) {
                toggleMasterView(SequencerActivity.this,!isMaster);
            }

            @Override
            public void onPageStep(boolean isNext) {
                getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (isNext ? 1 : -1), true);
            }

            @Override
            public int getCurrentPage() {
                return getViewPager(SequencerActivity.this).getCurrentItem();
            }

            @Override
            public void onLooperSelected() {
                switchToLooper(SequencerActivity.this);
                refreshTransport(SequencerActivity.this);
            }

            @Override
            public void onCloseSynthPiano() {
                // Back is pressed only while the synth piano fragment exists, so this callback
                // never pops anything else.
                if(getSynthPianoFragment()!=null)
                    onBackPressed();
            }

            @Override
            public void onPlaybackStateChanged() {
                setPlaybackActive(SequencerActivity.this, true);
                boolean isRecording = getProject(SequencerActivity.this).isRecording();
                MyImageView play = findViewById(R.id.bActionPlay);
                if(isRecording) {
                    play.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_pause_icon_shadow));

                } else {
                    play.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_play_icon));
                }

            }

            @Override
            public void onShowInfo() {
                showLoopInfo(SequencerActivity.this);
            }

            @Override
            public void onShowMixer() {
                showMixer(SequencerActivity.this);
            }

            @Override
            public void onExportTrack() {
                startExport(2, getProject(SequencerActivity.this).getCurrentTrack().getFxChannel());
            }

            @Override
            public void onEditLoopSettings() {
                openLoopSettings(getProject(SequencerActivity.this).getLoopSettings());
            }

            @Override
            public void onPitchStep(boolean raisePitch, float originalPitch) {
                stepPitch(SequencerActivity.this, raisePitch, originalPitch);
            }

            @Override
            public void onSemitoneStep(boolean raiseSemi, float originalPitch) {
                stepSemitone(SequencerActivity.this, raiseSemi, originalPitch);
            }

            @Override
            public void onSongSelected() {
                switchToSong(SequencerActivity.this);
                refreshTransport(SequencerActivity.this);
            }

            @Override
            public void onShowHelp() {
                showHelp(SequencerActivity.this);
            }

            // Each pending request is reset to 0 or false before it is acted on, so a later
            // onEditorReady does not repeat it. Only the first matching pending mode runs. A
            // pending refresh is honoured only when no mode 10, 11, 13 or 14 is pending.
            @Override
            public void onEditorReady() {
                mainEditor.setup(getProject(SequencerActivity.this), mode, true);
                // The pending track selection is handled before the fragment modes, so the right
                // track is selected before the piano roll, song editor, grid editor or sample
                // picker opens.
                if(hasPendingTrackSelect(SequencerActivity.this)) {
                    setPendingTrackSelect(SequencerActivity.this, false);
                    mainEditor.selectTrack(getProject(SequencerActivity.this).getCurrentTrack());
                }
                if(getPendingFragmentMode(SequencerActivity.this) == 10) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    openPianoRoll(SequencerActivity.this, 0, mainEditor.getSelectedKeys());

                }
                else if(getPendingFragmentMode(SequencerActivity.this) == 14) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    showSongEditorFragment();

                }
                else if(getPendingFragmentMode(SequencerActivity.this) == 11) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    openGridEditor(SequencerActivity.this);
                } else if(getPendingFragmentMode(SequencerActivity.this) == 13) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    // The sample picker opens only when no instrument fragment exists, so a second
                    // picker is never stacked over one already showing.
                    if(getInstrFragment() == null)
                        openSamplePicker(getPendingRecordMode(SequencerActivity.this));
                }
                else if(hasPendingEditorRefresh(SequencerActivity.this)) {
                    setPendingEditorRefresh(SequencerActivity.this,false);
                    mainEditor.refresh();
                } else {
                        showNoteLengthFragment();

                }
                // The pending loop edit is cleared on every branch, so it applies to this editor
                // setup only.
                getProject(SequencerActivity.this).pendingEditLoop = null;


            }

            @Override
            public void onAddTrack(boolean trackAdded) {
                closeEditorPanels(SequencerActivity.this);

                if (!trackAdded) openSamplePicker(true);
                else {

                    // This pads the track list until the current track's index is valid. For
                    // example, trackIndex 4 with 2 tracks adds 3 empty Track objects, leaving 5.
                    // The list never shrinks here.
                    int trackIndex = getProject(SequencerActivity.this).getCurrentTrack().GetTrackIndex();
                    while(getTracks(SequencerActivity.this).size()<trackIndex+1) getTracks(SequencerActivity.this).add(new Track());
                    getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.add_track), true,false);
                }
            }

            @Override
            public void onInstrumentChanged() {
                LivePianoFragment livePiano = getSynthPianoFragment();
                // A hidden piano keeps its old track. Only a visible one follows the newly chosen
                // instrument.
                if (livePiano != null && livePiano.isVisible()) {
                    livePiano.setTrack(getProject(SequencerActivity.this).getCurrentTrack());
                }

            }

            @Override
            public void onClearLoop() {
                selectLoop(SequencerActivity.this, -123L);
            }

            @Override
            public void onShowKeys(int fragmentMode, boolean[] liveKeys) {
                openPianoRoll(SequencerActivity.this, fragmentMode, liveKeys);
            }

            @Override
            public void onTrackRemoved(int pos) {
                // An index outside 0..size-1 is ignored, so a stale position cannot throw from
                // remove.
                if (pos >= getTracks(SequencerActivity.this).size() || pos < 0) return;
                getTracks(SequencerActivity.this).remove(pos);
            }



            @Override
            public boolean canEdit() {
                return canEditProject(SequencerActivity.this);
            }

        });


    }

    /**
     * An IOException from the loader is printed and swallowed, so the caller never sees a failed
     * load.
     */
    private void loadFileSafely(File file, boolean commitImmediately) {
        try {
            // keeps the IOException catch valid whether or not the loader declares it
            if (false) {
                throw (IOException) null;
            }
            loadAudioFile(file,commitImmediately);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showMembersFragment() {
        final MembersFragment fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().q();
        fragment = MembersFragment.newInstance();
        fragmentTransaction.r(R.id.root_frame_members, fragment, FRAGMENT_TAG_MEMBERS);
        // This follows the same rule as the main editor: commit now, or queue the transaction in
        // pendingTransactions, which must then be non-null.
        if (commitImmediately) {
            fragmentTransaction.h();
        } else {
            pendingTransactions.add(fragmentTransaction);
        }

        fragment.setCallback(new MembersFragment.MembersFragmentCallback() {
            @Override
            public void onMembersUpdated(String name) {
                getProject(SequencerActivity.this).refreshMembers();
                // Choose Song opens only if it is not already showing, so repeated member updates
                // do not open it twice.
                if (getChooseSongFragment() == null)
                    openChooseSong(SequencerActivity.this, false,false);
            }

            @Override
            public void onShare() {
                showShareDialog(SequencerActivity.this, true);
            }

            @Override
            public void onOpenProfile(String groupName) {
                openProfile(SequencerActivity.this, groupName);
            }

            @Override
            public void onSideSwipe(boolean isRightSwipe) {
                handleSideSwipe(SequencerActivity.this, isRightSwipe);
            }

            @Override
            public void onMasterToggle(boolean isMaster) {
                toggleMasterView(SequencerActivity.this,!isMaster);
            }

            @Override
            public void onPageStep(boolean isNext) {
                getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (isNext ? 1 : -1), true);
            }

            @Override
            public void onProjectChanged() {
                LooperFragment lf = getLooperFragment();
                if (lf != null) {
                    lf.setProject(getApp(SequencerActivity.this).getGroupHandler());
                }
                // The song editor is updated only while a song session exists. The looper gets the
                // app's current project unconditionally.
                if(getProject(SequencerActivity.this).songSession!=null) {
                    SongEditorFragment sef = getSongEditorFragment();
                    if(sef!=null) sef.setProject(getProject(SequencerActivity.this), false);
                }
            }

            // Joining makes the sync icon, save button and save dot visible again. setupViews
            // hides all three when the user is not a member.
            @Override
            public void onJoined() {
                LooperFragment lf = getLooperFragment();
                if (lf != null) {
                    lf.setProject(getApp(SequencerActivity.this).getGroupHandler());
                }
                SongEditorFragment sef = getSongEditorFragment();
                if(sef != null) sef.setProject(getApp(SequencerActivity.this).getGroupHandler(),false);
                ChooseSongFragment csf = getChooseSongFragment();
                if(csf != null) csf.setProject(getApp(SequencerActivity.this).getGroupHandler(), getApp(SequencerActivity.this).getUserProfile());
                if (getSyncIcon(SequencerActivity.this) != null) getSyncIcon(SequencerActivity.this).setVisibility(View.VISIBLE);
                if (getSaveButton(SequencerActivity.this) != null) getSaveButton(SequencerActivity.this).setVisibility(View.VISIBLE);
                View saveDot = findViewById(R.id.SaveDot);
                if(saveDot!=null) saveDot.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReady() {
                // With no project there is nothing to show, so the fragment is left without data.
                if (getProject(SequencerActivity.this) == null) return;
                // The fragment gets the project only when an account exists. The note length
                // fragment is shown either way.
                if (getApp(SequencerActivity.this).getUserProfile() != null) {
                    fragment.setProject(getProject(SequencerActivity.this), getApp(SequencerActivity.this).getUserProfile());
                }
                showNoteLengthFragment();

            }

            @Override
            public void onLoopSelected(long loopIdx) {
                openLoop(SequencerActivity.this, loopIdx);
            }
        });

    }



    private void setupViews() {
        // Setup is skipped once the activity is destroyed, so views are never bound for an
        // activity that is gone.
        if(isDestroyed()) return;
        Toolbar toolbar = findViewById(R.id.ToolBar);
        setSupportActionBar(toolbar);

        boolean isPortrait=false;
        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }
        peakIndicator = (ActionBarPeakIndicatorView) findViewById(R.id.ActionBarPeakIndicator);
        // Multi-window mode exists only from API 24. In that mode the peak meter and its L/R
        // labels are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInMultiWindowMode()) {
            peakIndicator.setVisibility(View.GONE);
            TextView left = (TextView) findViewById(R.id.L);
            TextView right = (TextView) findViewById(R.id.R);
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
        titleEdit = findViewById(R.id.tvActionTitle);
        titleView = findViewById(R.id.GroupTitle);
        // The editable title field stays visible only in mode 2. Every other mode shows the
        // read-only group title.
        if(mode != 2) {
            titleEdit.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }

        syncIcon = (SyncIconSeq) findViewById(R.id.SyncIcon);
        syncIcon.setOnTouchListener(this);
        // The highlighted sync icon appears only when there are unsaved changes and the app is
        // online. Every other case shows the gray icon.
        if(project.hasUnsavedChanges(app)) {
            if(app.isNetworkAvailable())
                syncIcon.setImageResource(R.drawable.sync_icon_shadow);
            else
                syncIcon.setImageResource(R.drawable.sync_icon_gray);
        } else {
            syncIcon.setImageResource(R.drawable.sync_icon_gray);
        }

        footerImage = (MyImageView) findViewById(R.id.Save);
        footerImage.setOnTouchListener(this);
        // Non-members get no sync icon, save button or save dot. onJoined restores them.
        if(project.notMember) {
            syncIcon.setVisibility(View.GONE);
            footerImage.setVisibility(View.GONE);
            View saveDot = findViewById(R.id.SaveDot);
            if(saveDot!=null) saveDot.setVisibility(View.GONE);
        }

        // Both orientations bind the same view ids. Only portrait adds the side grip listener
        // below.
        if (isPortrait) {
            playButton = (MyImageView) findViewById(R.id.bActionPlay);
            stopButton = (MyImageView) findViewById(R.id.bActionStop);
            actionImage = (MyImageView) findViewById(R.id.bActionPlayLooper);

            imageView = (MyImageView) findViewById(R.id.bActionPlayLoop);
            bottomImage = (MyImageView) findViewById(R.id.bActionPlaySong);

        } else {
            playButton = (MyImageView) findViewById(R.id.bActionPlay);
            stopButton = (MyImageView) findViewById(R.id.bActionStop);
            actionImage = (MyImageView) findViewById(R.id.bActionPlayLooper);

            imageView = (MyImageView) findViewById(R.id.bActionPlayLoop);
            bottomImage = (MyImageView) findViewById(R.id.bActionPlaySong);
        }
        if (isPortrait) {
            SideGripPortrait rightSideGrip = (SideGripPortrait) findViewById(R.id.SideGrip);
            rightSideGrip.setOnSideGripListener(new SideGripPortrait.OnSideGripListener() {
                @Override
                public void onMasterToggle(boolean isMaster) {
                    toggleMasterView(SequencerActivity.this,!isMaster);
                }

                @Override
                public void onSideSwipe(boolean isRightSwipe) {
                    handleSideSwipe(SequencerActivity.this, isRightSwipe);
                }

                @Override
                public void onPageStep(boolean isNext) {
                    getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (isNext ? 1 : -1), true);
                }
            });
        }
        final ImageView olIndicator = (ImageView) findViewById(R.id.OnlineIndicator);

        olIndicator.setOnTouchListener(this);

        if (!app.isNetworkAvailable()) {
            olIndicator.setImageResource(R.drawable.indicator_dot_offline);
        }
        TextView groupTitleView = (TextView) findViewById(R.id.GroupTitle);
        String title = project.groupData.getName();

        // Titles longer than 22 characters are drawn at 9sp, so a 23-character group name shrinks
        // while a 22-character one keeps its layout size.
        if (title.length() > 22) {
            groupTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
        }

        groupTitleView.setText(title);

        if (titleEdit != null) {
            titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is consumed. Returning false for other actions leaves
                    // them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (getTitleEdit(SequencerActivity.this) != null) {
                            ((InputMethodManager) SequencerActivity.this.getSystemService
                                    (INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    getTitleEdit(SequencerActivity.this).getWindowToken(), 0);
                        }
                        if (getWindow().getDecorView() != null) {
                            getWindow().getDecorView().clearFocus();
                        }
                        // A blank or whitespace-only title is not saved. The field reverts to the
                        // current loop name. Any other text is trimmed before it is stored.
                        if (getTitleEdit(SequencerActivity.this).getText().toString().trim().length() == 0) {
                            getTitleEdit(SequencerActivity.this).setText(getProject(SequencerActivity.this).getLoopName());
                        }
                        else {
                            setTitleChanged(SequencerActivity.this, true);
                            getProject(SequencerActivity.this).renameLoop(getTitleEdit(SequencerActivity.this).getText().toString().trim());
                        }
                        return true;
                    }
                    return false;
                }
            });

            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onTitleTextChanged(SequencerActivity.this, s);

                    // Renaming happens only when characters were inserted (count >= 1) and the
                    // trimmed text is not blank. A pure deletion does not rename, and neither does
                    // clearing the field.
                    if (s.toString().trim().length() > 0 && count >= 1) {
                        if (getProject(SequencerActivity.this) != null && getTitleEdit(SequencerActivity.this) != null) {
                            setTitleChanged(SequencerActivity.this, true);
                            getProject(SequencerActivity.this).renameLoop(getTitleEdit(SequencerActivity.this).getText().toString().trim());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            titleEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself first, so the loop name is written only once, on
                    // the first layout pass.
                    getTitleEdit(SequencerActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Setting the text fires the watcher below with count equal to the new length.
                    // A non-blank loop name therefore also goes through setTitleChanged and
                    // renameLoop with its own name.
                    getTitleEdit(SequencerActivity.this).setText(getProject(SequencerActivity.this).getLoopName());


                }
            });

        }
        TextView timeSig = (TextView) findViewById(R.id.TimeSig);
        // The label is built as group version, then song version. For example, 3 and 7 give "3/7".
        String sig=Integer.toString(project.getGroupVersion())+"/"+Integer.toString(project.getSongVersion());
        timeSig.setText(sig);

        TextView tempoText = (TextView) findViewById(R.id.TempoTitleText);
        // The pattern keeps at most one decimal and drops a trailing zero. 1.0 shows as "1" and
        // 0.66 as "0.7".
        DecimalFormat df = new DecimalFormat("0.#");
        tempoText.setText(df.format(project.getMasterVol()));
        timeSig.setOnTouchListener(this);
        tempoText.setOnTouchListener(this);

        if(project.loopDirty)  {
            findViewById(R.id.EditIcon).setVisibility(View.VISIBLE);
        }
        playButton.setOnTouchListener(this);
        stopButton.setOnTouchListener(this);

        imageView.setOnTouchListener(this);
        actionImage.setOnTouchListener(this);
        bottomImage.setOnTouchListener(this);
        // The recording timer is stopped whenever the views are rebuilt.
        stopRecordingTimer();
        progressBar =(MyLinearProgBar) findViewById(R.id.LinearProgBar);

        // PrefCacheLoops defaults to true when it is unset. The loading bar and its label are
        // hidden when caching is off or the group is local only.
        if(!prefs.getBoolean("PrefCacheLoops",true) ||
                project.groupData.isLocalOnly() ) {
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.Loading).setVisibility(View.GONE);

        }
        peakIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The meter mode can change only while a native group exists and its analyzer send
                // is off.
                if(getProject(SequencerActivity.this)!=null &&
                        getProject(SequencerActivity.this).nativeGroup!=null &&
                        (!getProject(SequencerActivity.this).nativeGroup.getSend_analyzer())) {
                    // cycles through the meter modes; the L/R labels show only in mode 0
                    int mode = getPeakIndicator(SequencerActivity.this).getMode();
                    mode++;
                    if (mode > 3) {
                        mode = 0;
                    }
                    if (mode == 0) {
                        findViewById(R.id.L).setVisibility(View.VISIBLE);
                        findViewById(R.id.R).setVisibility(View.VISIBLE);

                    } else {
                        findViewById(R.id.L).setVisibility(View.INVISIBLE);
                        findViewById(R.id.R).setVisibility(View.INVISIBLE);
                    }
                    getPeakIndicator(SequencerActivity.this).setMode(mode);
                    // The native side receives the same mode as the view, so the two stay in step.
                    getProject(SequencerActivity.this).nativeGroup.setSend_buff_mode(mode);
                }
            }
        });
    }


}
