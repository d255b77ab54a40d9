/*
 * Feeds a state-saving fragment pager from its own list of video detail fragments. The constructor
 * copies the starting list, refresh appends the next batch and tells the pager, and getItem and
 * getCount read the list by position.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrolix.zhubao.fragement.main.VideoDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical feed of video pages; refresh appends the next loaded pages.
 */
public class MyVideoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This is a private copy, so the caller's list can change without changing the pages.
     */
    private final List<VideoDetailFragment> fragments = new ArrayList<>();

    public MyVideoPagerAdapter(FragmentManager fm, List<VideoDetailFragment> fragments) {
        super(fm);
        this.fragments.addAll(fragments);
    }

    public void refresh(List<VideoDetailFragment> more) {
        // New pages go at the end, so the positions of pages already shown stay the same.
        fragments.addAll(more);
        notifyDataSetChanged();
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
