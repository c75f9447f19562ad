package com.pellabex.grouploop;

import app.ui.AnalyzerFragment;
import app.ui.DBMeterFragment;
import app.ui.PromptManager;
import app.ui.SampleIdGenerator;
import app.ui.SongExportHandler;
import app.ui.TimeConverter;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyLinearProgBar;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SingleKnobBig;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import com.pellabex.utils.LangSupportActivity;
import app.tasks.CoroutineAsyncTask;
import app.model.SampleFile;
import app.model.SongDetails;
import app.model.SongEvent;
import app.model.UserProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import app.tasks3.CacheLoopsTask;
import app.tasks3.UpdateGroupTimeSigTask;
import r6.LoopProject;
import u6.SequencerPagerAdapter;
import views.SyncIconSeq;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {
    private long startTime;
    private SharedPreferences prefs;
    private EditorStateHolder stateHolder;
    private ActionBarPeakIndicatorView peakIndicator;
    private ApplicationClass app;
    private GroupHandler project;
    private LoopProject audioEngine;
    private CacheLoopsTask sessionHelper;
    private ExitConfirmDialog progressDialog;
    private MyLinearProgBar progressBar;
    private SongExportHandler mixerView;
    private DBMeterFragment meterFragment;
    private Scrubber scrubber;
    private SingleKnobBig volumeKnob;
    private ProduceDialogHelper dialog;
    private long lastActivityTime;
    private MyVerticalViewPager viewPager;
    private SequencerPagerAdapter pagerAdapter;
    public int screenWidth;
    public int screenHeight;
    private EditText titleEdit;
    private MyImageView actionImage;
    private boolean busy;
    private SyncIconSeq syncIcon;
    private String pendingName;
    private int pendingAction = 0;
    private boolean loopRecording = false;
    private boolean editMode = false;
    private boolean autoScroll = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean isLooping = false;
    private boolean firstRun = true;
    private boolean isGridVisible = false;
    private boolean drawerOpen = false;
    private boolean actionLocked = false;
    private boolean firstLoad = true;
    private boolean firstResume = true;
    private boolean isSyncing = false;
    private boolean isEditable = false;
    private boolean finishing = false;
    private boolean backPressLocked = false;
    private boolean engineWarningShown = false;
    private boolean commitImmediately = false;
    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    private boolean dirty = false;
    private int lastPosition = 0;
    boolean pendingRefresh = false;

    /**
     * Each fragment may be missing, and the piano grid is refreshed only while it is visible.
     */
    private void refreshFragments() {
        LooperFragment looperFragment = getLooperFragment();
        if (looperFragment != null) {
            looperFragment.updatePlayingState();
        }
        SongEditorFragment songFragment = getSongEditorFragment();
        if (songFragment != null) {
            songFragment.updateTitle();
        }
        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.refreshGrid();
        }
        PianoGridFragment2 pianoFragment2 = getPianoFragment();
        if (pianoFragment2 != null && pianoFragment2.isVisible()) {
            pianoFragment2.refreshGrid();
        }
    }

    private void hideKeyboard() {
        // Only groups that are online and have a positive id get UpdateGroupTimeSigTask. Either
        // outcome is shown as a message.
        if (!project.groupData.isOffline() && project.groupData.getGroupId() != null && project.groupData.getGroupId() > 0) {
            new UpdateGroupTimeSigTask(this, app.getGroupApi(), true, project.groupData, new UpdateGroupTimeSigTask.UpdateGroupTimeSigListener() {
                @Override
                public void onSuccess() {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.success), 1).show2();
                }

                @Override
                public void onFailure() {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.conn_error) + "  802", 1).show2();
                }
            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
        }
    }

    /**
     * A visible piano grid takes priority and is closed through back handling. Otherwise the main
     * editor closes its panels and shows loop 0.
     */
    private void dismissTopFragment() {
        Fragment pianoFrag = getPianoFragment();
        MainEditorFragment mainFrag = getMainEditorFragment();
        if (pianoFrag != null && pianoFrag.isVisible()) {
            onBackPressed();
        } else if (mainFrag != null && mainFrag.isVisible()) {
            mainFrag.closePanels();
            mainFrag.showLoop(project, 0, true);
        }
    }

    private void initViews() {
        androidx.fragment.app.z_2 ft = getSupportFragmentManager().q();
        AnalyzerFragment frag = AnalyzerFragment.newInstance();
        ft.b(R.id.seqBackgroundLayout, frag, "AnalyzerFragTag");
        ft.h();
        frag.setListener(new AnalyzerFragment.WidthListener() {
            @Override
            public void onWidthChanged(int i) {
                // The send buffer mode and the indicator are set to 0 before the analyzer is
                // enabled with the new width. Nothing happens until a project with a native group
                // exists.
                if (project != null && project.nativeGroup != null) {
                    project.nativeGroup.setSend_buff_mode(0);
                    if (peakIndicator != null) peakIndicator.setMode(0);
                    project.nativeGroup.SetSendAnalyzer(true, i);
                }
            }
        });
        View drawer = findViewById(R.id.SeqSlidingDrawer);
        MyTextImageView ti = drawer.findViewById(R.id.Analyzer);
        if (ti != null) {
            ti.setIcon(R.drawable.analyzer_icon_sel, true);
        }
    }

    /**
     * For every song owned by the current user, matched by id or by name, events whose loop id is
     * the -1 placeholder take the recorded loop's id. That id must parse as a long or parseLong
     * throws.
     */
    private void assignRecordedLoopId(LoopNative recLoop) {
        if (project.songList != null) {
            ListIterator<SongDetails> iterator = project.songList.listIterator();
            while (iterator.hasNext()) {
                SongDetails song = iterator.next();
                if ((song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId())) || (song.getUserName() != null && song.getUserName().equals(app.getUserName()))) {
                    // The open song is rebuilt from current state and swapped into the list, and
                    // its session is restarted so the new ids take effect. Other songs are patched
                    // in place.
                    if (project.songSession != null && project.isSameSong(project.songSession.song, song)) {
                        SongDetails songDetails = project.buildCurrentSongData(-1L);
                        if (songDetails.getSongEvents() != null) {
                            for (SongEvent event : songDetails.getSongEvents()) {
                                // The null check comes first because comparing with -1L unboxes
                                // the Long.
                                if (event.getLoopId() != null && event.getLoopId() == -1L) {
                                    event.setLoopId(Long.parseLong(recLoop.getLoopId()));
                                }
                            }
                        }
                        iterator.set(songDetails);
                        project.startSongSession(this, songDetails, app.getCurrentUserId(), getSongEditorFragment(), false);
                    } else {
                        if (song.getSongEvents() != null) {
                            for (SongEvent event : song.getSongEvents()) {
                                if (event.getLoopId() != null && event.getLoopId() == -1L) {
                                    event.setLoopId(Long.parseLong(recLoop.getLoopId()));
                                }
                            }
                        }
                        ChooseSongFragment chooseFrag = getChooseSongFragment();
                        if (chooseFrag != null) {
                            chooseFrag.refreshSongs(project);
                        }
                    }
                }
            }
        }
    }

    private void onMeasureCountChanged(int oldMeasures, int newMeasures) {
        // The mask test is true only when newMeasures is not a power of two: 6 gives 5 & 6 = 4, so
        // the prompt shows, while 8 gives 7 & 8 = 0, so it does not. It runs only when the count
        // actually changed.
        if (oldMeasures != newMeasures && (newMeasures - 1 & newMeasures) != 0) {
            project.nativeGroup.muteAllButCurrentLoop();
            LooperFragment looperFragment = getLooperFragment();
            if (looperFragment != null) {
                looperFragment.refreshAdapterItems();
            }
            PromptManager pm = new PromptManager(this);
            pm.showOddMeasuresPrompt();
        }
        if (getPianoFragment() != null) {
            getPianoFragment().refreshGrid();
        } else if (getMainEditorFragment() != null) {
            getMainEditorFragment().refreshGrid();
        }
        // The new length is applied to the project and its songs, then auto-saved, before the bar
        // views change.
        project.setNewLoopMeasures(newMeasures);
        project.adjustSongLoopMeasures(newMeasures);
        project.autoSave(this, true, getString(R.string.adjust_measures), true, false);
        applyLoopBars(newMeasures);
        // Copying is offered only when the loop grew and already has content. Cancelling keeps the
        // new length with the added bars empty.
        if (newMeasures > oldMeasures && hasLoopContent()) {
            DialogHelper.showOptionsDialog(this, getString(R.string.copy_existing_events), getString(R.string.paste), new DialogHelper.ResultListener() {
                @Override
                public void onConfirm() {
                    // Events from position 0 up to the end of the old loop length are selected,
                    // copied, then pasted after the original.
                    int duration = oldMeasures * NativeAudioRenderer.BYTES_PER_BAR;
                    TimeConverter converter = new TimeConverter();
                    float adjustedof = converter.calculateBeats(oldMeasures, 120, project.getGroupVersion());
                    // Integer division sets how many copies follow the original bars. Going from 2
                    // to 8 measures gives 8 / 2 - 1 = 3 copies. Going from 3 to 8 gives 8 / 3 - 1
                    // = 1 copy, so bars 7 and 8 stay empty. This branch needs oldMeasures above
                    // zero.
                    int pasteCount = (newMeasures / oldMeasures) - 1;
                    project.getCurrentLoop().SetSelectedEventsInRange(0, duration);
                    project.getCurrentLoop().SetupForCopy(false, true);
                    project.getCurrentLoop().PasteCopiedLoopEvents(adjustedof, pasteCount, oldMeasures);
                    project.nativeGroup.getCurrentLoop().DeleteCopiedSelectedEvents();
                    PianoGridFragment2 pianoFrag = getPianoFragment();
                    if (pianoFrag != null && pianoFrag.isVisible()) {
                        pianoFrag.clearSelection();
                        pianoFrag.reloadEvents(project);
                    } else {
                        MainEditorFragment mainFrag = getMainEditorFragment();
                        if (mainFrag != null && mainFrag.isVisible()) {
                            mainFrag.clearSelection();
                            mainFrag.reloadEvents(project);
                        }
                    }
                    project.autoSave(SequencerActivity.this, false, getString(R.string.paste_events), true, false);
                    updateMeasureViews(newMeasures);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Track events are erased before the instrument changes. Ids other than the four automation
     * kinds leave the instrument code as it was.
     */
    private void applyInstrument(SampleFile instrument) {
        project.eraseTrackEvents();
        if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS) {
            project.setInstrWithCode(1005, false);
        } else if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_LFO) {
            project.setInstrWithCode(1006, false);
        } else if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_FORMULA) {
            project.setInstrWithCode(1022, false);
        } else if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_CUSTOM) {
            project.setInstrWithCode(1023, false);
        }
        // Track state left over from the previous instrument is reset: recording, import, reverse
        // and trim flags, blob key, missing state and swing.
        project.getSelectedTrack().SetInstrTranferOldItems();
        project.getSelectedTrack().getFxChannel().reset();
        project.setSampleName(instrument.getSampleName());
        project.setSampleId(instrument.getId());
        project.setInstrType2(7);
        project.setIsRec2(false);
        project.setIsImport2(false);
        project.setIsRev2(false);
        project.setHold(false);
        project.setIsTrimmed2(false);
        project.setTrimStart(0);
        project.setTrimEnd(0);
        project.setSampBlobKey2("");
        project.getSelectedTrack().setIsMissing(false);
        project.setHasSyncFreq(false);
        project.setSampSku2(instrument.getProdId());
        project.getSelectedTrack().getSound_sculper().ResetSwing();
        // The engine is enabled only after all track fields are set.
        enableAudioEngine();
    }

    /**
     * index is both the loop type and the position in the typelist array, so it must lie inside
     * that array.
     */
    private void generateLoopName(int index) {
        String loopName = project.getLoopName();
        String prefix = getResources().getStringArray(R.array.typelist)[index];
        if (!loadingLoop) {
            // For a new loop, the number is one more than the loops of this type, then raised
            // until unused. With two loops of that type it tries "<prefix> 3", then "<prefix> 4"
            // if 3 is taken.
            int suffix = 1;
            for (LoopNative loop : project.getLoops()) {
                if (loop.getType() == index) {
                    suffix++;
                }
            }
            loopName = prefix + " " + Integer.toString(suffix);
            while (project.hasLoopWithName(loopName)) {
                suffix++;
                loopName = prefix + " " + Integer.toString(suffix);
            }
        } else {
            // For a loaded loop, a trailing " (n)" is stripped before a new " (k)" is added, so
            // suffixes never pile up. A taken "Bass" becomes "Bass (1)", then "Bass (2)".
            int index_num = 1;
            while (project.hasLoopWithName(loopName)) {
                String lastChar = loopName.substring(loopName.length() - 1);
                if (lastChar.equals(")")) {
                    int openBracketIndex = loopName.lastIndexOf("(");
                    if (openBracketIndex != -1) {
                        if (loopName.charAt(openBracketIndex - 1) == ' ') {
                            loopName = loopName.substring(0, openBracketIndex - 1);
                        } else {
                            loopName = loopName.substring(0, openBracketIndex);
                        }
                    }
                }
                loopName += " (" + Integer.toString(index_num) + ")";
                index_num++;
            }
        }
        // The session data and the current loop must carry the same name.
        project.loopSession.loopData.setName(loopName);
        project.getCurrentLoop().setLoopName(loopName);
    }

    private void applyTrackEffects(int status, boolean isRecording, int bufPos, float peakDb, float rmsDb, float dspLoadPercent) {
        // The float cast keeps this from being integer division, which would round to zero. The
        // result is one buffer period in microseconds: a 480-frame buffer at 48000 Hz gives 10000.
        final float MAX_DURATION_US = (NativeAudioRenderer.BUFFER_SIZE / (float)NativeAudioRenderer.SAMPLE_RATE) * 1_000_000.0f;
        // Dividing the reported load by one buffer period gives a ratio. The same ratio is passed
        // to the editor fragments below.
        checkEngineLoad(dspLoadPercent / MAX_DURATION_US);
        // A peak of -1 means no reading, so the indicator keeps its last values.
        if (peakIndicator != null && peakDb != -1.0f) {
            peakIndicator.setPeaks(peakDb, rmsDb);
        }
        // While syncing, only the load check and peaks are updated. Scrubber and page progress are
        // left as they are.
        if (isSyncing) {
            return;
        }
        if (viewPager != null) {
            int measures = project.getCurrentMeasures();
            int duration = measures * NativeAudioRenderer.BYTES_PER_BAR;
            // Progress is rounded to three decimals, e.g. bufPos 1234 of 10000 gives 0.123.
            // playPos is rebuilt from this rounded value, so it moves in steps of 1/1000 of the
            // loop.
            float progress = (float) (Math.round((float) bufPos / duration * 1000.0) / 1000.0);
            if (scrubber != null) {
                scrubber.setProgress(busy ? 0 : progress);
            }
            int playPos = (int) (progress * duration);
            switch (viewPager.getCurrentItem()) {
                case 1: {
                    if (status == 3) {
                        measures = project.getLooperMeasures();
                        duration = project.getGroupVersion() * project.getSongVersion() * 4 * measures;
                        int loopPartDuration = measures * NativeAudioRenderer.BYTES_PER_BAR;
                        // In state 3 the position wraps to one pass of the looper part, then is
                        // scaled into the longer duration. With 2 measures, a position of 2.5 bars
                        // wraps to 0.5 bars and gives progress 0.25.
                        int tempPlayPos = bufPos % loopPartDuration;
                        progress = (float) (Math.round((float) tempPlayPos / loopPartDuration * 1000.0) / 1000.0);
                        playPos = (int) (progress * duration);
                    }
                    LooperFragment lf = getLooperFragment();
                    if (lf != null) {
                        lf.updateProgress(status, isRecording, bufPos, playPos, duration, peakDb, rmsDb);
                    }
                    break;
                }
                case 2: {
                    measures = project.getLoopMeasures();
                    if (status == 3) {
                        duration = measures * NativeAudioRenderer.BYTES_PER_BAR;
                        LoopNative loop = project.getCurrentLoop();
                        if (loop != null) {
                            playPos = (int) (loop.getProg_bar_pos_frac() * duration);
                        }
                    }
                    MainEditorFragment mf = getMainEditorFragment();
                    PianoGridFragment2 pf = getPianoFragment();
                    float playPosInSeconds = (float) bufPos / (float) NativeAudioRenderer.SAMPLE_RATE;
                    if (mf != null && mf.isVisible()) {
                        if (!busy) {
                            mf.updateProgress(playPos, duration, isMuted, isPlaying, status == 1, dspLoadPercent / MAX_DURATION_US, playPosInSeconds);
                        } else {
                            mf.resetProgress();
                        }
                    } else if (pf != null && pf.isVisible()) {
                        if (!busy) {
                            pf.updateProgress(playPos, duration, isMuted, isPlaying, status == 1, dspLoadPercent / MAX_DURATION_US, playPosInSeconds);
                        } else {
                            pf.resetProgress();
                        }
                    }
                    break;
                }
                // This page reuses the duration worked out from getCurrentMeasures above. It is
                // not recomputed here.
                case 3: {
                    if (status == 3) {
                        float playPosInSeconds = (float) bufPos / (float) NativeAudioRenderer.SAMPLE_RATE;
                        SongEditorFragment sf = getSongEditorFragment();
                        if (sf != null && sf.isVisible()) {
                            if (!busy) {
                                sf.updateProgress(bufPos, duration, project.getCurrentMeasures(), isMuted, isPlaying, peakDb, rmsDb);
                                sf.setPlayTime(playPosInSeconds);
                            } else {
                                sf.resetProgress();
                            }
                        } else {
                            ChooseSongFragment csf = getChooseSongFragment();
                            if (csf != null) {
                                GroupHandler.SongSession ss = project.songSession;
                                if (ss != null) {
                                    // The song bar length is padded by one measure above 8, and is
                                    // 9 for 8 or fewer. So 12 becomes 13 and 4 becomes 9.
                                    int songMeasures = ss.songData.getMeasures();
                                    if (songMeasures > 8) {
                                        songMeasures++;
                                    } else {
                                        songMeasures = 9;
                                    }
                                    csf.updateSongProgress(bufPos, NativeAudioRenderer.BYTES_PER_BAR * songMeasures, playPosInSeconds, peakDb, rmsDb);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Cache progress is shown only while caching, and only when the pager exists.
            if (project.isCaching()) {
                progressBar.setProg(project.getCacheProgress());
            }
        }
    }

    private void initAudio() {
        androidx.fragment.app.z_2 ft = getSupportFragmentManager().q();
        ChatFragment chatFragment = ChatFragment.newInstance();
        ft.b(R.id.seqBackgroundLayout, chatFragment, "ChatFragTag");

        ft.h();

        chatFragment.setChatListener(new ChatFragment.ChatListener() {
            @Override
            public void onMessageSent() {
                handleChatMessageSent();
            }

            @Override
            public void onMessagesChanged() {
                chatFragment.setGroup(project);
            }
        });

        FrameLayout fl = getSequencerDrawer();
        if (fl != null) {
            MyTextImageView ti = fl.findViewById(R.id.Chat);
            if (ti != null) {
                ti.setIcon(R.drawable.chat_icon_sel, true);
            }
        }
    }

    /**
     * Every field is written to both the session loop data and the current loop, so the two stay
     * in step.
     */
    private void loadLoop(int loopType, int playType, boolean isProposed) {
        project.loopSession.loopData.setType(loopType);
        project.getCurrentLoop().setType(loopType);
        project.loopSession.loopData.setPlayType(playType);
        project.getCurrentLoop().setPlayType(playType);
        project.loopSession.loopData.setEditVersion(project.getCurrentLoop().getEdit_version());
        project.loopSession.loopData.setIsProposed(isProposed);
        project.getCurrentLoop().setIs_proposed(isProposed);

        FirebaseCrashlytics.getInstance().log("Before Load loop, OK pressed is proposed = " + isProposed
                + "  loop id = " + project.loopSession.loopData.getLoopId() + "  loop name = " + project.loopSession.loopData.getLoopName());

        // A name is generated only for a loop that is not dirty. loadingLoop is still set at that
        // point, so generateLoopName takes its loading branch.
        if (!project.loopDirty) {
            generateLoopName(loopType);
        }
        // The flag is cleared only after naming, because generateLoopName reads it.
        loadingLoop = false;
    }

    /**
     * Text size changes in 1 sp steps, shrinking to no less than 10 sp or growing to no more than
     * 20 sp. 30 dp of width is kept free.
     */
    private void fitTitleText(CharSequence text) {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
        float available = titleEdit.getWidth() - padding;
        // Before layout the width is zero, so nothing is measured.
        if (available <= 0) return;

        float textSize = 20f;
        float minSize = 10f;
        float textWidth = titleEdit.getPaint().measureText(text, 0, text.length());

        if (textWidth > available) {
            while (textWidth > available && textSize > minSize) {
                textSize--;
                titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textWidth = titleEdit.getPaint().measureText(text, 0, text.length());
            }
        } else {
            // getTextSize returns pixels, and dividing by scaledDensity converts to sp so the size
            // can be compared with maxSize.
            float currentSize = titleEdit.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            float maxSize = 20f;
            while (textWidth <= available && currentSize < maxSize) {
                currentSize++;
                currentSize = Math.min(currentSize, maxSize);
                titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSize);
                textWidth = titleEdit.getPaint().measureText(text, 0, text.length());
            }
        }
    }

    /**
     * The song chooser replaces whatever sits in root_frame_song. When commitImmediately is false,
     * the transaction goes to pendingTransactions, which must then be non-null.
     */
    private void setMuteState(boolean showDialog, boolean isGroupPlayEnabled) {
        androidx.fragment.app.z_2 ft = getSupportFragmentManager().q();

        final ChooseSongFragment chooseSongFragment = ChooseSongFragment.newInstance(showDialog, isGroupPlayEnabled);
        ft.r(R.id.root_frame_song, chooseSongFragment, "ChooseSongFragTag");
        if (commitImmediately) {
            ft.h();
        } else {
            pendingTransactions.add(ft);
        }
        chooseSongFragment.setListener(new ChooseSongFragment.ChooseSongListener() {
            @Override
            public void onTitleChanged(String songName) {
                setSongTitle(songName);
            }

            @Override
            public void onPagingChanged(boolean enabled) {
                setPagingEnabled(enabled);
            }

            @Override
            public void onPageStep(boolean next) {
                viewPager.setCurrentItem(viewPager.getCurrentItemReal() + (next ? 1 : -1), true);
            }

            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                setToolbarVisible(!fullScreen);
            }

            @Override
            public boolean isSongPageShowing() {
                return viewPager != null && viewPager.getCurrentItem() == 3;
            }

            @Override
            public void onUsersSongsFragInited() {
                // The song page is pager item 3, as in isSongPageShowing.
                if (viewPager.getCurrentItem() == 3) {
                    refreshSongPage();
                }
                UserProfile ud = app.getUserProfile();
                if (ud != null && project != null) {
                    chooseSongFragment.loadUserSongs(project, app.getUserProfile());
                } else {
                    // Without user data or a project, the failure is logged and the song list is
                    // hidden instead of loaded.
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("On UsersSongsFragInited Ud = null = " + (ud == null) + "  grouphandler == null = " + (project == null)));
                    setSongListShown(false);
                }
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onSongDuplicated(SongDetails song) {
                // The copy gets a negative id built from a timestamp. The current user becomes its
                // owner, and it starts locked and not downloadable, with comments cleared and
                // enabled.
                project.songLoaded = true;
                SongDetails songDetails = song.clone();
                songDetails.setId(new SampleIdGenerator().newTimestampId() * -1L);
                songDetails.setOfflineAction(0);
                songDetails.setCommentNames(new ArrayList<>());
                songDetails.setLocked(true);
                songDetails.setDownloadable(false);
                songDetails.setCommentsDisabled(false);
                songDetails.setUserName(app.getUserName());
                songDetails.setUserId(app.getUserProfile().getId());
                songDetails.setDateCreated(System.currentTimeMillis());
                songDetails.setAppVersion(136);
                // The session starts on the copy before the copy is added to songList.
                project.startSongSession(SequencerActivity.this, songDetails, app.getUserName(), getSongEditorFragment(), true);
                project.songList.add(songDetails);
                setActiveSong(null, 0, false);
            }

            @Override
            public void onSeek(float progress) {
                // Seeking does nothing without an open song session.
                if (project.songSession != null) {
                    project.nativeGroup.SetBufPosFromSong(progress);
                }
            }

            @Override
            public void onShowOptions() {
                showSongOptions();
            }

            @Override
            public void onCloseSongPage() {
                SequencerActivity.this.refreshSongPage();
            }

            @Override
            public void onSongClosed() {
                SequencerActivity.this.resetSongEditor();
                if (project.notMember) {
                    showJoinGroupPrompt();
                }
                SequencerActivity.this.setActiveSong(null, 0, false);
            }

            @Override
            public void onSongSelected(SongDetails selectedSong, float buffer_pos) {
                // Muted song indices are cleared before the new song is made active.
                project.nativeGroup.ClearMutedSongIndicies();

                SequencerActivity.this.setActiveSong(selectedSong, buffer_pos, true);
                NoteLengthsFragment noteLenFrag = SequencerActivity.this.getNoteLenFragment();
                if (noteLenFrag != null) {
                    noteLenFrag.setSongMode(true);
                    noteLenFrag.refresh();
                }
            }
        });
    }

    /**
     * Without a current loop this does nothing, and the live piano is not refreshed.
     */
    private void setMicToMidi(boolean on) {
        LoopNative loop = project.getCurrentLoop();
        if (loop != null) {
            loop.setMicToMidiState(on);
            LivePianoFragment livePianoFrag = getSynthPianoFragment();
            if (livePianoFrag != null) {
                livePianoFrag.refreshMicToMidi();
            }
        }
    }
}
