/*
 * Builds and immediately shows a dialog listing the current group's tracks that may be attached to
 * an instrument track, either as members of its track stack or as vocoder inputs. The constructor
 * collects the tracks already attached, filters the group's tracks against them, and hands the
 * result to a list adapter wrapped for animation. Picking a row attaches it in stack mode, drops
 * it from the offered list and reports it to the listener. The listener field is read at click
 * time, so setListener may be called after construction.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.dialogviews.AttachTrackStackDialogView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.TrackStackAdapter;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.ui.adapters.AnimatedRecyclerAdapter;
import com.pellabex.dialogs.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *    Dialog listing the group's tracks that can be attached to a track stack or vocoder instrument.
 */

public class AttachTrackStackDialog {

    /**
     * Called once for each picked row, and in vocoder mode before the dialog closes.
     */
    public interface OnTrackSelectedListener {
        public void onTrackSelected(TrackNative track);
    }

    private Context context;
    private OnTrackSelectedListener listener;
    private BaseDialog dialog;

    public AttachTrackStackDialog(final Context c, GroupHandler group, final TrackNative instrument_track, boolean isVocoder) {
        context = c;
        Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        dialog = new BaseDialog(context);

        // The window background is made transparent and dimming is removed, so the screen beneath
        // stays undimmed.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout rl = new AttachTrackStackDialogView(context);
        dialog.setContentView(rl);

        // Attributes are copied from the window first so only size and placement change: wrapped
        // width, full height, centered.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        // This flag must be set for setNavigationBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // The framework title divider is looked up by name; the null check covers a dialog that
        // has no such view.
        final int dividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        final View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        // Tapping the background area or the close icon dismisses without picking anything.
        RelativeLayout backgroundHolder = rl.findViewById(R.id.Background);
        backgroundHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView close = rl.findViewById(R.id.Close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = rl.findViewById(R.id.RecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(c);

        recyclerView.setLayoutManager(layoutManager);

        // Tracks already attached, used below for exclusion. In vocoder mode these are the
        // modulator and carrier, each only if set. Otherwise each track id stored in the stack
        // instrument is resolved to a track through the instrument's loop.
        final List<TrackNative> stackTracks = new ArrayList<>();

        if (isVocoder) {
            TrackNative modulator = instrument_track.GetBaseVocoderInstrument().GetModulatorTrack();
            if (modulator != null)
                stackTracks.add(modulator);
            TrackNative carrier = instrument_track.GetBaseVocoderInstrument().GetCarrierTrack();
            if (carrier != null)
                stackTracks.add(carrier);
        }
        else {
            for (int i = 0; i < instrument_track.GetTrackStackInstrument().GetTrackIdCnt(); i++) {
                stackTracks.add(instrument_track.getLoop().GetTrackWithId(instrument_track.GetTrackStackInstrument().GetTrackIdAtIndex(i)));
            }
        }

        // Offer only unlinked tracks that are not already attached and are not stack, automation or vocoder tracks
        final List<TrackNative> remainingTracks = new ArrayList<>();
        // Example: with group tracks 1 (unlinked audio), 2 (linked), 3 (already in the stack) and
        // 4 (a stack track), only track 1 is offered. Track 2 fails the linked test, 3 matches by
        // id, and 4 fails the type test.
        for (TrackNative track : group.getCurrentTracks()) {
            boolean skip = track.getIs_linked();
            if (!skip) {
                for (TrackNative stackTrk : stackTracks) {
                    if (stackTrk.getTrack_id() == track.getTrack_id()) {
                        skip = true;
                        break;
                    }
                }
            }
            if (!skip && track.getTrack_type() != NativeAudioEngineConstants.STACK_TRK &&
                        track.getTrack_type() != NativeAudioEngineConstants.AUTO_TRK &&
                        track.getTrack_type() != NativeAudioEngineConstants.VOCODER_TRK)
                remainingTracks.add(track);
        }

        // The RecyclerView shows the animating wrapper, while click callbacks go to the inner
        // TrackStackAdapter.
        TrackStackAdapter trackAdapter = new TrackStackAdapter(c, remainingTracks, true);
        final AnimatedRecyclerAdapter adapter = new AnimatedRecyclerAdapter(trackAdapter);
        adapter.setFirstOnly(false);
        adapter.setInterpolator(new OvershootInterpolator());
        adapter.setDuration(300);
        recyclerView.setAdapter(adapter);
        final boolean finalVocoder = isVocoder;
        trackAdapter.setListener(new TrackStackAdapter.OnTrackActionListener() {
            @Override
            public void onItemClick(int position, TrackNative track) {
                // In stack mode the pick is written into the instrument before the listener hears
                // of it; vocoder mode changes nothing here and only reports the track.
                if (!finalVocoder)
                    instrument_track.GetTrackStackInstrument().AddTrackId(track.getTrack_id());
                // Removes the track by equality from the list given to the adapter, then tells the
                // wrapper to redraw every row.
                remainingTracks.remove(track);
                adapter.notifyDataSetChanged();
                if (listener != null)
                    listener.onTrackSelected(track);
                // Vocoder mode closes after a single pick; stack mode stays open so several tracks
                // can be attached in one go.
                if (finalVocoder)
                    dialog.dismiss();
            }

            @Override
            public void onRemoveClick(int position, TrackNative track) {

            }
        });


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setCancelable(true);

        // Called last, after every listener is in place, so the constructor returns with the
        // dialog already visible.
        dialog.show();
    }

    public void setListener(OnTrackSelectedListener l) {
        listener = l;
    }
}
