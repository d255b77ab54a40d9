/*
 * Feeds a state-saving fragment pager from its own list of auction video fragments. The
 * constructor copies the given list, refresh appends more and tells the pager, and getItem and
 * getCount read the list by position.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical feed of auction video pages; refresh appends the next loaded pages.
 */
public class MyVideoPagerAuctionAdapter extends FragmentStatePagerAdapter {

    /**
     * This is an own copy, so later changes to the caller's list do not change the pages.
     */
    private final List<AuctionVideoDetailFragment> fragments = new ArrayList<>();

    public MyVideoPagerAuctionAdapter(FragmentManager fm, List<AuctionVideoDetailFragment> fragments) {
        super(fm);
        this.fragments.addAll(fragments);
    }

    public void refresh(List<AuctionVideoDetailFragment> more) {
        // Appending leaves every existing position where it was, so pages already built keep their
        // index.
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
