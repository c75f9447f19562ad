package com.pellabex.grouploop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyLinearProgBar;
import com.pellabex.customui.PinkNoiseButton;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SingleKnobBig;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.sampleeditor.SampleEditorFragment;
import com.pellabex.settings.AboutSampsFragment;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import views.LoopProject;
import fileexplorer.FileExplorerFragment;
import app.fx.FxFragment;
import app.instrument.InstrSelectorFragment;
import java.util.List;
import pager.SequencerPagerAdapter;
import app.ui.AnalyzerFragment;
import app.ui.KeyboardStateDetector;
import ui.MeterFragment;
import ui.ProposalFragment;
import ui.Track;
import views.SyncIconSeq;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {
    public static final String IntroFragTag = "IntroFragTag";
    /**
     * The string value, not the constant name, is what findFragmentByTag matches, so it must stay
     * identical to the tag used when this fragment is added, including fragments the manager
     * restores after the activity is recreated.
     */
    public static final String MainEditorFragTag = "MainEditoFragTag";
    public static final String SongEditorFragTag = "SongEditorFragTag";

    private static final String MembersFragTag = "MembersFragTag";
    private static final String MemberLoopsFragTag = "MemberLoopsFragTag";
    private static final String MyDialogFragTag = "MyDialogFragTag";
    private static final String PianoFragTag = "PianoFragTag";
    private static final String SamplerFragTag = "SamplerFragTag";
    private static final String SampEditorFragTag = "SampEditorFragTag";
    private static final String LooperFragTag = "LooperFragTag";
    private static final String ChooseSongFragTag = "ChooseSongFragTag";
    private static final String FileExplorerFragTag = "FileExplorerFragTag";

    private static final String ChatFragTag = "ChatFragTag";
    private static final String AddFriendFragTag = "AddFriendFragTag";
    private static final String CommentFragTag = "CommentFragTag";

    private static final String AnalyzerFragTag = "AnalyzerFragTag";

    private static final String FXFragTag = "FXFragTag";

    private static final String AboutSampsFragTag = "AboutSampsFragTag";
    private static final String InstrFragTag = "InstrFragTag";

    public static final String NOTE_LEN_FRAG_TAG = "NoteLenFragTag";

    private static final String SYNTH_FRAG_TAG = "SynthFragTag";

    public static final String SynthPianoFragTag = "SynthPianoFragTag";

    /**
     * Each getter below returns the fragment attached under its tag, or null when none is
     * attached. The casts throw ClassCastException if a fragment of another type was added under
     * the same tag.
     */
    public AnalyzerFragment getAnalyzerFragment(){

        FragmentManager fm = getSupportFragmentManager();

        AnalyzerFragment retVal = (AnalyzerFragment)fm.findFragmentByTag(SequencerActivity.AnalyzerFragTag);


        return retVal;
    }

    public ChatFragment getChatFragment(){

        FragmentManager fm = getSupportFragmentManager();

        ChatFragment retVal = (ChatFragment)fm.findFragmentByTag(SequencerActivity.ChatFragTag);


        return retVal;
    }

    public ChooseSongFragment getChooseSongFragment(){

        FragmentManager fm = getSupportFragmentManager();

        ChooseSongFragment retVal = (ChooseSongFragment)fm.findFragmentByTag(SequencerActivity.ChooseSongFragTag);

        return retVal;
    }

    public CommentFragment getCommentFragment(){

        FragmentManager fm = getSupportFragmentManager();

        CommentFragment retVal = (CommentFragment)fm.findFragmentByTag(SequencerActivity.CommentFragTag);

        return retVal;
    }

    public RecordFragment getSamplerFragment(){

        FragmentManager fm = getSupportFragmentManager();

        RecordFragment retVal = (RecordFragment)fm.findFragmentByTag(SequencerActivity.SamplerFragTag);

        return retVal;
    }

    public SongEditorFragment getSongEditorFragment(){

        FragmentManager fm = getSupportFragmentManager();

        SongEditorFragment retVal = (SongEditorFragment)fm.findFragmentByTag(SequencerActivity.SongEditorFragTag);

        return retVal;
    }

    /**
     * Returns a plain Fragment with no cast, so callers must check its type themselves.
     */
    public Fragment getSynthFragment(){

        FragmentManager fm = getSupportFragmentManager();

        Fragment retVal = fm.findFragmentByTag(SequencerActivity.SYNTH_FRAG_TAG);

        return retVal;
    }

    public FxFragment getFxFragment(){

        FragmentManager fm = getSupportFragmentManager();

        FxFragment retVal = (FxFragment)fm.findFragmentByTag(SequencerActivity.FXFragTag);

        return retVal;
    }

    public FileExplorerFragment getFileExplorerFragment(){

        FragmentManager fm = getSupportFragmentManager();

        FileExplorerFragment retVal = (FileExplorerFragment)fm.findFragmentByTag(SequencerActivity.FileExplorerFragTag);

        return retVal;
    }

    public InstrSelectorFragment getInstrFragment(){

        FragmentManager fm = getSupportFragmentManager();

        InstrSelectorFragment retVal = (InstrSelectorFragment)fm.findFragmentByTag(SequencerActivity.InstrFragTag);

        return retVal;
    }

    public AboutSampsFragment getAboutFragment(){

        FragmentManager fm = getSupportFragmentManager();

        AboutSampsFragment retVal = (AboutSampsFragment)fm.findFragmentByTag(SequencerActivity.AboutSampsFragTag);

        return retVal;
    }

    public com.pellabex.grouploop.NoteLengthsFragment getNoteLenFragment(){

        FragmentManager fm = getSupportFragmentManager();

        com.pellabex.grouploop.NoteLengthsFragment retVal = (com.pellabex.grouploop.NoteLengthsFragment)fm.findFragmentByTag(SequencerActivity.NOTE_LEN_FRAG_TAG);

        return retVal;
    }

    /**
     * Like getSynthFragment, this returns an uncast Fragment.
     */
    public Fragment getAddFriendFragment(){

        FragmentManager fm = getSupportFragmentManager();

        Fragment retVal = fm.findFragmentByTag(SequencerActivity.AddFriendFragTag);

        return retVal;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop(){

        super.onStop();
    }

    public IntroFragment getIntroFragment(){

        FragmentManager fm = getSupportFragmentManager();

        IntroFragment retVal = (IntroFragment)fm.findFragmentByTag(SequencerActivity.IntroFragTag);

        return retVal;
    }

    public LivePianoFragment getSynthPianoFragment(){

        FragmentManager fm = getSupportFragmentManager();

        LivePianoFragment retVal = (LivePianoFragment)fm.findFragmentByTag(SequencerActivity.SynthPianoFragTag);

        return retVal;
    }

    public LooperFragment getLooperFragment(){

        FragmentManager fm = getSupportFragmentManager();

        LooperFragment retVal = (LooperFragment)fm.findFragmentByTag(SequencerActivity.LooperFragTag);

        return retVal;
    }

    public MainEditorFragment getMainEditorFragment(){

        FragmentManager fm = getSupportFragmentManager();

        MainEditorFragment retVal = (MainEditorFragment)fm.findFragmentByTag(SequencerActivity.MainEditorFragTag);

        return retVal;
    }

    public MembersFragment getMembersFragment(){

        FragmentManager fm = getSupportFragmentManager();

        MembersFragment retVal = (MembersFragment)fm.findFragmentByTag(SequencerActivity.MembersFragTag);

        return retVal;
    }

    public UserLoopsFragment getMemberLoopsFragment(){

        FragmentManager fm = getSupportFragmentManager();

        UserLoopsFragment retVal = (UserLoopsFragment)fm.findFragmentByTag(SequencerActivity.MemberLoopsFragTag);

        return retVal;
    }

    public MyDialogFragment getMyDialogFragment(){

        FragmentManager fm = getSupportFragmentManager();

        MyDialogFragment retVal = (MyDialogFragment)fm.findFragmentByTag(SequencerActivity.MyDialogFragTag);

        return retVal;
    }

    public PianoGridFragment2 getPianoFragment(){

        FragmentManager fm = getSupportFragmentManager();

        PianoGridFragment2 retVal = (PianoGridFragment2)fm.findFragmentByTag(SequencerActivity.PianoFragTag);

        return retVal;
    }

    public SampleEditorFragment getSampleEditorFragment(){

        FragmentManager fm = getSupportFragmentManager();

        SampleEditorFragment retVal = (SampleEditorFragment)fm.findFragmentByTag(SequencerActivity.SampEditorFragTag);

        return retVal;
    }

    private long currentPosition;

    private SharedPreferences prefs;

    private ActionBarPeakIndicatorView peakIndicator;

    private ApplicationClass app;

    private GroupHandler project;

    private LoopProject audioEngine;

    private MyLinearProgBar progressBar;

    private ProposalFragment mixerView;

    private KeyboardStateDetector drawerPresenter;

    private MeterFragment meterFragment;

    private Scrubber scrubber;

    private PinkNoiseButton pinkNoiseButton;

    private SingleKnobBig volumeKnob;

    private long lastActionTime;
    private long lastSaveTime;
    private long startTime;

    private int lastItemIndex;

    private ProduceDialogHelper dialog;

    private long lastActivityTime;

    private MyVerticalViewPager viewPager;
    private SequencerPagerAdapter pagerAdapter;

    private List<Track> tracks;

    private EditText titleEdit;
    private TextView titleView;

    private MyImageView stopButton;
    private MyImageView playButton;

    private MyImageView imageView;

    private boolean loadingLoop;

    private MyImageView bottomImage;
    private MyImageView footerImage;

    private SyncIconSeq syncIcon;

    private MyImageView actionImage;

    private String pendingName;

    /**
     * Starts at 0, meaning no action is pending until one is assigned.
     */
    private int pendingAction = 0;

    private boolean isPlaying = false;

    private boolean isLooping = false;

    private boolean isMuted = false;

    private boolean actionLocked = false;

    private boolean isCountIn = false;

    private boolean isDirty = false;

    private boolean drawerOpen = false;

    private boolean firstRun = true;

    private boolean secondDrawerOpen = false;

    private boolean isMidiConnected = false;

    private boolean isEditable = false;

    private boolean finishing = false;

    private boolean loopMode = false;

    private boolean editMode = false;

    private boolean isRecording = false;

    private boolean backPressLocked = false;

    private boolean dirty = false;

    private boolean introBlocked = false;

    private boolean isSaving = false;

    private boolean isExporting = false;

    private boolean isLoaded = false;

    /**
     * Stays null until transactions are queued, so readers must check for null before using it.
     */
    private List<androidx.fragment.app.z_2> pendingTransactions = null;

    /**
     * Starts at 0 so that the first back press is never measured against an earlier one.
     */
    private long lastBackPressTime = 0L;

    private boolean isPaused = false;

    private boolean isShowingDialog = false;

    private int lastPosition = 0;

    private void showCannotSaveDialog() {
        DialogHelper.showOptionsDialog(
                this,
                getString(R.string.cannot_save),
                getString(R.string.more_info),
                new DialogHelper.ResultListener() {
                    @Override
                    public void onConfirm() {
                        // The confirm callback can arrive after the activity has been destroyed,
                        // and a dialog needs a live activity window, so the follow-up dialog is
                        // shown only while the activity still exists.
                        if (!isDestroyed()) {
                            // Explain the listen-only mode
                            new GoodDialog(SequencerActivity.this, getString(R.string.listen_only), getString(R.string.not_a_member_desc), false, false);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Waits 500 ms before dismissing. The fragment is looked up when the delay ends rather than
     * captured now, so whatever note-length fragment is attached at that moment is dismissed, and
     * nothing happens if it is already gone.
     */
    private void dismissNoteLenLater() {
        // A Handler built without a Looper binds to the calling thread's Looper, so this must be
        // called from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NoteLengthsFragment noteLenFragment = getNoteLenFragment();

                if(noteLenFragment != null){
                    noteLenFragment.dismiss();
                }
            }
        }, 500L);
    }

    private void enableAudioEngine(){

        app.setAudioEngineEnabled(true);
    }

    /**
     * Reacts to headset plug broadcasts. A state of 0 means unplugged and 1 means plugged in, and
     * any other value is ignored.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            // This literal is the platform's headset-plug action, and only that action is handled.
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {

                // A missing extra reads as -1, which matches neither branch below, so the
                // broadcast is ignored.
                int intValue = intent.getIntExtra("state", -1);

                if ( intValue == 0 ) // headset unplugged
                {
                    // On unplug the recorder's live flags are reset. This is skipped when no
                    // sampler fragment is attached.
                    RecordFragment rf = getSamplerFragment();

                    if (rf!=null) rf.resetLiveFlags();
                } else if (intValue == 1) {

                    // Each link may be null before a project or its native group exists. The
                    // stream is restarted only once the group reports it is ready to mix, so a
                    // plug event during loading does not restart a stream that is not running.
                    if (project!=null) { // headset plugged in: restart the stream
                        if (project.nativeGroup!=null){
                            if (project.nativeGroup.getReadyToMix()) {
                                project.nativeGroup.RestartStream();
                            }
                        }
                    }
                }
            }
        }
    }


}
