/*
 * Shows a full-screen, animated list of key names read from NativeAudioEngine and reports the one
 * the user picks. The constructor sizes the window, fills a PlainTextAdapter wrapped in
 * AnimatedRecyclerAdapter and shows the dialog. Tapping a row calls the listener with the name and
 * its native key index, then dismisses. The context must be an Activity, because the constructor
 * casts it.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.dialogviews.ListDialogView;
import com.pellabex.grouploop.R;

import app.ui.adapters.AnimatedRecyclerAdapter;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;

import java.util.ArrayList;
import java.util.List;

public class KeySelectDialog {
    /**
     * Owned by this instance; the item tap and the backdrop tap both dismiss it.
     */
    private BaseDialog dialog;
    /**
     * Null until setListener is called; it is checked before each call.
     */
    private KeySelectListener listener;

    public interface KeySelectListener {

        void onKeySelected(String key, int pos);
    }
    public KeySelectDialog(Context c) {
        // The cast fails with ClassCastException when c is not an Activity, for example an
        // application context.
        FrameLayout backgroundLayout = ((Activity)c).findViewById(R.id.seqBackgroundLayout);
        dialog = new BaseDialog(c);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ListDialogView dialog_layout = new ListDialogView(c);

        dialog.setContentView(dialog_layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        float fsize = 250;
        int dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fsize, dm);
        lp.copyFrom(window.getAttributes());
        // Match-parent width and height let the transparent backdrop cover the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        // Try to remove title
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout bg = dialog_layout.findViewById(R.id.Background);
        // A tap on the backdrop closes the dialog without reporting a key.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        RecyclerView keyRecycler = dialog_layout.findViewById(R.id.RecyclerView);

        // Setup recycler view
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(c);
        keyRecycler.setLayoutManager(mLayoutManager);

        // Native indices 0 and 1 are skipped, so list position p stands for native index p+2. With
        // a size of 14, the list holds the 12 names for indices 2 to 13. A size of 2 or less gives
        // an empty list.
        int size = NativeAudioEngine.GetKeySize();
        List<String> keys = new ArrayList<>();
        for(int i = 2; i < size;++i) {
            String keyName = NativeAudioEngine.GetKeyName(i);
            keys.add(keyName);
        }
        PlainTextAdapter pta = new PlainTextAdapter(c, keys, -1, true);
        AnimatedRecyclerAdapter animAdapter = new AnimatedRecyclerAdapter(pta);
        // Items animate with an overshoot over 300 ms.
        animAdapter.setFirstOnly(false);
        animAdapter.setInterpolator(new OvershootInterpolator());
        animAdapter.setDuration(300);
        keyRecycler.setAdapter(animAdapter);
        pta.setListener(new PlainTextAdapter.TextSelectionListener() {
            @Override
            public void onItemClicked(int position, String text) {
                // Adds back the 2 skipped at load time; tapping the first row reports native index
                // 2. The dialog closes whether or not a listener is set.
                if(listener != null)
                    listener.onKeySelected(text, position+2);
                dialog.dismiss();
            }

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


        dialog.setCancelable(true);
        // Touching outside the window also cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    // Public methods to use
    public void setListener(KeySelectListener listener) {
        // The dialog is already showing when the constructor returns, so set this right after
        // construction.
        this.listener = listener;
    }
}
