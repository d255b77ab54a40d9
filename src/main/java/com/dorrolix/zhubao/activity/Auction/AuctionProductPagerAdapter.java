/*
 * Supplies a pager with three fixed fragments: parameters built from the goods bean, service, and
 * comments, with matching titles. When the pager is a WrappingViewPager, it passes that pager the
 * view of each newly primary page through onPageChanged.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.dorrolix.zhubao.adapter.pager.WrappingFragmentPagerAdapter;
import com.dorrolix.zhubao.adapter.pager.WrappingViewPager;
import com.dorrolix.zhubao.fragement.goods.ProductCommentFragment;
import com.dorrolix.zhubao.fragement.goods.ProductServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class AuctionProductPagerAdapter extends WrappingFragmentPagerAdapter {
    private String[] titles = new String[]{"产品参数", "服务", "评论"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at -1 so that the first setPrimaryItem call, for position 0, counts as a change.
     */
    private int mCurrentPosition = -1;

    public AuctionProductPagerAdapter(FragmentManager fm, AuctionGoodsDetailsBean goodBean) {
        super(fm);
        fragments.add(AuctionProductParameterFragment.newInstance(goodBean));
        fragments.add(new ProductServiceFragment());
        fragments.add(new ProductCommentFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (!(container instanceof WrappingViewPager)) {
            return;
        }
        // setPrimaryItem runs repeatedly for the same page, so onPageChanged fires only when the
        // position changes and the fragment's view exists. A null view leaves mCurrentPosition
        // unchanged, so the next call tries again.
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            WrappingViewPager pager = (WrappingViewPager) container;
            if (null != fragment && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.onPageChanged(fragment.getView());
            }
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share the fragment order, and any position above 2 throws.
        return titles[position];
    }
}
