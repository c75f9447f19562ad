package com.pellabex.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LoopInfo;
import app.model.MemberProfile;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The member's loop categories, shown as soon as it is built: the category names of the member's
 * profile (MemberProfile.loopCategoryNames) with the loop's own category lit
 * (loopCategories, loop id to name). A tap puts the loop in a category, or takes it out of the one
 * it is in; a new name is added (a blank or repeated one is not); edit puts a name back in the
 * field, where Add renames it; delete drops the category and takes its loops out. Every change is
 * reported (onCategoriesChanged) and asks for the profile to be saved (onSaveChanges(true)).
 */
public class LoopCategoriesDialog2 {

    public interface CategoriesListener {
        void onCategoriesChanged();
        void onSaveChanges(boolean enableSave);
    }

    private CategoriesListener listener;
    private final MemberProfile songData;
    private final String loopKey;
    private final List<String> names;
    private final Map<String, String> loopCategories;
    private final LoopCategoriesAdapter adapter;
    private final EditText nameField;
    private int editing = -1;

    public LoopCategoriesDialog2(Context context, MemberProfile songData, LoopInfo loopInfo, GroupHandler group) {
        this.songData = songData;
        this.loopKey = loopInfo == null || loopInfo.getId() == null ? null : Long.toString(loopInfo.getId());
        if (songData != null && songData.getLoopCategoryNames() == null)
            songData.setLoopCategoryNames(new ArrayList<String>());
        if (songData != null && songData.getLoopCategories() == null)
            songData.setLoopCategories(new HashMap<String, String>());
        names = songData != null ? songData.getLoopCategoryNames() : new ArrayList<String>();
        loopCategories = songData != null ? songData.getLoopCategories() : new HashMap<String, String>();

        final BaseDialog dialog = new BaseDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.loop_categories_dialog_layout, null);
        dialog.setContentView(view);

        adapter = new LoopCategoriesAdapter(context, names);
        adapter.selectedItem = loopKey != null && loopCategories.get(loopKey) != null ? loopCategories.get(loopKey) : "";
        RecyclerView list = view.findViewById(R.id.CategoryList);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        nameField = view.findViewById(R.id.NewCategory);

        adapter.setListener(new LoopCategoriesAdapter.CategoryActionListener() {
            @Override
            public void onItemClick(int position, String itemName) {
                if (loopKey == null) return;
                if (itemName.equals(loopCategories.get(loopKey)))
                    loopCategories.remove(loopKey);
                else
                    loopCategories.put(loopKey, itemName);
                adapter.selectedItem = loopCategories.get(loopKey) != null ? loopCategories.get(loopKey) : "";
                changed();
            }

            @Override
            public void onItemEdit(int position, String itemName) {
                editing = position;
                nameField.setText(itemName);
            }

            @Override
            public void onItemDelete(int position, String itemName) {
                names.remove(position);
                Iterator<Map.Entry<String, String>> it = loopCategories.entrySet().iterator();
                while (it.hasNext()) {
                    if (itemName.equals(it.next().getValue())) it.remove();
                }
                if (itemName.equals(adapter.selectedItem)) adapter.selectedItem = "";
                editing = -1;
                changed();
            }
        });

        view.findViewById(R.id.Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim();
                if (name.length() == 0 || names.contains(name)) return;
                if (editing >= 0 && editing < names.size()) {
                    String old = names.set(editing, name);
                    for (Map.Entry<String, String> entry : loopCategories.entrySet()) {
                        if (old.equals(entry.getValue())) entry.setValue(name);
                    }
                    if (old.equals(adapter.selectedItem)) adapter.selectedItem = name;
                } else {
                    names.add(name);
                }
                editing = -1;
                nameField.setText("");
                changed();
            }
        });

        view.findViewById(R.id.Done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onCategoriesChanged();
            listener.onSaveChanges(true);
        }
    }

    public void setListener(CategoriesListener listener) {
        this.listener = listener;
    }
}
