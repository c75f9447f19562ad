/*
 * Shows a two-row options dialog as soon as it is constructed. Row 0 cycles the message
 * notification mode stored in shared preferences, and row 1 toggles the privacy scope between
 * friends only and everyone. Row 0 writes its preference on each tap. Row 1 changes only the row
 * and entry 1 of the icons list. On dismissal, that entry is compared with the icon shown at open
 * to decide whether to flip the user setting and send an UpdatePrivacyTask.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.tasks.CoroutineAsyncTask;
import app.tasks3.UpdatePrivacyTask;
import app.ui.RateLimitHelper;
import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SimpleMultipleOptionsItem;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleMultipleOptionsDialog {

    private final String tag = "SimpleMultipleOptions";
    private BaseDialog dialog;
    private Context context;

    private ApplicationClass app;
    private SharedPreferences prefs;


    /**
     * Parallel lists filled in showOptionsDialog. Entry i of each fills row i, and icons entry 1
     * tracks the current scope choice for the dismiss check.
     */
    private List<String> titles;
    private List<Integer> icons;
    public SimpleMultipleOptionsDialog(Context context){
        this.context = context;
        app = (ApplicationClass) context.getApplicationContext();
        prefs = this.context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        showOptionsDialog(context);

    }

    /**
     * Maps notification state 0, 1 and 2 to the sound, vibrate and silent icons; any other value
     * gives -1.
     */
    private int stateToIcon(int state){
        switch (state){
            case 0:
                return R.drawable.notif_sound_icon;
            case 1:
                return R.drawable.notif_vibrate_icon;
            case 2:
                return R.drawable.notif_silent_icon;
        }

        return -1;
    }

    /**
     * Called from the constructor, so each instance builds and shows one dialog. Each call creates
     * a new dialog and new lists.
     */
    public void showOptionsDialog(Context context){
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clears dimming, so the screen behind stays at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.simple_multiple_options_dialog_layout, null);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setNavigationBarColor(Color.BLACK);
        dialog.setContentView(view);
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View dividerView = dialog.findViewById(dividerId);
        if (dividerView != null){
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }

        titles = new ArrayList<>();
        icons = new ArrayList<>();

        titles.add(this.context.getString(R.string.notification_sound));

        String option2 = app.getUserSettings().isFriendsOnly() ? this.context.getString(R.string.friends_only) : this.context.getString(R.string.everyone);
        titles.add(option2);


        // When PrefNotifSoundKey is true, the row shows the silent icon whatever PrefMsgNotifState
        // holds; for example, state 1 with the key set still shows silent.
        int state = prefs.getInt("PrefMsgNotifState", 0);
        //Check if group notif sound is set
        boolean groupNotifBool = prefs.getBoolean("PrefNotifSoundKey", false);
        int stateResId;
        if (groupNotifBool)
            stateResId = stateToIcon(2); //all notifications are disabled.
        else {
            stateResId = stateToIcon(state);
        }
        icons.add(stateResId);

        // The scope icon at open is kept below as initialIcon for the dismiss comparison.
        int scopeIcon = 0;
        if (app.getUserSettings().isFriendsOnly())
            scopeIcon = R.drawable.friend_icon;
        else
            scopeIcon = R.drawable.world_icon;

        icons.add(scopeIcon);

        LinearLayout layout = view.findViewById(R.id.LinearLayout);

        int i = 0;
        // Each row is 75 dp high, converted to pixels for the current screen; at density 2.0 this
        // is 150 px.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                context.getResources().getDisplayMetrics());
        for (String t :
                titles) {
            SimpleMultipleOptionsItem item = new SimpleMultipleOptionsItem(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels);
            item.setLayoutParams(params);
            layout.addView(item);
            item.setText(t);
            if (icons.size() > 0){
                Integer iconResId = icons.get(i);
                if (iconResId != null)
                    item.setIcon(iconResId);
                else
                    item.setIcon(-1);
            }

            // Copy of i for the click handler, which can capture only effectively final locals. It
            // is 0 for the sound row and 1 for the scope row.
            int index = i;

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (index){
                        case 0:

                            SharedPreferences prefs = getPrefs();
                            // Cycles only while PrefNotifSoundKey is false, which matches how the
                            // icon was chosen at open. Otherwise the user is told to unmute in
                            // settings.
                            if (!prefs.getBoolean("PrefNotifSoundKey", false)){
                                int state = getPrefs().getInt("PrefMsgNotifState", 0);
                                // Cycles 0 to 1 to 2 and back; from 2 the value becomes 3, which
                                // wraps to 0, the sound icon.
                                state += 1;
                                if (state > 2)
                                    state = 0;

                                getPrefs().edit().putInt("PrefMsgNotifState", state).apply();
                                int stateResId = getIconForState(state);
                                item.setIcon(stateResId);
                            }
                            else {
                                DialogHelper.showMessage(getContext(), getContext().getString(R.string.unmute_notif_in_settings),
                                        Toast.LENGTH_LONG).show();
                            }

                            break;
                        case 1:
                            // The row's current icon is the toggle state. The icons list is
                            // updated as well because the dismiss listener reads the list, not the
                            // row.
                            if (item.getIcon() == R.drawable.friend_icon) {
                                item.setIcon(R.drawable.world_icon);
                                getIcons().set(1, R.drawable.world_icon);
                                String text = getContext().getString(R.string.everyone);
                                item.setText(text);
                            } else {
                                item.setIcon(R.drawable.friend_icon);
                                getIcons().set(1, R.drawable.friend_icon);
                                String text = getContext().getString(R.string.friends_only);
                                item.setText(text);
                            }
                            break;

                    }
                }
            });

            i++;
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Icon shown when the dialog opened, captured for the dismiss check.
        int initialIcon = scopeIcon;

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Acts only when checkInteractionLimit returns true and the scope icon differs
                // from the one at open. Toggling the row twice returns to the first icon, so
                // nothing is sent.
                if (new RateLimitHelper().checkInteractionLimit(getContext()) &&
                initialIcon != (int)getIcons().get(1)){
                    // The local setting is flipped before the request is sent and flipped back in
                    // onFailure. Example: friends only at open, one tap to everyone, then dismiss
                    // sets friendsOnly to false and sends false.
                    boolean previousFriendsOnly = app.getUserSettings().isFriendsOnly();
                    app.getUserSettings().setFriendsOnly(!previousFriendsOnly);

                    new UpdatePrivacyTask(getContext(), app.getApiClient(), app.getUserProfile(), app.getUserSettings().isFriendsOnly(), new UpdatePrivacyTask.Listener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {
                            app.getUserSettings().setFriendsOnly(previousFriendsOnly);
                        }
                    }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                }


            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns the live list, so the scope row's writes are what the dismiss listener sees.
     */
    public List getIcons() {
        return icons;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public ApplicationClass getApp() {
        return app;
    }

    private int getIconForState(int state) {
        return stateToIcon(state);
    }
}
