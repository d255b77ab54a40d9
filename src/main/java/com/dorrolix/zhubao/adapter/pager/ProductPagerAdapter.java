/*
 * Supplies a fixed three-page fragment pager for one goods item: parameters, service and comments,
 * with matching tab titles. The pages are built once in the constructor, so getItem always hands
 * back the same instances and getCount is three. When the primary page changes, setPrimaryItem
 * passes that page's view to the WrappingViewPager after the base class has done its own
 * reporting.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.dorrolix.zhubao.fragement.goods.ProductCommentFragment;
import com.dorrolix.zhubao.fragement.goods.ProductParameterFragment;
import com.dorrolix.zhubao.fragement.goods.ProductServiceFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerAdapter extends WrappingFragmentPagerAdapter {

    private String[] titles = {"产品参数", "服务", "评论"};

    /**
     * Last position reported to the pager; -1 makes the first primary page count as a change.
     */
    private int mCurrentPosition = -1;
    private List<Fragment> fragments = new ArrayList<>();

    public ProductPagerAdapter(FragmentManager fm, GoodsBean bean) {
        super(fm);
        fragments.add(ProductParameterFragment.newInstance(bean));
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
        if(!(container instanceof WrappingViewPager))   return;
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            WrappingViewPager pager = (WrappingViewPager) container;
            if (fragment != null && fragment.getView() != null) {
                // Recorded only once the fragment has a view, so a page whose view isn't created
                // yet is reported on a later call.
                mCurrentPosition = position;
                pager.onPageChanged(fragment.getView());
            }
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles match the fragments added in the constructor by index; positions outside 0–2
        // throw.
        return titles[position];
    }
}
