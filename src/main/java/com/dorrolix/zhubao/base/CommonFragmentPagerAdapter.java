/*
 * Hands out fragments by position from the list it was given, and titles from a parallel list of
 * the same order. FragmentPagerAdapter keeps each fragment it has made attached to the
 * FragmentManager.
 */
package com.dorrolix.zhubao.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Pager over a fixed list of fragments, with one tab title per page.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // Arrays.asList wraps the array instead of copying it, and a null array stays null.
        this(fm, fragments, titles == null ? null : Arrays.asList(titles));
    }

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or short title list gives empty titles instead of failing; for example, 5
        // pages with 3 titles leave pages 3 and 4 untitled.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }
}
