/*
 * Base for fragment pagers inside a WrappingViewPager. Whenever the primary page is set and its
 * fragment has a view, that view goes to the pager's onPageChanged so the pager can react to the
 * page now shown. Subclasses supply the pages.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public abstract class WrappingFragmentPagerAdapter extends FragmentPagerAdapter {

    private int mCurrentPosition = -1;

    public WrappingFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Any other container makes this throw, so the adapter works only with a
        // WrappingViewPager.
        if (!(container instanceof WrappingViewPager)) {
            throw new UnsupportedOperationException("ViewPager is not a WrappingViewPager");
        }
        Fragment fragment = (Fragment) object;
        WrappingViewPager pager = (WrappingViewPager) container;
        if (fragment != null && fragment.getView() != null) {
            if (position != mCurrentPosition) {
                mCurrentPosition = position;
            }
            // Runs on every call that finds a view, not only when the position changes.
            pager.onPageChanged(fragment.getView());
        }
    }
}
