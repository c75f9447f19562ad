/*
 * Builds and immediately shows a 250 dp wide, full-height dialog listing the vocoder tracks of the
 * current loop plus a final "none" entry. Two lists are filled in the same order: display labels
 * for the adapter and the matching TrackNative objects. A clicked row's index therefore picks its
 * track, and the "none" row yields null. The selection goes to the listener and the dialog is then
 * dismissed.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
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

import com.pellabex.customui.dialogviews.SelectVocoderTrackDialogView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapters.AnimatedRecyclerAdapter;
import app.ui.adapters.AnimationAdapter;
import com.pellabex.dialogs.BaseDialog;

public class VocoderTrackDialog {

    public interface OnVocoderTrackSelectedListener {
        void onTrackSelected(TrackNative trackNative);
    }

    private BaseDialog dialog;
    private OnVocoderTrackSelectedListener listener;

    public VocoderTrackDialog(Context context, GroupHandler groupHandler) {
        // The context is cast to Activity, so this dialog must be created with an Activity
        // context.
        FrameLayout background = ((Activity)context).findViewById(R.id.seqBackgroundLayout);
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout layout = new SelectVocoderTrackDialogView(context);

        dialog.setContentView(layout);

        // Despite its name, the value is in dp. applyDimension converts it to pixels, for example
        // 500 px at a display density of 2.
        int pxSize = 250;
        int fWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pxSize, context.getResources().getDisplayMetrics());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = fWidth;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        //Black Line Divider
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout backgroundFrame = layout.findViewById(R.id.Background);

        // Tapping the backdrop dismisses without calling the listener.
        backgroundFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Typeface tp = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        TextView title = layout.findViewById(R.id.Title);
        title.setTypeface(tp);

        RecyclerView recyclerView = layout.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        List<TrackNative> trackNativeList = groupHandler.getTracks(groupHandler.getCurrentLoop());

        List<String> stringList = new ArrayList<>();
        final List<TrackNative> finalTicks = new ArrayList<>();

        // Numbers only vocoder tracks, starting at 1. For example, the second vocoder track in the
        // loop is labelled with its sample name followed by " 2", whatever its position in the
        // full track list.
        int amount = 1;
        for (TrackNative res : trackNativeList) {

            if (res.getTrack_type() == NativeAudioEngineConstants.VOCODER_TRK) {
                stringList.add(res.GetSampleName() + " " + Integer.toString(amount));
                finalTicks.add(res);
                amount++;
            }
        }

        // The trailing null entry keeps both lists the same length, so the "none" row maps to a
        // null track.
        stringList.add(context.getString(R.string.none));
        finalTicks.add(null);

        PlainTextAdapter textAdapter;
        AnimationAdapter animationAdapter;
        textAdapter = new PlainTextAdapter(context, stringList, -1, false);
        animationAdapter = new AnimatedRecyclerAdapter(textAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator2(new OvershootInterpolator());
        animationAdapter.setDuration(300);

        recyclerView.setAdapter(animationAdapter);

        textAdapter.setListener(new PlainTextAdapter.TextSelectionListener() {
            @Override
            public void onItemClicked(int position, String name) {
                if (listener != null) {
                    // The listener receives null when the user picks the "none" row.
                    listener.onTrackSelected(finalTicks.get(position));
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        // Back press or an outside tap closes the dialog without any callback to the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setListener(OnVocoderTrackSelectedListener listener) {
        this.listener = listener;
    }

}
