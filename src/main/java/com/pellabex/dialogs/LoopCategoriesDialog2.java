/*
 * Shows a full-screen transparent BaseDialog listing the member's category names through
 * LoopCategoriesAdapter, with the current loop's category selected. Picking files the loop,
 * editing and adding go through askName, which opens GroupNameChangeDialog and accepts only new,
 * non-blank names, and deleting drops the name and every loop filed under it. The names list and
 * the loop-key-to-name map are kept in step on each change. Every accepted change runs changed,
 * which redraws the list and notifies the listener. With no member the list is empty and every
 * action returns at once.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.LoopInfo;
import app.model.MemberProfile;

/**
 * The member's loop categories in the looper: a tap files the loop under a category, the row's
 * edit renames it, delete removes it (its loops become uncategorised), + adds one. The names and
 * the loop-to-category map live on the member's profile in the project; every change asks the
 * looper to redraw and to save.
 */
public class LoopCategoriesDialog2 {

    public interface CategoriesListener {
        void onCategoriesChanged();
        void onSaveChanges(boolean enableSave);
    }

    private final Context context;
    private final MemberProfile member;
    /**
     * The loop's id as a decimal string (id 42 gives "42"), used as the key of the category map;
     * null when there is no loop or id, and then picking a category does nothing.
     */
    private final String loopKey;
    private final List<String> names;
    private final LoopCategoriesAdapter adapter;
    private final BaseDialog dialog;
    private CategoriesListener listener;

    public LoopCategoriesDialog2(Context context, MemberProfile member, LoopInfo loop, GroupHandler group) {
        this.context = context;
        this.member = member;
        this.loopKey = loop == null || loop.getId() == null ? null : Long.toString(loop.getId());
        // Both collections are created when missing so the get, put and iteration calls below
        // never meet null.
        if (member != null && member.getLoopCategoryNames() == null) member.setLoopCategoryNames(new ArrayList<>());
        if (member != null && member.getLoopCategories() == null) member.setLoopCategories(new HashMap<>());
        names = member == null ? new ArrayList<>() : member.getLoopCategoryNames();

        dialog = new BaseDialog(context);
        Window window = dialog.getWindow();
        // The transparent background and MATCH_PARENT size let the layout cover the screen; its
        // Background view closes the dialog on a tap.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.loop_categories_dialog_layout, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        RecyclerView list = view.findViewById(R.id.RecyclerView);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LoopCategoriesAdapter(context, names);
        if (member != null && loopKey != null) {
            // indexOf gives -1 when the loop has no category or its category name is not in the
            // list.
            adapter.setSelectedPosition(names.indexOf(member.getLoopCategories().get(loopKey)));
        }
        adapter.setListener(new LoopCategoriesAdapter.CategoryActionListener() {
            @Override
            public void onItemClick(int position, String itemName) {
                // Needs both a member and a loop; put replaces any earlier category for the loop,
                // and the dialog closes after the change.
                if (member == null || loopKey == null) return;
                member.getLoopCategories().put(loopKey, itemName);
                changed();
                dialog.dismiss();
            }

            @Override
            public void onItemEdit(int position, String itemName) {
                if (member == null) return;
                // A rename replaces the name in place and moves every loop filed under the old
                // name to the new one, so "Drums" renamed to "Beats" leaves no entry pointing at
                // "Drums".
                askName(itemName, newName -> {
                    names.set(position, newName);
                    for (Map.Entry<String, String> e : member.getLoopCategories().entrySet()) {
                        if (itemName.equals(e.getValue())) e.setValue(newName);
                    }
                });
            }

            @Override
            public void onItemDelete(int position, String itemName) {
                if (member == null) return;
                // Removing through the iterator lets entries go during the scan without a
                // ConcurrentModificationException; the loops lose their category entirely.
                names.remove(position);
                Iterator<Map.Entry<String, String>> it = member.getLoopCategories().entrySet().iterator();
                while (it.hasNext()) {
                    if (itemName.equals(it.next().getValue())) it.remove();
                }
                changed();
            }
        });
        list.setAdapter(adapter);

        view.findViewById(R.id.Background).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.Add).setOnClickListener(v -> {
            // The name dialog opens prefilled with the new-category text, and an accepted name is
            // appended to the end of the list.
            if (member != null) askName(context.getString(R.string.new_category), names::add);
        });
        dialog.show();
    }

    private interface NameAction {
        void apply(String name);
    }

    /**
     * The action runs only for an accepted name, and changed follows it; a cancel does nothing.
     */
    private void askName(String start, NameAction action) {
        GroupNameChangeDialog nameDialog = new GroupNameChangeDialog(context, start, context.getString(R.string.loop_categories));
        nameDialog.setListener(new GroupNameChangeDialog.NameChangeListener() {
            @Override
            public void onNameChanged(String name) {
                // Rejects null, blank and already listed names (an exact, case-sensitive match),
                // so renaming a category to its own name changes nothing.
                if (name == null || name.trim().isEmpty() || names.contains(name)) return;
                action.apply(name);
                changed();
            }

            @Override
            public void onCancel() {
            }
        });
        nameDialog.setChanged(true);
    }

    /**
     * Redraws the whole list, then tells the listener twice: onCategoriesChanged first, then
     * onSaveChanges(true).
     */
    private void changed() {
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onCategoriesChanged();
            listener.onSaveChanges(true);
        }
    }

    /**
     * Set after construction while the dialog is already showing; changes made before it is set
     * are not reported.
     */
    public void setListener(CategoriesListener listener) {
        this.listener = listener;
    }
}
