/*
 * Serves the given list of live room fragments to a state-saving pager by position. The list is
 * kept by reference, not copied. Changes to it reach the pager only after the pager is told that
 * the data changed.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrolix.zhubao.activity.live.LiveShowFragment;

import java.util.List;

/**
 * One page per live room, swiped vertically.
 */
public class LiveSectionsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<LiveShowFragment> fragments;

    public LiveSectionsPagerAdapter(FragmentManager fm, List<LiveShowFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
