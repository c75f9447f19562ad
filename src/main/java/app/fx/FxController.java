/*
 * Builds and drives the effects screen for one FX channel, chosen by mode from the group, a given
 * loop or the selected track, and passes each edit from the fragment on to the native engine. The
 * constructor picks the channel and builds the effect-name list. showFxFragment then pushes the
 * fragment onto the back stack and installs a listener whose callbacks queue engine updates
 * through the group's native object. In group mode, edits set needsUpdate. When the fragment's
 * view is destroyed, saveFxState copies each active processor's state into the current member's
 * data and uploads it. addAllowedFeature records unlocked features on the member, loop or track,
 * depending on mode.
 */
package app.fx;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.NoteLengthsFragment;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.BaseProcessor;
import com.pellabex.lib.audio.nativeaudio.FX;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import dialogs.GoodDialog;

import app.model.CollabGroup;
import app.model.KeySettings;
import app.model.MemberProfile;
import app.model.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tasks3.UpdateMemfoAsync;

import app.autosave.UserDiskWriter;

/**
 * Handles the FX fragment and holds the FX channel of the group, a loop or the selected track.
 */

public class FxController {

    private final String tag = "FX Frag Handler";

    private Context context;
    /**
     * Besides choosing the channel, the sequencer's native group carries every engine update
     * message sent by the fragment callbacks, whatever the mode.
     */
    private GroupHandler sequencer;
    //mode: 0 group, 1 loop, 2 track
    private int mode;
    /**
     * Read and written by every callback; it stays null if mode is outside 0 to 2, because the
     * switch has no default.
     */
    private FXChannel fxChannel;
    private UserProfile editor;
    private ApplicationClass app;
    private FxCallback callback;
    private List<String> fxNames;

    /**
     * Set only in group mode by the move, toggle, remove and parameter callbacks, and cleared at
     * the start of saveFxState; it decides whether destroying the fragment's view triggers a save.
     */
    boolean needsUpdate;

    /**
     * The fxChannel argument is used only in mode 1; modes 0 and 2 take the channel from the
     * sequencer, so in mode 2 a track must already be selected when this runs.
     */
    public FxController(Context context, UserProfile editor, GroupHandler sequencer, int mode, FXChannel fxChannel) {
        this.context = context;
        this.editor = editor;
        this.app = (ApplicationClass)context.getApplicationContext();
        this.sequencer = sequencer;
        this.mode = mode;
        this.needsUpdate = false;

        switch (mode) {
            case 0:
                this.fxChannel = sequencer.nativeGroup.getFxChannel();
                break;
            case 1:
                this.fxChannel = fxChannel;
                break;
            case 2:
                this.fxChannel = sequencer.getSelectedTrack().getFxChannel();
                break;
        }

        loadFxNames(context);
    }

    /**
     * The order built here is what the fragment lists, and indexOf on it gives the row positions
     * used by the move and remove callbacks. For example, engine names C, A, Parametric EQ, B sort
     * to A, B, C, Parametric EQ and then become Parametric EQ, A, B, C.
     */
    private void loadFxNames(Context context) {
        fxNames = new ArrayList<>();
        for (int i = 0; i < NativeAudioEngine.GetFXCount(); i++) {
            fxNames.add(NativeAudioEngine.GetFXName(i));
        }

        // Sort all items alphabetically
        Collections.sort(fxNames);

        // Move parametric EQ to the front
        String parametricEqName = NativeAudioEngine.GetFXName(FX.FXNames.FX_PARAMETRIC_EQ.swigValue());
        // Removing before inserting at index 0 keeps one copy of the EQ name instead of two.
        fxNames.remove(parametricEqName);
        fxNames.add(0, parametricEqName);
    }

    /**
     * In group mode the feature goes into the member's list, which is created if null and kept
     * free of duplicates. In loop and track modes it is stored on the native loop or the selected
     * track. Nothing is stored if the member or track is not found.
     */
    private void addAllowedFeature(int feature) {
        if (mode == 0) {
            // Group mode - save allowed features to member
            MemberProfile editorData = sequencer.findSongData(app.getCurrentUserId());
            if (editorData != null) {
                if (editorData.getAllowedFeatures() == null) {
                    editorData.setAllowedFeatures(new ArrayList<>());
                }

                if (!editorData.getAllowedFeatures().contains(feature)) {
                    editorData.getAllowedFeatures().add(feature);
                }
            }
            // Runs even when no member was found; saveFxState then clears needsUpdate and returns
            // on its own checks.
            saveFxState();
        } else if (mode == 1) {
            // Loop mode
            LoopNative currentLoop = fxChannel.getLoop();
            if (!currentLoop.CheckHasAllowedFeature(feature)) {
                currentLoop.AddAllowedFeature(feature);
            }
        } else if (mode == 2) {
            // Track mode
            LoopNative loopNative = sequencer.getCurrentLoop();
            TrackNative track = loopNative.GetSelectedTrack();
            if (track != null) {
                if (!track.CheckHasAllowedFeature(feature)) {
                    track.AddAllowedFeature(feature);
                }
            }
        }
    }

    /**
     * Expects context to be a SequencerActivity. The listener is attached right after commit,
     * which only schedules the transaction, so it is in place before the fragment's callbacks run.
     */
    public void showFxFragment() {
        // Show fx frag
        FragmentTransaction ft = ((SequencerActivity) context).getSupportFragmentManager().beginTransaction();

        FxFragment fxFragment = FxFragment.newInstance(mode);
        ft.replace(R.id.seqBackgroundLayout, fxFragment, "FXFragTag");
        ft.addToBackStack("FXFragTag");
        ft.commit();

        // Looked up once and captured by the callbacks; if it is missing or detached by then, the
        // callbacks search for it again by the same tag.
        NoteLengthsFragment noteLengthsFragment = (NoteLengthsFragment)((AppCompatActivity)context).
                getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

        fxFragment.setFxListener(new FxFragment.FxFragmentListener() {
            @Override
            public void onSlidersDismissed() {
                // Runs addFx, then decrements the beat-cast count and writes the profile
                // asynchronously; the guard stops at zero, so a count of 1 becomes 0 and later
                // dismissals write nothing.
                addFx();

                // Decrement the beat-cast count value
                if(app.getUserProfile().getBeatCastCount() > 0) {
                    app.getUserProfile().setBeatCastCount(app.getUserProfile().getBeatCastCount() - 1);
                    UserDiskWriter userDiskWriter =
                            new UserDiskWriter(context, app.getUserProfile());
                    userDiskWriter.saveUserAsync(true);
                }
            }

            @Override
            public void onResumed() {
                // Reports the mode, fills the list with nothing preselected, opens the EQ sliders
                // and then switches the note-lengths fragment into its FX state, flagged as group
                // or not.
                if (callback != null) {
                    callback.onModeChanged(mode);
                }

                // Select EQ to start
                String dialogstring = NativeAudioEngine.GetFXName(FX.FXNames.FX_PARAMETRIC_EQ.swigValue());

                fxFragment.setupEffects(sequencer, fxNames, editor, fxChannel, null);

                // Start EQ effect
                fxFragment.showEffect(fxChannel, dialogstring);

                if (noteLengthsFragment != null && noteLengthsFragment.isAdded()) {
                    noteLengthsFragment.applyFxState(true, mode == 0);
                } else if (context != null) {
                    NoteLengthsFragment foundFragment =(NoteLengthsFragment)((AppCompatActivity)context).
                            getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
                    if (foundFragment != null) {
                        foundFragment.applyFxState(true, mode == 0);
                    }
                }
            }

            @Override
            public void onViewDestroyed() {
                // Saving happens only when a group-mode edit marked the state as changed since the
                // last save.
                if (needsUpdate) {
                    saveFxState();
                }

                if (callback != null) {
                    callback.onReset();
                }

                if (noteLengthsFragment != null && noteLengthsFragment.isAdded()) {
                    noteLengthsFragment.applyFxState(false, mode == 0);
                } else if (context != null) {
                    NoteLengthsFragment foundFragment =(NoteLengthsFragment)((SequencerActivity)context).
                            getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
                    if (foundFragment != null) {
                        foundFragment.applyFxState(false, mode == 0);
                    }
                }

                // In loop mode, if the edited loop is no longer the current one, an open dialog of
                // type 1 receives callCallback(0).
                if (mode == 1) {
                    if (fxChannel.getLoop() != null && !fxChannel.getLoop().getIsCurrentLoop()) {
                        // Loop is no longer current, notify the open dialog
                        MyDialogFragment dialog = (MyDialogFragment)((SequencerActivity)context).
                                getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");
                        if (dialog != null) {
                            if (dialog.getDialogType() == 1) {
                                dialog.callCallback(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onEffectMoved(String effectName, int position) {
                if (mode == 0) {
                    needsUpdate = true;
                }

                // Update effect order
                int key = NativeAudioEngine.GetFXKeyWithName(effectName);

                sequencer.nativeGroup.setUpdate_fx_channel(fxChannel);
                sequencer.nativeGroup.setUpdate_fx_position(key);
                sequencer.nativeGroup.setUpdate_fx_active(true);
                sequencer.nativeGroup.setUpdate_fx_order_pos(position);
                sequencer.nativeGroup.SetUpdateFXFlag(true);

                // Get viewholder for old location, and update check box
                int origPos = fxNames.indexOf(effectName);
                FXListAdapter.FXListViewHolder fromViewHolder = fxFragment.getEffectViewHolder(origPos);
                if (fromViewHolder != null) {
                    fromViewHolder.checkBox.setChecked(true);
                }
            }

            @Override
            public void onEffectToggled(String effectName, boolean state) {
                if (mode == 0) {
                    needsUpdate = true;
                }

                // Sent change effect state message to engine
                int key = NativeAudioEngine.GetFXKeyWithName(effectName);
                sequencer.nativeGroup.setUpdate_fx_channel(fxChannel);
                sequencer.nativeGroup.setUpdate_fx_position(key);
                sequencer.nativeGroup.setUpdate_fx_active(state);
                sequencer.nativeGroup.SetUpdateFXFlag(true);

                // Feature tracking applies only to non-premium users with a negative account
                // status; only the EQ maps to feature 1, and every other effect gives 0 and is
                // skipped.
                if (context != null && !app.isPremium() && app.getUserProfile().getAccountStatus() < 0) {
                    // Eq checkbox toggled
                    boolean isEq = effectName.equals("Parametric EQ");
                    int feature = isEq ? 1 : 0;

                    if (feature != 0) {
                        addAllowedFeature(feature);
                    }
                }
            }

            @Override
            public void onEffectInfoClicked(String effectName) {
                // The description array is indexed by engine FX key, so it needs one entry per
                // key, in key order.
                String[] descriptions = context.getResources().getStringArray(R.array.fxdesc);
                int fxKey = NativeAudioEngine.GetFXKeyWithName(effectName);

                GoodDialog dialog = new GoodDialog(context, NativeAudioEngine.GetFXName(fxKey),
                        descriptions[fxKey], false, true);
                dialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }

            @Override
            public void onEffectRemoved(String effectName) {
                // Sends the same message as a toggle with active set to false, then unticks the
                // effect's row.
                if (mode == 0) {
                    needsUpdate = true;
                }

                // Remove from fx channel
                int key = NativeAudioEngine.GetFXKeyWithName(effectName);
                sequencer.nativeGroup.setUpdate_fx_channel(fxChannel);
                sequencer.nativeGroup.setUpdate_fx_position(key);
                sequencer.nativeGroup.setUpdate_fx_active(false);
                sequencer.nativeGroup.SetUpdateFXFlag(true);

                // Get viewholder, and update check box
                int origPos = fxNames.indexOf(effectName);
                FXListAdapter.FXListViewHolder viewHolder = fxFragment.getEffectViewHolder(origPos);
                if (viewHolder != null) {
                    viewHolder.checkBox.setChecked(false);
                }
            }

            @Override
            public void onEffectSelected(String effectName) {
                // Show sliders for selected effect
                fxFragment.showEffect(fxChannel, effectName);
            }

            @Override
            public void onParamsChanged() {
                // Only marks group state as changed; parameter values are read from the processors
                // later by saveFxState.
                if (mode == 0) {
                    needsUpdate = true;
                }
            }
        });
    }

    /**
     * The EQ feature is unlocked and an EQ processor added only at user level 3, and only if the
     * FX fragment is found by its tag. In every case the sequencer autosaves with the add_fx
     * label.
     */
    public void addFx() {
        int feature = 0;
        int key = -1;

        // Auto add parametric EQ when the user level is 3
        if (app.userLevel == 3) {
            feature = 1;
            key = FX.FXNames.FX_PARAMETRIC_EQ.swigValue();
        }

        if (feature != 0) {
            addAllowedFeature(feature);
        }

        // Start EQ effect as default
        if (key != -1) {
            FxFragment fxFragment = (FxFragment)((SequencerActivity) context).
                    getSupportFragmentManager().findFragmentByTag("FXFragTag");
            if (fxFragment != null) {
                String dialogstring = NativeAudioEngine.GetFXName(key);
                // The EQ is added to the channel before setupEffects, so the rebuilt list shows it
                // as present and preselected.
                fxChannel.addFX(key);
                fxFragment.setupEffects(sequencer, fxNames, editor, fxChannel, dialogstring);

                fxFragment.showEffect(fxChannel, dialogstring);
                fxFragment.scrollToEffect(dialogstring, fxNames.indexOf(dialogstring));
            }
        }

        sequencer.autoSave(context, true, context.getString(R.string.add_fx),
                true, true);
    }

    // Saves the current FX settings to this member's data
    public void saveFxState() {
        // Cleared before the early returns, so non-members, non-group modes and missing member
        // data all end up not dirty.
        needsUpdate = false;

        if (sequencer.notMember) {
            return;
        }

        if (mode != 0)
            return;

        ApplicationClass app = (ApplicationClass)context.getApplicationContext();
        MemberProfile editorData = sequencer.findSongData(app.getCurrentUserId());

        if (editorData == null) {
            return;
        }

        List<KeySettings> effectSettings = new ArrayList<>();

        //get all keys still active
        int fxcnt = fxChannel.GetFXOrderCnt();
        float[] fxKeys = new float[fxcnt];
        fxChannel.GetKeys(fxKeys, fxcnt);

        ArrayList<Integer> keysInUse = new ArrayList<>();
        for (int j = 0; j < fxcnt; j++) {
            if (fxKeys[j] != -1) {
                keysInUse.add((int)fxKeys[j]);
            }
        }

        for (Integer key : keysInUse){
            BaseProcessor processor = fxChannel.getProcessor(key);

            int cnt = processor.GetCnt();
            float[] state = new float[cnt];
            processor.GetState(state, cnt);

            List<Float> effectState = new ArrayList<>();

            for (int s = 0; s < cnt; s++) {
                float thisState = state[s];
                // Non-finite values are stored as 0, so the saved lists hold only finite numbers.
                if (Float.isNaN(thisState) || Float.isInfinite(thisState)) {
                    thisState = 0f;
                }
                effectState.add(thisState);
            }

            // Save settings for this effect
            KeySettings thisEffectSettings = new KeySettings();
            thisEffectSettings.setSettings(effectState);
            thisEffectSettings.setKey(key);
            thisEffectSettings.setCnt(cnt);

            effectSettings.add(thisEffectSettings);
        }

        // Replaces the member's whole previous list with the effects active now.
        editorData.setMasterFxSettings(effectSettings);

        // Uploads only when the current user is in the group's member ids; both upload callbacks
        // are empty.
        if (sequencer.groupData.getMemberIds() != null) {
            if (sequencer.groupData.getMemberIds().contains(app.getCurrentUserId())) {
                // Update group member info
                UpdateMemfoAsync task = new UpdateMemfoAsync(context, app.getApiClient(),
                        app.getCurrentUserId(), false, new UpdateMemfoAsync.UpdateMemfoCallback() {
                    @Override
                    public void onSuccess(CollabGroup thisGroup) {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                task.execute(sequencer.groupData);
            }
        }
    }

    /**
     * The callback may stay null; every use checks it first.
     */
    public void setCallback(FxCallback callback) {
        this.callback = callback;
    }

    /**
     * onModeChanged fires when the fragment resumes and onReset after its view is destroyed.
     */
    public interface FxCallback {
        void onReset();
        void onModeChanged(int mode);
    }
}
