/*
 * Shows a centered, 350dp-wide list of share targets, built from the share_list string array
 * paired with four drawable icons. Tapping a row vibrates if enabled and passes the row's position
 * to the ShareListener. The dialog stays open after a selection until the caller or the user
 * dismisses it. Every dismissal, by any route, is reported through onDismissed.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellabex.customui.dialogviews.ShareDialogView;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.ShareToListAdapter;

import java.util.ArrayList;

public class ShareDialog {

    private BaseDialog dialog;
    private Context context;
    private ShareListener listener;

    public ShareDialog(final Context context) {
        this.context = context;

        // Strings are copied in array order. The icon list below is matched to them by index, so
        // the first four strings pair with the four icons in the order they are added.
        ArrayList<String> shareItems = new ArrayList<>();
        String Temp[] = context.getResources().getStringArray(R.array.share_list);
        for (int i = 0; i < Temp.length; i++)
            shareItems.add(Temp[i]);
        ArrayList<Integer> shareIcons = new ArrayList<>();
        shareIcons.add(R.drawable.facebook_icon);
        shareIcons.add(R.drawable.soundcloud_icon);
        shareIcons.add(R.drawable.mms_icon);
        shareIcons.add(R.drawable.email_icon);

        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout background = new ShareDialogView(context);
        dialog.setContentView(background);

        // 350dp is converted to pixels for this display. For example, at a density of 3.0 that is
        // 1050px.
        int DialogPixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, context.getResources().getDisplayMetrics());

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = DialogPixelWidth;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int DividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        //  look up the title divider by its id
        View Divider = dialog.findViewById(DividerId);
        if (Divider != null)
            Divider.setBackgroundColor(Color.TRANSPARENT);

        ListView shareList = background.findViewById(R.id.List);
        // The position passed on is the row index, which is the same index into shareItems and
        // shareIcons. The dialog is not dismissed here.
        shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vibrateOnTap();
                if (listener != null)
                    listener.onItemSelected(position);
            }
        });
        ShareToListAdapter adapter = new ShareToListAdapter(context, shareItems, shareIcons);
        adapter.setListener(new ShareToListAdapter.OnShareSelectedListener() {
        });
        shareList.setAdapter(adapter);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onDismissed();
            }
        });

        // Being cancelable, the back key closes the dialog, which also triggers onDismissed
        // through the dismiss listener.
        dialog.setCancelable(true);
        dialog.show();
    }

    private void vibrateOnTap() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;
        boolean vib = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true);
        if (vib) {
            if (Build.VERSION.SDK_INT >= 26) {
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
     * A dismissal from here also reaches onDismissed through the dismiss listener set in the
     * constructor.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * onItemSelected may fire several times while the dialog is open. onDismissed fires after the
     * dialog is dismissed.
     */
    public interface ShareListener {
        void onDismissed();

        void onItemSelected(int position);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}
