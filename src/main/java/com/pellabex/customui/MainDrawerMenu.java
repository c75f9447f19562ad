package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.adapters.DrawerMenuAdapter;

/**
 * The home screen's drawer list: its rows (a title and an icon each) shown through
 * DrawerMenuAdapter, which reports the tapped row and its icon.
 */
public class MainDrawerMenu extends RecyclerView {

    /** One row of the drawer. */
    public static class MenuItem {
        public final String title;
        public final int icon;

        public MenuItem(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    private final ArrayList<MenuItem> items = new ArrayList<>();
    private DrawerMenuAdapter adapter;

    public MainDrawerMenu(Context context) {
        super(context);
        init(context);
    }

    public MainDrawerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new DrawerMenuAdapter(context, items);
        setAdapter(adapter);
    }

    public void setItems(ArrayList<MenuItem> newItems) {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
    }

    public DrawerMenuAdapter getDrawerAdapter() {
        return adapter;
    }
}
