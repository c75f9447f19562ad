/*
 * Shows a full-screen list of a collab group's members under the group name and reports the member
 * picked. Names from getAddNames are deduplicated through a HashSet. If the creator is among them,
 * it is moved to the front so ProjectMembersAdapter's position-0 creator label lands on it.
 * Choosing a member forwards the choice to MemberSelectListener and dismisses. The dialog is shown
 * before the constructor returns, so set the listener right after construction.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.dialogs.BaseDialog;
import app.model.CollabGroup;

import com.pellabex.customui.dialogviews.ProjectMembersDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.ui.adapters.AnimatedRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectMembersDialog {
    /**
     * Null until setListener is called; it is checked before each call.
     */
    private MemberSelectListener listener;

    public interface MemberSelectListener {
        void onMemberSelected(int pos, String name);
    }

    private BaseDialog dialog;

    public ProjectMembersDialog(Context c, CollabGroup group) {
        ApplicationClass app = (ApplicationClass) c.getApplicationContext();

        dialog = new BaseDialog(c);
        // A transparent background lets the custom view's backdrop fill the screen; unlike the
        // other dialogs here, the dim flag is left as is.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout dialog_layout = new ProjectMembersDialogView(c);

        dialog.setContentView(dialog_layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current attributes, then makes the window fill the screen centered.
        lp.copyFrom(window.getAttributes());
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

        // Here the backdrop is a RelativeLayout, and tapping it closes without a selection.
        RelativeLayout bg = dialog_layout.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView groupName = dialog_layout.findViewById(R.id.TextTop);
        groupName.setText(group.getGroupName());

        // The close icon also dismisses without reporting a member.
        ImageView exitButton = dialog_layout.findViewById(R.id.Close);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        RecyclerView mRecyclerView = dialog_layout.findViewById(R.id.RecyclerView);

        // Setup recycler view
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(c);
        mRecyclerView.setLayoutManager(mLayoutManager);

        List<String> members = new ArrayList<>();

        // The set removes duplicate names; a null getAddNames leaves it empty, so the list shows
        // no rows.
        Set<String> set = new HashSet<String>();

        // Fill in members... creator should be on top
        if (group.getAddNames() != null) {
            for (String str : group.getAddNames()) {
                set.add(str);
            }
        }

        // The creator is listed only if getAddNames contains it. For addNames [b, a, b] with
        // creator a, the set is {a, b} and members becomes [a, b].
        if (set.contains(group.getCreator())) {
            set.remove(group.getCreator());
            members.add(group.getCreator());
        }
        // The remaining names follow in HashSet iteration order, which is unspecified.
        members.addAll(set);


        ProjectMembersAdapter pmAdapter = new ProjectMembersAdapter(c, members);
        AnimatedRecyclerAdapter animAdapter = new AnimatedRecyclerAdapter(pmAdapter);
        animAdapter.setFirstOnly(false);
        animAdapter.setInterpolator(new OvershootInterpolator());
        animAdapter.setDuration(300);
        mRecyclerView.setAdapter(animAdapter);
        pmAdapter.setListener(new ProjectMembersAdapter.MemberClickListener() {
            @Override
            public void onItemSelected(int i, String name) {
                if(listener != null) {
                    listener.onMemberSelected(i, name);
                }
                dialog.dismiss();

            }

            @Override
            public void onDismiss() {
                // Sent by the adapter when the avatar opens a user-info dialog, so this list
                // closes.
                dialog.dismiss();
            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.setCancelable(true);
        // Touching outside the window also cancels.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    // Public methods to use
    public void setListener(MemberSelectListener listener) {
        // Replaces any earlier listener; selections read the field when they happen.
        this.listener = listener;
    }
}
