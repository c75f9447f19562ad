package com.pellabex.grouploop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.midi.MidiDevice;
import android.media.midi.MidiOutputPort;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SequencerDrawerMenu;
import com.pellabex.customui.TrackPropertiesView;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import dialogs.MeasuresDialog2;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import app.model.CollabGroup;
import app.model.SongDetails;
import app.tasks3.BlurBackgroundAsync3;
import app.tasks3.CacheLoopsTask;
import ui.MeterFragment;
import app.ui.PromptManager;
import ui.ProposalFragment;
import app.ui.StringPair;
import ui.Track;

public class SequencerActivity extends LangSupportActivity implements DialogListenerHost.DialogListener, View.OnTouchListener {

   private SharedPreferences prefs;
   private HeadsetPlugReceiver headsetReceiver;
   private ActionBarPeakIndicatorView peakIndicator;
   private ApplicationClass app;
   private GroupHandler project;
   private CacheLoopsTask sessionHelper;
   private ExitConfirmDialog progressDialog;
   private MeterFragment meterFragment;
   private ProposalFragment mixerView;
   private Scrubber scrubber;
   private long lastActionTime;
   private ProduceDialogHelper dialog;
   private long startTime;
   private MyVerticalViewPager viewPager;
   public int mode;
   private List<Track> tracks;
   public int currentPage;
   private TextView titleView;
   private MyImageView actionImage;
   private boolean busy;
   private String pendingName;
   private boolean editMode = false;
   private boolean loadingLoop = false;
   private boolean wantsMIDI = false;
   private boolean drawerOpen = false;
   private boolean loopLoaded = false;
   private boolean actionLocked = false;
   private boolean autoScroll = true;
   private boolean isLooping = false;
   private boolean backPressedOnce = false;
   private boolean isMuted = false;
   private boolean firstRun = true;
   private boolean isPlaying = false;
   private boolean finishing = false;
   private boolean engineWarningShown = false;
   private List<androidx.fragment.app.z_2> pendingTransactions = null;

   private class HeadsetPlugReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         // The "state" extra is 0 on unplug and 1 on plug. A missing extra gives -1, which falls
         // to default and does nothing.
         if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            int state = intent.getIntExtra("state", -1);
            switch (state) {
               // Unplug only resets live flags, and only if the sampler fragment is present.
               case 0:
                  RecordTrackFragment recordTrackFragment = getSamplerFragment();
                  if (recordTrackFragment != null) {
                     recordTrackFragment.resetLiveFlags();
                  }
                  break;
               // The stream is restarted only when a handler and engine exist and the engine is
               // ready to mix.
               case 1:
                  if (getGroupHandler(SequencerActivity.this) != null && getGroupHandler(SequencerActivity.this).audioEngine != null && getGroupHandler(SequencerActivity.this).audioEngine.getReadyToMix()) {
                     getGroupHandler(SequencerActivity.this).audioEngine.RestartStream();
                  }
                  break;
               default:
            }
         }
      }
   }

   /**
    * A full-size clickable view is added on top before any blur, so touches to the layout beneath
    * go to it even when the heap check skips the blur.
    */
   private void blurBackground() {
      FrameLayout backgroundLayout = (FrameLayout) findViewById(R.id.seqBackgroundLayout);

      View mf = new View(this);
      FrameLayout.LayoutParams pr = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT);
      mf.setLayoutParams(pr);
      mf.setId(R.id.BlurredView);
      mf.setClickable(true);
      backgroundLayout.addView(mf);

      // Only blur when the native heap can hold a full ARGB copy of the layout
      long totalMemorySize = backgroundLayout.getWidth() * backgroundLayout.getHeight() * 4;
      // Example: a 1080×1920 layout needs 1080 × 1920 × 4 = 8,294,400 bytes. getNativeHeapSize
      // reports the native heap's size, not its free space.
      if (new Long(Debug.getNativeHeapSize()) > totalMemorySize) {
         BlurBackgroundAsync3 tsk = new BlurBackgroundAsync3(this, backgroundLayout, mf);
         tsk.executeOnExecutor(CoroutineAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
   }

   /**
    * The overload warning needs load above 1.0, no user action for more than 10 s, and an engine
    * that is not caching loops.
    */
   private void checkEngineLoad(float engineLoad) {
      if (engineWarningShown) return;

      if (engineLoad > 1.0f) {
         long timeSinceLastAction = System.currentTimeMillis() - lastActionTime;
         if (timeSinceLastAction > 10000) { // 10 sec timeout

            if (project.audioEngine.GetIsCaching()) return;

            // Show the warning at most five times
            boolean shouldShow = false;
            if (prefs != null) {
               int shownCount = prefs.getInt("PrefEngineWrkng", 0);
               // Stored counts 0 through 4 pass, so the warning appears in at most five instances.
               // The count is written before the dialog is shown.
               if (shownCount <= 4) {
                  shouldShow = true;
                  prefs.edit().putInt("PrefEngineWrkng", shownCount + 1).apply();
               }
            } else {
               // Without prefs there is no counter, so every instance may show the warning once.
               shouldShow = true; // fallback if prefs null
            }

            if (shouldShow) {
               // This is set before showing, so later load reports in the same instance never
               // stack a second dialog.
               engineWarningShown = true;
               com.pellabex.customui.DialogHelper.showOptionsDialog(
                       this,
                       getString(R.string.engine_maxed),
                       getString(R.string.settings),
                       new com.pellabex.customui.DialogHelper.ResultListener() {
                          @Override
                          public void onNegative() { }

                          @Override
                          public void onPositive() {
                             // The steps are ordered by delay: drawer menu first if absent, the
                             // sliding drawer view opened at 600 ms, then the settings page at
                             // 1000 ms.
                             SequencerDrawerMenu dr = SequencerActivity.getDrawerMenu(SequencerActivity.this);
                             if (dr == null) {
                                SequencerActivity.openDrawer(SequencerActivity.this);
                             }
                             Handler handler1 = new Handler();
                             handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   SequencerDrawerMenu drawer = (SequencerDrawerMenu) findViewById(R.id.SeqSlidingDrawer);
                                   if (drawer != null) drawer.open();
                                }
                             }, 600);
                             handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   SequencerActivity.openSettingsPage(SequencerActivity.this);
                                }
                             }, 1000);
                          }
                       });
            }
         }
      }
   }

   /**
    * getView() may return null for text toasts, in which case the default look is kept.
    */
   private void showStyledToast(String message) {
      Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
      LinearLayout linearLayout = (LinearLayout) toast.getView();
      if (linearLayout != null) {
         linearLayout.setBackground(null);
         linearLayout.setBackgroundColor(Color.TRANSPARENT);
         TextView textView = (TextView) linearLayout.getChildAt(0);
         textView.setTextColor(Color.WHITE);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
      }
      toast.show();
   }

   /**
    * Caching runs on its own thread to keep it off the UI thread. Loops marked never_cache only
    * get their wave built.
    */
   private void cacheLoopAsync(final LoopNative loop) {
      new Thread() {
         @Override
         public void run() {
            if (loop.getNever_cache()) {
               loop.BuildLoopWave(false, false);
            } else {
               loop.CacheLoop(false, false, true, true);
            }
         }
      }.start();
   }

   /**
    * openOutputPort exists from API 23 (M). Below that, outPort stays null, so an attached device
    * shows neither the icon nor the error toast.
    */
   private void setMidiDeviceState(boolean isAttached, MidiDevice midiDevice) {
      if (isAttached && midiDevice != null) {
         int APIVersion = Build.VERSION.SDK_INT;
         MidiOutputPort outPort = null;
         if (APIVersion >= Build.VERSION_CODES.M) {
            outPort = midiDevice.openOutputPort(0);
         }

         if (outPort != null) {
            ImageView midiIcon = (ImageView) findViewById(R.id.MidiIcon);
            if (midiIcon != null) {
               midiIcon.setVisibility(View.VISIBLE);
            }

            PromptManager prompt = new PromptManager(SequencerActivity.this);
            prompt.showMidiDevicePrompt();
         }
      } else {
         if (isAttached) {
            showStyledToast(getString(R.string.could_not_open_MIDI_device));
         }
         ImageView midiIcon = (ImageView) findViewById(R.id.MidiIcon);
         if (midiIcon != null) {
            midiIcon.setVisibility(View.GONE);
         }
         TrackPropertiesView trackPropertiesView = (TrackPropertiesView) findViewById(R.id.InstrProps);
         if (trackPropertiesView != null) {
            trackPropertiesView.setMidiControlAttached(false);
         }
      }
   }

   /**
    * This toggles: an existing dialog is dismissed and cleared, otherwise a new one is built whose
    * confirm closes the group.
    */
   private void showCloseGroupDialog() {
      if (progressDialog != null) {
         progressDialog.dismiss();
         progressDialog = null;
      } else {
         progressDialog = new ExitConfirmDialog(this, getString(R.string.close_group), getString(R.string.progress_lost), true, true);
         progressDialog.setListener(new ExitConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
               SequencerActivity.closeGroup(SequencerActivity.this, true);
            }
         });
      }
   }

   /**
    * Without an audio engine nothing is cached. The helper is cleared on both finish and cancel,
    * so it is non-null only while a task is outstanding.
    */
   private void startLoading() {
      if (project.audioEngine == null) return;

      sessionHelper = new CacheLoopsTask(this, project, new CacheLoopsTask.CacheLoopsListener() {
         @Override
         public void onFinished() {
            SequencerActivity.setSessionHelper(SequencerActivity.this, null);
         }

         @Override
         public void onCanceled() {
            SequencerActivity.setSessionHelper(SequencerActivity.this, null);
         }
      });

      sessionHelper.executeOnExecutor(CoroutineAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
   }

   private void setCountInEnabled(boolean isEnabled) {
      NoteLengthsFragment noteLenFragment = getNoteLenFragment();
      if (noteLenFragment != null) {
         if (isEnabled) {
            noteLenFragment.enableCountIn();
         } else {
            noteLenFragment.disableCountIn();
         }
      }
   }

   private void showMeasuresDialog() {
      // The old count is captured here and passed with the new one to changeMeasures.
      final int measures = project.getNumMeasures();
      new MeasuresDialog2(this, measures).setListener(new MeasuresDialog2.MeasuresListener() {
         @Override
         public void onCancel() {
         }

         @Override
         public void onMeasuresSelected(int newMeasures) {
            SequencerActivity.changeMeasures(SequencerActivity.this, measures, newMeasures);
         }
      });
   }

   /**
    * Only an existing group the user has not been added to can report unsaved changes, and only if
    * the selected loop has events or changed instruments.
    */
   private boolean hasUnsavedChanges() {
      if (project == null) return false;
      if (project.getSelectedLoop() == null) return false;
      if (project.group.getIsNewGroup()) return false;
      return !project.group.getAddNames().contains(app.getUserName())
              && (project.getSelectedLoop().HasEvents() || project.getSelectedLoop().HasChangedInstruments());
   }

   private void hideSystemUi() {
      if (getNavBarInteractionMode() != 2) {
         final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
         if (windowInsetsController == null) {
            return;
         }
         windowInsetsController.e(2);
         windowInsetsController.a(WindowInsetsCompat.Type.c());
         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
   }

   /**
    * A second press within 2000 ms saves and exits. The delayed reset clears the flag after that
    * window.
    */
   private void handleBackPress() {
      if (backPressedOnce) {
         saveAndExit(true);
      } else {
         backPressedOnce = true;
         com.pellabex.customui.DialogHelper.showMessageWithProgress(this, getString(R.string.double_back_to_exit), (int) 1).show();
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               SequencerActivity.setBackPressedOnce(SequencerActivity.this, false);
            }
         }, 2000);
      }
   }

   /**
    * Returns false after a toast and saveAndExit when the handler, engine, selected loop or user
    * is missing. Callers must stop on false.
    */
   private boolean initProject() {
      lastActionTime = System.currentTimeMillis();
      pendingTransactions = new ArrayList<>();
      GroupHandler groupHandler = app.getGroupHandler();
      project = groupHandler;
      if (groupHandler != null && groupHandler.audioEngine != null && groupHandler.getSelectedLoop() != null && app.getUserProfile() != null) {
         project.openTime = System.currentTimeMillis();
         viewPager = (MyVerticalViewPager) findViewById(R.id.MyVertViewPager);
         project.audioEngine.setZoom_level(1);
         tracks = new ArrayList<>();

         // Track scale: 28 or more tracks gives 7.0, 18 to 27 gives 6.0, fewer gives 5.0.
         int trackCount = project.getTrackCount();
         if (trackCount >= 28) {
            app.setTrackScale(1, 7.0F);
         } else if (trackCount >= 18) {
            app.setTrackScale(1, 6.0F);
         } else {
            app.setTrackScale(1, 5.0F);
         }

         // mode and currentPage always get the same value. Mode 2 is used for new groups, while
         // PrefShowIntro2 is still true, or when a loop is already opened. Otherwise the song list
         // decides between 3 and 1.
         if (!project.group.getIsNewGroup() && !prefs.getBoolean("PrefShowIntro2", true)) {
            if (project.openedLoop == null) {
               List<SongDetails> songs = project.songs;
               if (songs != null && songs.size() > 0) {
                  // Keep the selected song only if it still exists and has parts
                  boolean hasSelectedSong = false;
                  if (project.selectedSongId != null) {
                     List<SongDetails> allSongs = project.songs;
                     if (allSongs != null) {
                        for (SongDetails song : allSongs) {
                           if (song.getId() != null && song.getId().equals(project.selectedSongId)) {
                              if (song.getParts() != null && song.getParts().size() > 0) {
                                 project.songMode = true;
                                 hasSelectedSong = true;
                              } else {
                                 project.selectedSongId = null;
                              }
                              break;
                           }
                        }
                     }
                  }
                  // This also covers a selected id that matched no song in the list.
                  if (!hasSelectedSong) {
                     project.selectedSongId = null;
                  }
                  // Without a valid selected song, the first song decides: if it has parts, song
                  // mode is used (mode 3) with no selected id; if not, mode 1 opens the default
                  // loop.
                  if (!hasSelectedSong && (project.songs.get(0).getParts() == null || project.songs.get(0).getParts().size() <= 0)) {
                     mode = 1;
                     currentPage = 1;
                     project.setOpenedLoop(project.group.getDefaultLoop());
                  } else {
                     project.songMode = true;
                     mode = 3;
                     currentPage = 3;
                  }
               } else {
                  mode = 1;
                  currentPage = 1;
                  project.setOpenedLoop(project.group.getDefaultLoop());
               }
            } else {
               mode = 2;
               currentPage = 2;
            }
         } else {
            mode = 2;
            currentPage = 2;
         }

         // After this there is always at least one song, even when song selection was skipped.
         if (project.songs == null) {
            project.songs = new ArrayList<>();
         }
         if (project.songs.size() == 0) {
            addDefaultSong();
         }
         headsetReceiver = new HeadsetPlugReceiver();
         registerHeadsetReceiver();
         // Loop setup runs only for non-shared projects with no opened loop. Otherwise the
         // existing loop is reused and counted as loaded.
         if (!project.isSharedLoop && project.openedLoop == null) {
            setupLoop(true);
         } else {
            project.getSelectedLoop().ResetSelectedTrack();
            loopLoaded = true;
         }
         return true;
      }
      showStyledToast(getString(R.string.stuff_changed));
      saveAndExit(false);
      return false;
   }

   /**
    * A visible live piano is closed through a back press, and note lengths are reset, before
    * anything else.
    */
   private void startMixdown() {
      LivePianoFragment pianoFragment = (LivePianoFragment) getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
      if (pianoFragment != null && pianoFragment.isVisible()) {
         project.setLivePianoShown(false);
         onBackPressed();
      }

      NoteLengthsFragment noteLenFragment = getNoteLenFragment();
      if (noteLenFragment != null) {
         noteLenFragment.resetNoteLengths();
      }

      // With actions locked, loop 0 is loaded and saved directly and no produce dialog appears.
      if (actionLocked) {
         loadLoop(0, 0, false);
         finishLoopSave();
         return;
      }

      blurBackground();

      int loopType;
      // A shared loop's own type wins when set; otherwise the engine's common type is used.
      if (project.isSharedLoop && project.getSharedLoop().getLoopType() != null) {
         loopType = project.getSharedLoop().getLoopType();
      } else {
         loopType = project.audioEngine.getCommonType();
      }

      final boolean unpaid = project.isUnpaidMember(SequencerActivity.this);
      final boolean canEdit;

      // Unpaid members must be online. Otherwise count-in is turned off and the dialog is not
      // built.
      if (unpaid && !app.isNetworkAvailable()) {
         com.pellabex.customui.DialogHelper.showMessage(this, getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
         setCountInEnabled(false);
         return;
      }

      // canEdit is true when no loop can be added or the shared loop belongs to another user.
      // Otherwise it depends on pro status.
      if (!project.canAddLoop(this) || (project.isSharedLoop && !project.getSelectedLoop().getUserName().equals(app.getUserName()))) {
         canEdit = true;
      } else {
         canEdit = app.isPremium();
      }

      dialog = new ProduceDialogHelper(this,
              project,
              loopType,
              project.session.info.getId(),
              actionLocked,
              unpaid,
              canEdit,
              true,
              new ProduceDialogHelper.ProduceDialogListener() {

                 @Override
                 public void onProduce(int type, int RhythmId) {
                    SequencerActivity.clearProduceState(SequencerActivity.this);
                    SequencerActivity.onProduceRequested(SequencerActivity.this, type, RhythmId, unpaid);

                    // Without edit rights and outside the intro, producing switches to proposal
                    // state instead of refreshing.
                    if (canEdit || SequencerActivity.isIntroActive(SequencerActivity.this)) {
                       SequencerActivity.refreshAfterProduce(SequencerActivity.this);
                    } else {
                       SequencerActivity.setProposalState(SequencerActivity.this, true);
                    }
                 }

                 @Override
                 public void onClose(boolean isAdd, boolean isDouble) {
                    SequencerActivity.clearProduceState(SequencerActivity.this);
                    SequencerActivity.setBusy(SequencerActivity.this, false);

                    if (!isAdd && SequencerActivity.isIntroActive(SequencerActivity.this)) {
                       IntroFragment fragment = SequencerActivity.this.getIntroFragment();
                       if (fragment != null) {
                          fragment.finishNoteLenIntro();
                       }
                    }

                    if (isDouble) {
                       SequencerActivity.refreshTracks(SequencerActivity.this);
                    }

                    SequencerActivity.setProduceDialog(SequencerActivity.this, null);
                 }

                 @Override
                 public void onClearLoop() {
                    new GoodDialog(SequencerActivity.this, getString(R.string.clear_loop), getString(R.string.are_you_sure), true, true, getString(R.string.cancel), getString(R.string.clear)).setActionListener(new GoodDialog.ActionListener() {
                       @Override
                       public void onPositive() {
                          SequencerActivity.getApp(SequencerActivity.this).setPendingAction(true, 9);
                          SequencerActivity.setBusy(SequencerActivity.this, true);
                       }

                       @Override
                       public void onNegative() {
                       }
                    });
                 }
              });
      dialog.show();

      // The warning fires from the fourth proposal by this user name. The produce dialog is still
      // shown.
      if (project.proposalMode) {
         if (project.group.getProposers() != null && (Collections.frequency(project.group.getProposers(), app.getUserName()) > 3 || Collections.frequency(project.group.getProposers(), app.getUserProfile().getUserName()) > 3)) {
            com.pellabex.customui.DialogHelper.showMessage(this, getString(R.string.max_proposed_loops), Toast.LENGTH_LONG).show();
         }
      }
   }

   private boolean hasLoopContent() {
      // The range covers the whole loop from 0, measures × BYTES_PER_BAR long. FX instrument
      // tracks count as content even without events.
      int loopLength = project.audioEngine.getCurrentLoop().getLoopMeasures() * NativeAudioRenderer.BYTES_PER_BAR;
      return project.getSelectedLoop().HasLoopEventsInRange(0, loopLength) || project.getSelectedLoop().HasFXInstrumentTracks();
   }

   /**
    * Both a loadable handler and a complete project are required; otherwise the activity toasts
    * and exits.
    */
   private void prepareProject() {
      if (app.getGroupHandler() != null) {
         if (project != null && project.audioEngine != null && project.group != null && project.getSelectedLoop() != null && app.getUserProfile() != null) {
            setupUi();

            // New groups are saved at once. The switch to loop mode waits 350 ms and is skipped if
            // the activity was destroyed by then.
            if (project.group.getIsNewGroup()) {
               project.autoSave(SequencerActivity.this, true, "", true, true);
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (!SequencerActivity.this.isDestroyed()) {
                        SequencerActivity.getGroupHandler(SequencerActivity.this).switchToLoopMode(SequencerActivity.getApp(SequencerActivity.this).getUserName(), SequencerActivity.this.getNoteLenFragment());
                        SequencerActivity.showProjectReady(SequencerActivity.this);
                     }
                  }
               }, 350);
            } else if (project.proposalMode) {
               project.autoSave(SequencerActivity.this, true, "", true, true);
            }

            // The engine is marked ready before onProjectPrepared runs. The headset receiver
            // restarts the stream only once this flag is set.
            project.audioEngine.setReadyToMix(true);
            onProjectPrepared();

            if (project.proposalMode) {
               showNotEnoughPointsMessage();
            }

            if (project.hasMissingLoops && !project.proposalMode && project.missingLoops != null && !isDestroyed()) {
               PromptManager prompt = new PromptManager(SequencerActivity.this);
               prompt.showMissingLoops(project.missingLoops);
            }

            if (app != null) {
               if (project != null && !project.group.getIsNewGroup()) {
                  CollabGroup group = project.group;
                  // && binds tighter than ||, so this reads as: (user is in the add list and the
                  // group is either not private or has more than one member) or the user is
                  // invited. Either case syncs projects and posts an entry notice.
                  if (group.getAddNames() != null && (!group.getPrivacyModePrivate() || group.getAddNames().size() > 1) && group.getAddNames().contains(app.getUserName())
                          || group.getInvitedNames() != null && group.getInvitedNames().contains(app.getUserName())) {
                     app.syncUserProjects(true, false, null);

                     if (project.pendingLoops != null) {
                        // The entry notice carries the local time in short format.
                        Date mdA = new Date();
                        DateFormat mdf = DateFormat.getTimeInstance(DateFormat.SHORT);
                        String myTime = getString(R.string.has_entered_project) + " @" + mdf.format(mdA);
                        project.pendingLoops.add(new StringPair(app.getUserName(), myTime));
                     }
                  }
               }
            }
            return;
         }
      }
      showStyledToast(getString(R.string.stuff_changed));
      saveAndExit(false);
   }

   private void showPurchaseSampleDialog(final String pack) {

      GoodDialog bd = new GoodDialog(SequencerActivity.this, getString(R.string.need_purchase_sample_title), getString(R.string.need_purchase_sample_desc), true, true, getString(R.string.cancel), getString(R.string.buy), true, (int) ContextCompat.getColor(SequencerActivity.this, R.color.new_white), (int) ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
      bd.setActionListener(new GoodDialog.ActionListener() {
         @Override
         public void onPositive() {
            // A purchase in progress blocks a second one; busy is cleared instead.
            if (!SequencerActivity.getApp(SequencerActivity.this).isBusyPurchasing()) {
               SequencerActivity.getApp(SequencerActivity.this).purchase(pack);
            } else {
               SequencerActivity.setBusy(SequencerActivity.this, false);
            }
         }

         @Override
         public void onNegative() {
            SequencerActivity.setBusy(SequencerActivity.this, false);
         }
      });
   }

   private void showDescriptionDialog() {
      if (project.group.getNotes() != null && project.group.getNotes().length() > 0) {
         new GoodDialog(this, "", project.group.getNotes(), false, true);
      }
   }

   private void showSampleCreditsDialog(final int id) {
      String needThis = getString(R.string.you_need) + " " + Integer.toString(id);
      String text = getString(R.string.sample_credits_desc) + "\n\n" + getString(R.string.buy_sampler_desc_normal) + "\n\n" + getString(R.string.or) + "\n\n" + getString(R.string.watch_ad_for_one) + "\n" + (needThis);
      String buyTxt = "";
      // The store price labels the buy button when available; otherwise the generic text is used.
      if (app.getPrice("lunarlabs.bandpass.samples.promo.50").length() > 0) {
         buyTxt = app.getPrice("lunarlabs.bandpass.samples.promo.50");
      } else {
         buyTxt = getString(R.string.get_it);
      }

      GoodDialog bd = new GoodDialog(this, "", text, true, true, getString(R.string.watch_ad), buyTxt, true, (int) ContextCompat.getColor(this, R.color.new_white), (int) ContextCompat.getColor(this, R.color.lightgreen));
      bd.setActionListener(new GoodDialog.ActionListener() {
         @Override
         public void onNegative() {
            // The ad and purchase paths both back off and clear busy when a purchase is already
            // underway. Dismissal clears busy too.
            if (!SequencerActivity.getApp(SequencerActivity.this).isBusyPurchasing()) {
               SequencerActivity.getApp(SequencerActivity.this).showRewardedAd(SequencerActivity.this, 2, 0);
            } else {
               SequencerActivity.setBusy(SequencerActivity.this, false);
            }
         }

         @Override
         public void onPositive() {
            if (!SequencerActivity.getApp(SequencerActivity.this).isBusyPurchasing()) {
               SequencerActivity.getApp(SequencerActivity.this).purchaseSampleCredits();
            } else {
               SequencerActivity.setBusy(SequencerActivity.this, false);
            }
         }
      });
      bd.setDismissListener(new GoodDialog.DismissListener() {
         @Override
         public void onDismiss() {
            SequencerActivity.setBusy(SequencerActivity.this, false);
         }
      });
   }

}
