/*
 * Shows a full-screen, transparent, undimmed dialog listing every chord the native Arpeggiator
 * reports, and hands the tapped chord back to the caller. The constructor builds and shows the
 * dialog at once, so the caller attaches a ChordSelectListener afterwards with setListener. That
 * works because the listener field is only read when a row is tapped. A tap on a row or on the
 * surrounding background frame dismisses the dialog, but only a row tap reports a selection.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.AnimatedRecyclerAdapter;
import app.ui.adapters.AnimationAdapter;
import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.dialogviews.ListDialogView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Arpeggiator;

import java.util.ArrayList;
import java.util.List;

public class ArpeggiatorChordDialog {

    /**
     * Receives the index of the tapped row, which equals the chord's index in the Arpeggiator,
     * together with the chord's display name.
     */
    public interface ChordSelectListener {
        void onChordSelected(int position, String chord);
    }

    private BaseDialog dialog;

    /**
     * May stay null; row taps then only dismiss the dialog.
     */
    private ChordSelectListener listener;

    public ArpeggiatorChordDialog(final Context context, final Arpeggiator arp) {

        final FrameLayout backgroundLayout = (FrameLayout) ((Activity) context).findViewById(R.id.seqBackgroundLayout);


        dialog = new BaseDialog(context);
        // Clearing the window background and the dim flag leaves drawing of the whole screen to
        // the ListDialogView, and nothing darkens the screen behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout layout = new ListDialogView(context);
        dialog.setContentView(layout);

        // The current attributes are copied before size and gravity are overridden, so every other
        // window setting is kept. The match-parent size makes the background frame cover the full
        // screen, so taps outside the list land on it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // The title divider id is looked up by name at runtime. When no such view exists, the null
        // check skips recoloring.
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

        final RecyclerView recyclerView = layout.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Rows are filled in index order from 0 to GetTotalChords() - 1, so a row's position
        // equals its chord index. A total of 0 gives an empty list.
        int totalChords = arp.GetTotalChords();

        List<String> chordNames = new ArrayList<String>();
        for (int i=0; i< totalChords; i++) {
            chordNames.add(arp.GetChordAt(i));
        }

        PlainTextAdapter adapter = new PlainTextAdapter(context, chordNames, -1, true);
        // Passes the arpeggiator's current scale as the adapter's selected text.
        adapter.setSelectedText(arp.GetScale());
        AnimationAdapter animationAdapter = new AnimatedRecyclerAdapter(adapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator2(new OvershootInterpolator());
        animationAdapter.setDuration(300);
        recyclerView.setAdapter(animationAdapter);

        adapter.setListener(new PlainTextAdapter.TextSelectionListener() {
            @Override
            public void onItemClicked(int position, String chord) {
                // The listener runs before dismissal, so the dialog is still showing when it is
                // called.
                if (listener != null) {
                    listener.onChordSelected(position, chord);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setListener(ChordSelectListener listener) {
        this.listener = listener;
    }
}
