/*
 * Keeps the sequencer pages' fragments and titles in two parallel lists that add and clear always
 * change together, so one index reaches both. It also carries the fragment manager that the
 * adapter is built on.
 */
package com.pellabex.grouploop.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The sequencer's pages in order, each a fragment with its title, and the fragment manager that
 * holds them.
 */
public class PagerItems {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public PagerItems(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Positions outside 0 to size() - 1 throw IndexOutOfBoundsException from the list.
     */
    public Fragment get(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    public int size() {
        return fragments.size();
    }

    /**
     * Both lists are emptied together so their sizes keep matching, and size() is 0 afterwards.
     */
    public void clear() {
        fragments.clear();
        titles.clear();
    }
}
