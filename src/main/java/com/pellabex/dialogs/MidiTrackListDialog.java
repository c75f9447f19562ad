/*
 * Shows a full-screen dialog listing MIDI track names with an optional message, and reports the
 * chosen track with a start time. While the dialog is open, a clickable blocker view covers the
 * sequencer background layout. A blocker tap, a row tap and the dismiss listener each remove it.
 * When the caller passes a positive start time, a row tap hands off to a SyncSettings dialog, and
 * the selection is reported only once a start time is chosen there. Otherwise it is reported at
 * once with 0. The listener is read at tap time, so setListener can be called after the
 * constructor has shown the dialog.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.AnimatedRecyclerAdapter;
import app.ui.adapters.AnimationAdapter;
import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.dialogviews.MIDITrackListDialogView;
import com.pellabex.grouploop.R;

import java.util.List;

public class MidiTrackListDialog {

    /**
     * startTime is either the value picked in SyncSettings or 0.0f when the dialog was opened with
     * a start time of 0 or less.
     */
    public interface TrackSelectListener {
        void onTrackSelected(int position, String track, float startTime);
    }

    private BaseDialog dialog;

    private TrackSelectListener listener;

    /**
     * context must be an Activity containing R.id.seqBackgroundLayout. message must be non-null
     * because its length is checked, and an empty message hides the info text.
     */
    public MidiTrackListDialog(final Context context, String message, List<String> trackNames, final float startTime) {

        final FrameLayout backgroundLayout = (FrameLayout) ((Activity) context).findViewById(R.id.seqBackgroundLayout);

        // Sized to match its parent and clickable, so it takes touches meant for the sequencer
        // background beneath it until it is removed.
        final View blocker = new View(context);
        blocker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        blocker.setClickable(true);
        blocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocker removes itself before dismissing. The dismiss listener also removes
                // it, which covers exits such as back press that never reach this handler.
                backgroundLayout.removeView(blocker);
                dialog.dismiss();
            }
        });
        backgroundLayout.addView(blocker);


        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout layout = new MIDITrackListDialogView(context);
        dialog.setContentView(layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // Looked up by name at runtime; the null check covers dialogs without that divider.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider!= null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        final FrameLayout backgroundFrame = layout.findViewById(R.id.Background);
        backgroundFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final TextView infoText = layout.findViewById(R.id.Info);
        if (message.length() > 0) {
            infoText.setText(message);
        } else {
            infoText.setVisibility(View.GONE);
        }

        final RecyclerView recyclerView = layout.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Rows follow the order of trackNames, so position is the index into the caller's list.
        SelectMidiTrackAdapter adapter = new SelectMidiTrackAdapter(context, trackNames);
        AnimationAdapter animationAdapter = new AnimatedRecyclerAdapter(adapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator2(new OvershootInterpolator());
        animationAdapter.setDuration(300);
        recyclerView.setAdapter(animationAdapter);

        adapter.setListener(new SelectMidiTrackAdapter.OnTrackClickListener() {
            @Override
            public void onItemClicked(final int position, final String track) {
                backgroundLayout.removeView(blocker);
                // Example: startTime 1.5 opens SyncSettings seeded with 1.5 and reports whatever
                // start time the user picks there, while startTime 0 reports 0.0f right away.
                // Dismissing SyncSettings reports nothing.
                if (startTime > 0) {
                    SyncSettings startTimeDialog = new SyncSettings(context, startTime);
                    startTimeDialog.setListener(new SyncSettings.OnStartTimeListener() {
                        @Override
                        public void onStartTimeChosen(float startTime) {
                            if (listener != null) {
                                listener.onTrackSelected(position, track, startTime);
                            }
                        }

                        @Override
                        public void onDismissed() {

                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onTrackSelected(position, track, 0.0f);
                    }
                }
                // Both branches close this dialog right after the tap. SyncSettings therefore
                // stays on screen alone, and its callback fires after this dialog is gone.
                dialog.dismiss();
            }
        });

        // Background taps, back press and outside touches dismiss without going through the
        // blocker's handler, so the blocker is also removed here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                backgroundLayout.removeView(blocker);
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setListener(TrackSelectListener listener) {
        this.listener = listener;
    }
}
