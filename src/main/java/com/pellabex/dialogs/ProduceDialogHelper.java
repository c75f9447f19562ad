/*
 * Builds an in-layout dialog in which the user picks an instrument category and a loop playback
 * type for the current loop, then produces it, clears everything or cancels. show() inflates the
 * dialog into the sequencer activity's background layout, looks up every child view, wires click
 * handlers and fires the default loop-type selection. From then on onClick updates the selected
 * instrument and loop type, and highlightSelected, unhighlightPrevious and updateLoopTypeViews
 * restyle the views. Producing, clearing and dismissing are reported through
 * ProduceDialogListener. show() must run before any other instance method, because it assigns
 * every view field they touch.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageViewWithText;
import com.pellabex.customui.dialogviews.PassDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetUserNameTask;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class ProduceDialogHelper implements View.OnClickListener {
    private final String logTag = "PassDialog";
    private Context context;
    private FrameLayout backgroundLayout;
    private PassDialogView passDialogView;
    private TextView bassText, percussionText, instrumentText, padText, soundFxText, synthText, vocalText, fxText;
    private MyImageViewWithText loopButton, oneshotButton, livePlayButton;
    private ProgressBar progressBar;
    private GroupHandler project;
    /**
     * Both flags start false and are passed to onDismiss, so a dismissal by tapping the background
     * reports (false, false).
     */
    private boolean confirmed = false;
    private boolean cancelled = false;
    /**
     * When true, the accept button shows a not-allowed message instead of producing;
     * requestProposal sets it from the fetched profile.
     */
    private boolean proposing = false;
    /**
     * True from the start of a proposal request until its onSuccess runs; while true, accept only
     * shows a please-wait message.
     */
    private boolean awaitingResponse = false;
    private ImageView iconView;
    /**
     * Instrument codes 0 percussion, 1 bass, 2 synth, 3 instrument, 4 pad, 5 sound fx, 6 vocal and
     * 11 fx; loop codes 0 loop, 1 oneshot and 2 live play.
     */
    private int instrumentType, previousInstrumentType, loopType;
    private boolean hideLoopOptions, proposeLoop, alreadyProduced, editable;
    /**
     * Set false in show() when the current loop's measure count fails the power-of-two test, which
     * makes the Loop and Oneshot buttons show a message instead of selecting.
     */
    private boolean measuresPowerOfTwo = true;
    private ProduceDialogListener listener;

    /**
     * Callbacks receive the final selection on produce, a clear-all request, and the
     * confirmed/cancelled flags once the view has been removed.
     */
    public interface ProduceDialogListener{
        void onProduce(int instrumentType, int loopType);
        void onClearAll();
        void onDismiss(boolean confirmed, boolean cancelled);
    }

    public ProduceDialogHelper(Context context, GroupHandler project, int instrumentType, int loopType,
                               boolean hideLoopOptions, boolean proposeLoop, boolean alreadyProduced,
                               boolean editable, ProduceDialogListener listener){
        this.context = context;
        this.project = project;
        this.listener = listener;
        this.instrumentType = instrumentType;
        this.loopType = loopType;
        // -1 matches no case in unhighlightPrevious, so nothing is reset until a first selection
        // has been recorded.
        this.previousInstrumentType = -1;
        this.hideLoopOptions = hideLoopOptions;
        this.proposeLoop = proposeLoop;
        this.alreadyProduced = alreadyProduced;
        this.editable = editable;
    }

    /**
     * Fetches the user's profile on the task executor; its listener runs when the task finishes
     * and sets the flags the accept button checks.
     */
    private void requestProposal(final ApplicationClass app){
        new GetUserNameTask(context, app.getApiClient(), null, app.getUserName(), false,
                new GetUserNameTask.GetUserNameListener() {
                    @Override
                    public void onSuccess(UserProfile currentProfile) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Clearing the wait flag here lets the accept button reach the proposing
                        // check.
                        awaitingResponse = false;
                        //producing is not allowed if the returned profile lists the current user
                        if (currentProfile != null) {
                            if (currentProfile.getBlockedUsers() != null) {
                                // Producing is refused when the current user's id is in the
                                // profile's blocked list; a null profile or a null list both allow
                                // it.
                                if(currentProfile.getBlockedUsers().contains(app.getCurrentUserId())){
                                    proposing = true;
                                }else{
                                    proposing = false;
                                }
                            }else{
                                proposing = false;
                            }
                        } else{
                            proposing = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure only the progress bar is hidden and an error message shown;
                        // neither flag is changed here.
                        progressBar.setVisibility(View.INVISIBLE);
                        DialogHelper.showMessage(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Returns the label of previousInstrumentType to its resting state (scale 1, default colour,
     * no shadow); codes outside the listed set, including the initial -1, change nothing.
     */
    private void unhighlightPrevious(){

        int defaultTextColor = ContextCompat.getColor(context, R.color.offwhite3);

        switch(previousInstrumentType){
            case 0:
                percussionText.animate().scaleX(1.f).scaleY(1.f).start();
                percussionText.setTextColor(defaultTextColor);
                percussionText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 1:
                bassText.animate().scaleX(1.f).scaleY(1.f).start();
                bassText.setTextColor(defaultTextColor);
                bassText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 2:
                synthText.animate().scaleX(1.f).scaleY(1.f).start();
                synthText.setTextColor(defaultTextColor);
                synthText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 3:
                instrumentText.animate().scaleX(1.f).scaleY(1.f).start();
                instrumentText.setTextColor(defaultTextColor);
                instrumentText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 4:
                padText.animate().scaleX(1.f).scaleY(1.f).start();
                padText.setTextColor(defaultTextColor);
                padText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 5:
                soundFxText.animate().scaleX(1.f).scaleY(1.f).start();
                soundFxText.setTextColor(defaultTextColor);
                soundFxText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 6:
                vocalText.animate().scaleX(1.f).scaleY(1.f).start();
                vocalText.setTextColor(defaultTextColor);
                vocalText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
            case 11:
                fxText.animate().scaleX(1.f).scaleY(1.f).start();
                fxText.setTextColor(defaultTextColor);
                fxText.setShadowLayer(0.f, 0, 0, Color.TRANSPARENT);
                break;
        }
    }

    /**
     * Enlarges the label for instrumentType to 1.55x with the category colour and a black drop
     * shadow, and swaps the shared icon to that category's drawable. Unknown codes leave every
     * view as it is.
     */
    private void highlightSelected(){
        switch(instrumentType){
            case 0:
                percussionText.animate().scaleX(1.55f).scaleY(1.55f).start();
                percussionText.setTextColor(ContextCompat.getColor(context, R.color.percussion));
                percussionText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_perc);
                break;
            case 1:
                bassText.animate().scaleX(1.55f).scaleY(1.55f).start();
                bassText.setTextColor(ContextCompat.getColor(context, R.color.bass));
                bassText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_bass);
                break;
            case 2:
                synthText.animate().scaleX(1.55f).scaleY(1.55f).start();
                synthText.setTextColor(ContextCompat.getColor(context, R.color.synth));
                synthText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_synth);
                break;
            case 3:
                instrumentText.animate().scaleX(1.55f).scaleY(1.55f).start();
                instrumentText.setTextColor(ContextCompat.getColor(context, R.color.instrument));
                instrumentText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_instr);
                break;
            case 4:
                padText.animate().scaleX(1.55f).scaleY(1.55f).start();
                padText.setTextColor(ContextCompat.getColor(context, R.color.pad));
                padText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_pad);
                break;
            case 5:
                soundFxText.animate().scaleX(1.55f).scaleY(1.55f).start();
                soundFxText.setTextColor(ContextCompat.getColor(context, R.color.soundfx));
                soundFxText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_soundfx);
                break;
            case 6:
                vocalText.animate().scaleX(1.55f).scaleY(1.55f).start();
                vocalText.setTextColor(ContextCompat.getColor(context, R.color.vocal));
                vocalText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_vocal);
                break;
            case 11:
                fxText.animate().scaleX(1.55f).scaleY(1.55f).start();
                fxText.setTextColor(ContextCompat.getColor(context, R.color.automation));
                fxText.setShadowLayer(4.f, 5.f, 5.f, Color.BLACK);
                iconView.setBackgroundResource(R.drawable.instr_fx);
                break;
        }
    }

    /**
     * The chosen button gets full alpha at scale 1 and the other two get 0.3 alpha at scale 0.7;
     * any loopType other than 0, 1 or 2 leaves the buttons untouched.
     */
    private void updateLoopTypeViews(){
        switch (loopType){
            case 0:
                loopButton.setAlpha(1.0f);
                oneshotButton.setAlpha(0.3f);
                livePlayButton.setAlpha(0.3f);
                loopButton.animate().scaleX(1.0f).scaleY(1.0f).start();
                oneshotButton.animate().scaleX(0.7f).scaleY(0.7f).start();
                livePlayButton.animate().scaleX(0.7f).scaleY(0.7f).start();
                break;
            case 1:
                loopButton.setAlpha(0.3f);
                oneshotButton.setAlpha(1.0f);
                livePlayButton.setAlpha(0.3f);
                oneshotButton.animate().scaleX(1.0f).scaleY(1.0f).start();
                loopButton.animate().scaleX(0.7f).scaleY(0.7f).start();
                livePlayButton.animate().scaleX(0.7f).scaleY(0.7f).start();
                break;
            case 2:
                loopButton.setAlpha(0.3f);
                oneshotButton.setAlpha(0.3f);
                livePlayButton.setAlpha(1.0f);
                oneshotButton.animate().scaleX(0.7f).scaleY(0.7f).start();
                loopButton.animate().scaleX(0.7f).scaleY(0.7f).start();
                livePlayButton.animate().scaleX(1.0f).scaleY(1.0f).start();
                break;
        }
    }

    /**
     * Gives a short haptic tick unless the user has turned it off in the app preferences.
     */
    private void vibrateIfEnabled(){

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Without a vibrator service there is nothing to do, so the method returns before reading
        // preferences.
        if(v == null)
            return;

        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The preference defaults to true, so vibration is on until the user stores false.
        boolean vib = prefs.getBoolean("PrefVibOnTouch", true);

        if(vib) {
            // From API 26 a 15 ms one-shot at amplitude 200 is used; older devices fall back to
            // the 30 ms duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException e) {

                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * Shared handler for the eight instrument labels and the three loop-type buttons. A loop-type
     * click leaves instrumentType unchanged, so previous equals current and only the highlight is
     * reapplied.
     */
    public void onClick(final View v){

        // Recorded before the switch, so unhighlightPrevious can reset the label that was selected
        // before this click.
        previousInstrumentType = instrumentType;

        switch(v.getId()) {
            case R.id.Bass:
                instrumentType = 1;
                break;
            case R.id.Percussion:
                instrumentType = 0;
                break;
            case R.id.Instrument:
                instrumentType = 3;
                break;
            case R.id.Pad:
                instrumentType = 4;
                break;
            case R.id.SoundFx:
                instrumentType = 5;
                break;
            case R.id.Synth:
                instrumentType = 2;
                break;
            case R.id.Vocal:
                instrumentType = 6;
                break;
            case R.id.FX:
                instrumentType = 11;
                break;
            case R.id.Loop:
                // Loop and Oneshot are allowed only for power-of-two measure counts; otherwise
                // loopType is kept and a message explains why.
                if(measuresPowerOfTwo) {
                    loopType = 0;
                    updateLoopTypeViews();
                }else{
                    DialogHelper.showMessage(context, context.getString(R.string.measures_pwr_of_two), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.Oneshot:
                if(measuresPowerOfTwo) {
                    loopType = 1;
                    updateLoopTypeViews();
                }else{
                    DialogHelper.showMessage(context, context.getString(R.string.measures_pwr_of_two), Toast.LENGTH_LONG).show();
                }
                break;
            // Live play has no measure restriction and is always selectable.
            case R.id.LivePlay:
                loopType = 2;
                updateLoopTypeViews();
                break;
        }
        // The new label is highlighted first; the old one is reset only when it differs, because
        // resetting the same code would undo the highlight just applied.
        highlightSelected();
        if(previousInstrumentType != instrumentType)
            unhighlightPrevious();
    }

    /**
     * The view is removed before the listener runs, so onDismiss sees the dialog already gone from
     * the layout.
     */
    public void dismiss(){
        backgroundLayout.removeView(passDialogView);
        if (listener != null) {
            listener.onDismiss(confirmed, cancelled);
        }
    }

    /**
     * Requires context to be a SequencerActivity, since it is cast to one to find the layout that
     * hosts the dialog.
     */
    public void show(){
        backgroundLayout = ((SequencerActivity) context).findViewById(R.id.seqBackgroundLayout);

        passDialogView = new PassDialogView(context);

        FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        passDialogView.setId(R.id.ProduceDialog);

        passDialogView.setLayoutParams(layoutParams);

        float appElevation = context.getResources().getDimension(R.dimen.dialog_elevation);
        // Raising translationZ to the dialog elevation draws the dialog above sibling views in the
        // background layout.
        passDialogView.setTranslationZ(appElevation);

        backgroundLayout.addView(passDialogView);

        RelativeLayout fadeLayout = passDialogView.findViewById(R.id.Background);

        final ApplicationClass app = (ApplicationClass)context.getApplicationContext();

        // Assets are prepared only for a loop that has not been produced yet.
        if(!alreadyProduced)
            app.prepareProduceAssets();

        // Tapping the faded background dismisses without setting either flag.
        fadeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ImageView acceptIcon = passDialogView.findViewById(R.id.Produce);
        final ImageView clearAll = passDialogView.findViewById(R.id.ClearAll);
        final ImageView waveIcon = passDialogView.findViewById(R.id.WaveIcon);
        final TextView acceptText = passDialogView.findViewById(R.id.ProduceText);
        final TextView clearAllText = passDialogView.findViewById(R.id.ClearAllText);

        //use the gold wave icon
        if(app.getUserProfile().getPurchasedPasses() == -2) {
            // A purchased-pass value of -2 selects the gold wave icon; the same test picks the
            // first icon of the info dialog.
            waveIcon.setImageResource(R.drawable.wave_icon_gold);
        }

        //set top text
        TextView topText = passDialogView.findViewById(R.id.TextTop);
        TextView measuresLabel = passDialogView.findViewById(R.id.TotalMeasures);

        // The label shows the project's summed loop measures against a cap of 400, or 800 with
        // extended measures; for example 120 measures with the extension reads "… 120 / 800".
        int measures = project.sumLoopMeasures();

        int max = 400;

        if(app.hasExtendedMeasures())
            max = 800;

        measuresLabel.setText(context.getString(R.string.total_measures) + " " + Integer.toString(measures) + " / " + Integer.toString(max));

        progressBar = passDialogView.findViewById(R.id.ProgBar);

        if(project.loopDirty) {
            topText.setText(context.getString(R.string.update_loop));
        }else if(proposeLoop && !alreadyProduced) {
            // A proposal sets both gating flags before the request starts, so accept is held back
            // until requestProposal's onSuccess clears awaitingResponse and recomputes proposing.
            topText.setText(context.getString(R.string.propose_loop));
            progressBar.setVisibility(View.VISIBLE);
            proposing = true;
            awaitingResponse = true;
            requestProposal(app);
        }else if(alreadyProduced){
            // For an already produced loop the extra line is shown, plus a shortfall notice when
            // the group has a point limit above the user's points; for example 40 points against a
            // limit of 100 shows the limit 100.
            TextView textBelow = passDialogView.findViewById(R.id.TextBelow);
            textBelow.setVisibility(View.VISIBLE);
            if(project.groupData.getHasPointLimit()){
                if(app.getUserProfile().getPoints() < project.groupData.getPointLimit()) {
                    TextView textBelowBelow = passDialogView.findViewById(R.id.TextBelowBelow);
                    textBelowBelow.setText(context.getString(R.string.not_enough_points) + " " + Integer.toString(project.groupData.getPointLimit()) + " " + context.getString(R.string.points2));
                    textBelowBelow.setVisibility(View.VISIBLE);
                }
            }
        }

        TextView loopsLeftText = passDialogView.findViewById(R.id.LoopsLeftText);

        // Remaining loop credits are hidden for a dirty loop or with unlimited loops; any negative
        // purchased-pass value shows the locale's infinity symbol, and otherwise the remaining
        // pass count is shown.
        if(project.loopDirty){
            loopsLeftText.setVisibility(View.INVISIBLE);
            waveIcon.setVisibility(View.INVISIBLE);

        }else {
            UserProfile userProfile = app.getUserProfile();
            if(app.hasUnlimitedLoops()) {
                loopsLeftText.setVisibility(View.INVISIBLE);
                waveIcon.setVisibility(View.INVISIBLE);
            }else if (userProfile.getPurchasedPasses() < 0) {
                loopsLeftText.setText(DecimalFormatSymbols.getInstance().getInfinity());
            } else {
                loopsLeftText.setText(Integer.toString(userProfile.getTotalRemainingPasses()));
            }
        }

        // These lookups must come before the default selection below, because callOnClick reaches
        // highlightSelected, which uses these fields and iconView.
        bassText = passDialogView.findViewById(R.id.Bass);
        percussionText = passDialogView.findViewById(R.id.Percussion);
        instrumentText = passDialogView.findViewById(R.id.Instrument);
        padText = passDialogView.findViewById(R.id.Pad);
        soundFxText = passDialogView.findViewById(R.id.SoundFx);
        synthText = passDialogView.findViewById(R.id.Synth);
        vocalText = passDialogView.findViewById(R.id.Vocal);
        fxText = passDialogView.findViewById(R.id.FX);
        iconView = passDialogView.findViewById(R.id.Icon);

        bassText.setOnClickListener(this);
        instrumentText.setOnClickListener(this);
        padText.setOnClickListener(this);
        percussionText.setOnClickListener(this);
        soundFxText.setOnClickListener(this);
        synthText.setOnClickListener(this);
        vocalText.setOnClickListener(this);
        fxText.setOnClickListener(this);

        //get loop playback behavior option image buttons
        loopButton = passDialogView.findViewById(R.id.Loop);
        oneshotButton = passDialogView.findViewById(R.id.Oneshot);
        livePlayButton = passDialogView.findViewById(R.id.LivePlay);

        // With loop options hidden the three buttons get no listener, so they cannot be clicked.
        if(!hideLoopOptions) {
            loopButton.setOnClickListener(this);
            oneshotButton.setOnClickListener(this);
            livePlayButton.setOnClickListener(this);
        }

        // The default button's callOnClick below runs onClick only when a listener is attached, so
        // with loop options hidden no default is applied and loopType stays as passed in. A null
        // default, from a loopType outside 0 to 2, skips the call.
        MyImageViewWithText defaultImageView = null;

        // The bit test x & (x - 1) == 0 holds for powers of two: 8 & 7 = 0 passes, while 6 & 5 = 4
        // fails and forces live play. A count of 0 also passes.
        int loopMeasures = project.getCurrentLoop().getLoopMeasures();
        //loop and oneshot types need a power of two measure count
        if((loopMeasures & (loopMeasures - 1)) == 0) {
            switch (loopType) {
                case 0:
                    defaultImageView = loopButton;
                    break;
                case 1:
                    defaultImageView = oneshotButton;
                    break;
                case 2:
                    defaultImageView = livePlayButton;
                    break;
            }
        }else{
            // The flag is cleared before callOnClick, and the live play case does not check it, so
            // the forced default still selects.
            defaultImageView = livePlayButton;
            measuresPowerOfTwo = false;
        }
        //select default option
        if(defaultImageView != null)
            defaultImageView.callOnClick();

        ImageView cancelIcon = passDialogView.findViewById(R.id.CancelButton);

        // Cancel is wired only when loop options are shown; it marks the dismissal as cancelled.
        if(!hideLoopOptions) {
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrateFeedback();
                    cancelled = true;
                    dismiss();
                }
            });
        }

        // Accept checks awaitingResponse first, then proposing, and calls onProduce followed by
        // dismiss only when neither blocks.
        acceptIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hideLoopOptions)
                    vibrateFeedback();

                // Set before both checks, so a later dismissal reports confirmed even when this
                // click was refused.
                confirmed = true;

                if(awaitingResponse){
                    DialogHelper.showMessage(context, context.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    return;
                }

                if(proposing){
                    DialogHelper.showMessage(context, context.getString(R.string.not_allowed), Toast.LENGTH_LONG).show();
                }else {
                    if (listener != null) {
                        listener.onProduce(instrumentType, loopType);
                    }
                    dismiss();
                }
            }
        });

        //show or hide the clear all option
        if(hideLoopOptions){
            // Hidden clear-all views get no click handler.
            clearAll.setVisibility(View.INVISIBLE);
            clearAllText.setVisibility(View.INVISIBLE);
        }else {
            clearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a clear-all tap does nothing, not even dismiss.
                    if (listener != null) {
                        listener.onClearAll();
                        dismiss();
                    }
                }
            });
        }

        // A non-editable dialog overrides whatever top text was chosen above and hides credits,
        // clear-all and the accept caption; the accept button itself keeps its handler.
        if(!editable){
            topText.setText(context.getString(R.string.change_loop_type));
            loopsLeftText.setVisibility(View.INVISIBLE);
            waveIcon.setVisibility(View.INVISIBLE);
            clearAll.setVisibility(View.INVISIBLE);
            clearAllText.setVisibility(View.INVISIBLE);
            acceptText.setVisibility(View.INVISIBLE);
        }

        ImageView infoView = passDialogView.findViewById(R.id.Info);

        if(!editable){
            infoView.setVisibility(View.INVISIBLE);
        }else {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Icons and descriptions are matched by position, so each of the five icons
                    // needs its description at the same index.
                    List<Integer> iconIdList = new ArrayList<>();
                    List<String> descriptionList = new ArrayList<>();

                    if(app.getUserProfile().getPurchasedPasses() == -2)
                        iconIdList.add(R.drawable.wave_icon_gold);
                    else
                        iconIdList.add(R.drawable.g_icon_color);

                    iconIdList.add(R.drawable.accept_icon);
                    iconIdList.add(R.drawable.loop_icon);
                    iconIdList.add(R.drawable.loop_oneshot_icon);
                    iconIdList.add(R.drawable.play_icon);

                    descriptionList.add(context.getString(R.string.loop_credits_desc));
                    descriptionList.add(context.getString(R.string.produce_desc));
                    descriptionList.add(context.getString(R.string.play_type_loop_desc));
                    descriptionList.add(context.getString(R.string.play_type_oneshot_desc));
                    descriptionList.add(context.getString(R.string.play_type_live_play));

                    new InfoDialog(context,
                            context.getString(R.string.sel_type_title), iconIdList, null,
                            descriptionList);
                }
            });
        }

        // The listener removes itself on the first layout pass so it runs once; the highlight is
        // then reapplied 200 ms later, after the view has been laid out.
        passDialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                passDialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The handler is bound to the calling thread's looper, so the delayed highlight
                // runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightSelected();
                    }
                }, 200);
            }
        });
    }

    /**
     * All click feedback goes through this method, which defers to the preference-checked
     * vibration.
     */
    private void vibrateFeedback(){
        vibrateIfEnabled();
    }
}
