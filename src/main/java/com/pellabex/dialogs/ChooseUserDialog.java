/*
 * Builds and immediately shows a full-screen, undimmed dialog listing users, with each row taking
 * a name and a picture from the two parallel lists passed in. Tapping a row reports that name
 * through the listener and then dismisses. Tapping the background only dismisses. Every way of
 * closing reports onDismissed, so a row tap yields onUserSelected followed by onDismissed. Because
 * show() runs inside the constructor, setListener comes after the dialog is already visible; the
 * field is read only when a tap or dismissal happens, so it must be set before the user acts.
 */
package com.pellabex.dialogs;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.dialogs.BaseDialog;
import app.ui.adapters.ScaleAnimationAdapter;
import app.user.UserDataLoader;
import com.pellabex.customui.dialogviews.ChooseUserDialogView;
import com.pellabex.grouploop.R;

import java.util.List;

public class ChooseUserDialog {

    public interface ChooseUserListener {
        void onUserSelected(String username);

        void onDismissed();
    }

    private BaseDialog dialog;
    private ChooseUserListener listener;

    public ChooseUserDialog(Context context, List<String> usernames, List<String> pictures, UserDataLoader userDataLoader) {

        dialog = new BaseDialog(context);

        // A transparent window background together with no dim leaves only the content view's own
        // drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ChooseUserDialogView chooseUserDialogView = new ChooseUserDialogView(context);
        dialog.setContentView(chooseUserDialogView);

        // Copying the current attributes first keeps the window's other settings, so only size and
        // gravity are overridden to fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);


        // Looks up the framework's title divider by name; when no such view exists the lookup
        // yields null and the recolouring is skipped.
        int divierID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierID);
        if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout bg = chooseUserDialogView.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = chooseUserDialogView.findViewById(R.id.RecyclerView);

        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(mLayoutManager);



        final SearchFriendsAdapter searchFriendsAdapter = new SearchFriendsAdapter(
                usernames,
                pictures,
                userDataLoader
        );
        searchFriendsAdapter.setItemClickListener(new SearchFriendsAdapter.NameSelectedListener() {
            @Override
            public void onNameSelected(String name) {
               // The listener runs before dismiss(), so onUserSelected always arrives ahead of the
               // onDismissed from the dismiss listener.
               if (listener != null) listener.onUserSelected(name);

               dialog.dismiss();
            }
        });

        // The RecyclerView receives this wrapper rather than SearchFriendsAdapter itself, while
        // the click listener stays on the inner adapter.
        ScaleAnimationAdapter animationAdapter = new ScaleAnimationAdapter(searchFriendsAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator2(new OvershootInterpolator());
        // Change the duration.
        animationAdapter.setDuration(300);

        recyclerView.setAdapter(animationAdapter);


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Fires on every close path: background tap, row tap, and back-press cancel, since
        // cancelling also dismisses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onDismissed();
            }
        });
        dialog.setCancelable(true);

        dialog.show();


    }

    /**
     * Works after construction because callbacks read the field at event time; null turns both
     * callbacks off.
     */
    public void setListener(ChooseUserListener listener) {
        this.listener = listener;
    }
}
