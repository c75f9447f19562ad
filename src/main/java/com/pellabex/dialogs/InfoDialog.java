/*
 * Builds a full-screen, transparent, non-dimming dialog that lists rows of information under a
 * title, and shows it at once. The constructor does all the work. It creates a BaseDialog and sets
 * an InfoDialogView as its content. It then stretches the window to the screen and passes the
 * icon, header and text lists to an InfoDialogAdapter wrapped in an animating adapter. Tapping the
 * background or the close icon dismisses the dialog, and only the close icon also gives a short
 * vibration, controlled by a stored preference. Callers need nothing after construction.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.AnimatedRecyclerAdapter;
import app.ui.adapters.AnimationAdapter;
import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.dialogviews.InfoDialogView;
import com.pellabex.grouploop.R;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class InfoDialog {

    /**
     * Kept as a field so the click listeners can dismiss the dialog after the constructor has
     * returned.
     */
    private BaseDialog dialog;
    /**
     * Kept for vibrateOnTouch, which reads the vibrator service and shared preferences when the
     * close icon is tapped.
     */
    private Context context;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public InfoDialog(Context con, String title, List<Integer> icons, List<String> headerTexts, List<String> textList) {

        context = con;

        dialog = new BaseDialog(con);
        // The transparent window background lets InfoDialogView draw its own backdrop over the
        // whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        InfoDialogView infoDialogView = new InfoDialogView(con);

        dialog.setContentView(infoDialogView);


        // Fill the whole screen and let the window draw the system bar backgrounds
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Start from the window's current attributes so that only width, height and gravity
        // change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // setNavigationBarColor has an effect only when the window has
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setNavigationBarColor(Color.BLACK);

        // getIdentifier returns 0 when no resource has this name, so findViewById then finds
        // nothing and the null check skips the recolouring.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider",null,null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // The background layout covers the window behind the content, so a tap outside the list
        // dismisses the dialog without vibrating.
        FrameLayout backgroundLayout = infoDialogView.findViewById(R.id.Background);
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        TextView titleText = infoDialogView.findViewById(R.id.Title);
        titleText.setText(title);

        RecyclerView recyclerView = infoDialogView.findViewById(R.id.RecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(con));
        // The row count comes from textList; headerTexts label the first rows and icons the rows
        // after them.
        InfoDialogAdapter recyclerViewAdapter = new InfoDialogAdapter(con, icons, headerTexts, textList);

        // Wrap the adapter to animate the list items
        AnimationAdapter mAdapter = new AnimatedRecyclerAdapter(recyclerViewAdapter);
        mAdapter.setFirstOnly(false);
        mAdapter.setInterpolator2(new OvershootInterpolator());
        mAdapter.setDuration(300);
        recyclerView.setAdapter(mAdapter);

        ImageView xClose = infoDialogView.findViewById(R.id.Close);
        xClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrate first, then dismiss.
                vibrateOnTouch();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {

            }
        });

        // Cancelable, so the Back key also closes the dialog.
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Vibrates only if the vibrator service exists and the "PrefVibOnTouch" preference is true,
     * which is the default when unset. On Android O and newer it plays a 15 ms one-shot at
     * amplitude 200. On older versions it plays a plain 30 ms vibration.
     */
    private void vibrateOnTouch() {


        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("PrefVibOnTouch", true)) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                }
                catch (NullPointerException e) {
                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

}
