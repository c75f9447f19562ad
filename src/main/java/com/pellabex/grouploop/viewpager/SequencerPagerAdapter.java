package com.pellabex.grouploop.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Serves the sequencer's four root pages (members, looper, main editor, song) to the vertical
 * pager. release() drops the pages when the activity pauses; the activity builds a new adapter
 * when it resumes.
 */
public class SequencerPagerAdapter extends FragmentStatePagerAdapter {

    private final PagerItems items;

    public SequencerPagerAdapter(PagerItems items) {
        super(items.getFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.getTitle(position);
    }

    public void release() {
        items.clear();
        notifyDataSetChanged();
    }
}
