package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LoopInfo;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a project's info list at once: its summary, its members and one row per loop
 * (ProjectInfoAdapter). inProject is set when opened from the open project rather than from a
 * list of projects.
 */
public class ProjectInfoListDialog extends BaseDialog {

    public interface OnDismissListener {
        void onDismissed();
    }

    private final boolean inProject;
    private OnDismissListener dismissListener;

    public ProjectInfoListDialog(Context context, GroupHandler project, boolean inProject) {
        super(context);
        this.inProject = inProject;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.project_info_list_dialog_layout);

        // Rows 0 and 1 (summary and members) are not read from the list; loops follow from row 2.
        List<LoopInfo> items = new ArrayList<>();
        items.add(null);
        items.add(null);
        if (project.getLoopList() != null)
            items.addAll(project.getLoopList());

        RecyclerView list = findViewById(R.id.RecyclerView);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ProjectInfoAdapter(context, project, items));

        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null)
                    dismissListener.onDismissed();
            }
        });
        show();
    }

    public ProjectInfoListDialog setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }
}
