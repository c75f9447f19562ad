/*
 * Shows the properties of one FX instrument track and lists the loops attached to its instrument.
 * Both constructors run initViews, which inflates the layout, finds the child views, applies the
 * asset font, wires the click handlers and takes the loop lookup object from the application.
 * setLoopTrack then fills those views from a TrackNative and rebuilds the attached loop list
 * behind an animated adapter. If the track or its FX instrument is absent, it asks the listener to
 * close instead. Header clicks are forwarded to the TrackPropsInterface listener given by
 * setListener.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.adapters.AnimatedRecyclerAdapter;
import com.pellabex.customui.buttons.InfoButton;
import dialogs.RenameDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.FXInstrument;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.TrackPropsInterface;

import java.util.ArrayList;
import java.util.List;

import app.fx.AttachLoopAdapter;

/**
 * Properties view for an FX instrument track: shows its name, icon and state
 * and lists the loops attached to the instrument.
 */
public class FXInstrPropertiesView extends TrackPropertiesView implements View.OnClickListener{

    private final String logTag = "FXInstrPropsView";

    private ApplicationClass app;

    TextView nameText;
    private InstrIconView iconView;
    private TextView missingText;
    private ImageView infoButton;
    TextView noLoopsText;
    private ImageView editButton;
    private ImageView removeButton;
    private ImageView addLoopButton;
    private ImageView fxButton;
    private ImageView actionButton;
    private TextView mutedText;

    /**
     * Set from the track on each successful setLoopTrack; while true, the edit button shows a
     * toast instead of calling onEditClicked.
     */
    private boolean missing;

    private RecyclerView loopList;
    private LinearLayoutManager layoutManager;
    /**
     * Created once in initViews, then cleared and refilled by each setLoopTrack before being
     * passed to a new AttachLoopAdapter.
     */
    List<LoopNative> attachedLoops;

    /**
     * Taken from the application's action notifier in initViews and used to turn attached loop ids
     * into LoopNative objects.
     */
    com.pellabex.grouploop.ActionNotifier loopRepo;

    /**
     * Assigned only after a track and its FX instrument pass the null checks; showRenameDialog
     * reads its name, so a name click expects setLoopTrack to have succeeded first.
     */
    TrackNative trackNative;

    TrackPropsInterface listener;

    public FXInstrPropertiesView(Context context) {
        super(context);

        initViews(context);
    }

    public FXInstrPropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    @Override
    public void setListener(TrackPropsInterface listener) {
        this.listener = listener;
    }

    @Override
    public void setLoopTrack(TrackNative track) {
        // A null track shows a toast and asks the listener to close, leaving every view as it was.
        if (track == null) {
            MyToast.makeText(getContext(),getContext().getString(R.string.eff_track_missing_toast),Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        FXInstrument fx = track.GetFXInstrument();
        // A track without an FX instrument is handled exactly like a missing track.
        if (fx == null) {
            MyToast.makeText(getContext(),getContext().getString(R.string.eff_track_missing_toast),Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onClose();
            }
            return;
        }

        trackNative = track;

        // The missing and muted markers are set from the track on every call, so a view
        // reused for another track does not keep them.
        if (track.getIsMissing()) {
            missingText.setVisibility(View.VISIBLE);
            missing = true;
        } else {
            missingText.setVisibility(View.GONE);
            missing = false;
        }
        if (track.getIsMuted()) {
            mutedText.setVisibility(View.VISIBLE);
        } else {
            mutedText.setVisibility(View.GONE);
        }
        nameText.setText(trackNative.GetSampleName());
        // The instrument type is the index into the instr_icons array; getResourceId yields -1
        // when that slot has no resource, and the array is recycled straight after the lookup.
        TypedArray iconRes = getResources().obtainTypedArray(R.array.instr_icons);
        int res = iconRes.getResourceId(trackNative.getInstrType(),-1);
        iconRes.recycle();

        iconView.setInstrIcon(res,trackNative.getInstrType());

        // The FX button gets the red background only when the track's FX channel has at least one
        // processor.
        if (trackNative.getFxChannel().getProcessorCnt() > 0) {
            fxButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_fx_red));
        }


        // Ids are copied out of the instrument first, so the loop below sees a fixed count.
        List<String> loopIds = new ArrayList<>();

        final int cnt = fx.GetAttachedLoopCnt();

        for (int i=0;i<cnt;i++) {
            loopIds.add(fx.GetAttachedLoopIdAt(i));
        }

        // Visibility follows the number of ids the instrument reports, not how many of them
        // resolve to loops below.
        if (cnt == 0) {
            noLoopsText.setVisibility(View.VISIBLE);
        } else {
            noLoopsText.setVisibility(View.GONE);
        }

        // Cleared so that calling setLoopTrack again replaces the list instead of appending to it.
        attachedLoops.clear();

        for(String id : loopIds) {
            LoopNative attachedLoop = loopRepo.getLoopById(id);
            // Ids the notifier cannot resolve are skipped without notice, so the list can be
            // shorter than cnt.
            if (attachedLoop != null) {
                attachedLoops.add(attachedLoop);
            }
        }

        // A new adapter pair is built on each call; the loop item listener and the add button
        // listener both get the same animated wrapper and FX instrument that the list displays.
        final AttachLoopAdapter adapter = new AttachLoopAdapter(getContext(),attachedLoops);

        AnimatedRecyclerAdapter animatedAdapter = new AnimatedRecyclerAdapter(adapter);

        animatedAdapter.setFirstOnly(false);
        animatedAdapter.setInterpolator(new OvershootInterpolator());
        animatedAdapter.setDuration(300);
        adapter.setListener(new LoopItemListener(this,fx,animatedAdapter));

        loopList.setAdapter(animatedAdapter);

        // Replaces any add-loop listener from an earlier call, so it always targets the current
        // instrument.
        addLoopButton.setOnClickListener(new AddLoopClickListener(this,animatedAdapter,fx));
    }

    private void initViews(Context context) {
        inflate(context, R.layout.loop_snapshot_editor_view, this);

        // Casts the application context, so the app must run with ApplicationClass as its
        // application.
        app = (ApplicationClass) getContext().getApplicationContext();

        loopRepo = app.getActionNotifier();

        // One typeface is loaded from assets here and applied to all five text views below.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        nameText = findViewById(R.id.loop_name_tv);
        iconView = findViewById(R.id.loop_edt_instr_icon);
        missingText = findViewById(R.id.loop_edt_missing_text);
        infoButton = findViewById(R.id.loop_edt_info_btn);
        editButton = findViewById(R.id.loop_edt_edit_btn);
        removeButton = findViewById(R.id.loop_edt_remove_btn);
        addLoopButton = findViewById(R.id.loop_add_button);
        fxButton = findViewById(R.id.loop_edt_fx_btn);
        actionButton = findViewById(R.id.fx_instr_action_button);
        mutedText = findViewById(R.id.loop_edt_muted_text);
        noLoopsText = findViewById(R.id.no_loops_tv);

        TextView attachedLoopsText = findViewById(R.id.attached_loops_tv);

        loopList = findViewById(R.id.attached_loops_list);

        nameText.setTypeface(myFont);
        missingText.setTypeface(myFont);
        mutedText.setTypeface(myFont);
        noLoopsText.setTypeface(myFont);
        attachedLoopsText.setTypeface(myFont);

        nameText.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        fxButton.setOnClickListener(this);

        // The volume and action buttons get their own listener objects; the other buttons go
        // through onClick.
        InfoButton volBtn = findViewById(R.id.fx_instr_vol_button);
        volBtn.setOnClickListener(new InfoClickListener(this));

        actionButton.setOnClickListener(new FxClickListener(this));

        attachedLoops = new ArrayList<>();

        // LayoutManager is required for creating a RecyclerView.
        layoutManager = new LinearLayoutManager(getContext());

        // Pass layout manager to RecyclerView.
        loopList.setLayoutManager(layoutManager);
    }

    /**
     * Asks the listener to close the view; without a listener nothing happens.
     */
    @Override
    public void close() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void setMidiControlAttached(boolean midiController) {

    } // not used here

    @Override
    public boolean getIsPlaying() {
        return false;
    } // not used here

    @Override
    public void refreshViews() {

    } // not used here

    @Override
    public void startPlayback() {

    } // not used here

    @Override
    public void onHide() {

    }  // not used here

    @Override
    public void setTrackColorIndex(int trackColorIndex) { // not used here

    }

    @Override
    public void onShow() {

    } // not used here

    @Override
    public void setUsePlayButton(boolean usePlayBtn) { // not used here

    }

    @Override
    public void release() { // not used here

    }

    @Override
    public void stopPlayback() { // not used here

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.loop_edt_remove_btn:
                if (listener != null) {
                    listener.onRemoveClicked();
                }
                break;
            case R.id.loop_edt_edit_btn:
                // A missing track cannot be edited, so the user gets a toast and the listener is
                // not called.
                if (missing) {
                    MyToast.makeText(getContext(),getContext().getString(R.string.eff_track_missing_cant_edit_toast),Toast.LENGTH_LONG).show();
                } else {
                    if (listener != null) {
                        listener.onEditClicked();
                    }
                }
                break;
            case R.id.loop_name_tv:
                showRenameDialog();
                break;
            case R.id.loop_edt_info_btn:
                if (listener != null) {
                    listener.onInfoClicked();
                }
                break;
            case R.id.loop_edt_fx_btn:
                if (listener != null) {
                    listener.onFxClicked();
                }
                break;
        }
    }

    /**
     * Builds a rename dialog holding the current track name and gives its result listener that
     * same name.
     */
    private void showRenameDialog() {
        String trackName = trackNative.GetSampleName();

        RenameDialog dialog = new RenameDialog(getContext(), null, trackName, -1);
        dialog.setListener(new RenameResultListener(this,trackName));
    }

    /**
     * The parent measures the children first; this view then replaces its own size with the values
     * worked out below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY returns the spec size; otherwise the horizontal padding is added, and AT_MOST clamps
     * the result back to the spec size. For example, AT_MOST 400 with 20 px of padding gives 420,
     * clamped to 400; UNSPECIFIED 0 with the same padding gives 20.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = getPaddingLeft() + getPaddingRight();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + padding;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Applies the width rule vertically, using top and bottom padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = getPaddingTop() + getPaddingBottom();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + padding;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
