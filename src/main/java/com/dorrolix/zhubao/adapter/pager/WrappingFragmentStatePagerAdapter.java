/*
 * Base for state-saving fragment pagers inside a WrappingViewPager. It passes the primary
 * fragment's view to the pager's onPageChanged whenever that view exists.
 * FragmentStatePagerAdapter may destroy fragments that leave the screen and restore their saved
 * state later, so the view can be absent.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class WrappingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private int mCurrentPosition = -1;

    public WrappingFragmentStatePagerAdapter(FragmentManager fm) {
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
