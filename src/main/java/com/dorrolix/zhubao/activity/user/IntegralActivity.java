/*
 * Shows a three-tab points screen, with a SlidingTabLayout tracking a ViewPager whose pages are
 * three fragments labelled by titles. onCreate sets the layout and then calls initViews before
 * initData, because initData attaches the adapter to views that initViews looks up.
 */
package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.IntegralGainFragment;
import com.dorrolix.zhubao.fragement.me.IntegralMyFragment;
import com.dorrolix.zhubao.fragement.me.IntegralRightFragment;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BaseActivity {


  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  private TextView tvTitle;
  private ImageButton imbBack;

  /**
   * Tab labels in page order. Index i labels the i-th fragment added in initData, so both lists
   * must keep the same length and order.
   */
  private String[] titles = {"会员特权", "积分获取", "我的积分"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_integral_tab);
    initViews();
    initData();
  }

  @Override
  public void initViews() {
    super.initViews();
    viewPager = (ViewPager) findViewById(R.id.vp);
    tabLayout = (SlidingTabLayout) findViewById(R.id.tl);
    imbBack = (ImageButton) findViewById(R.id.imb_back);
    tvTitle = (TextView) findViewById(R.id.tv_title);

  }

  @Override
  public void initData() {
    super.initData();
    setMyTitle("我的积分");

    List<Fragment> fragments = new ArrayList<>();
    fragments.add(new IntegralRightFragment());
    fragments.add(new IntegralGainFragment());
    fragments.add(new IntegralMyFragment());
    CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
    viewPager.setAdapter(adapter);
    // Bound after setAdapter, so the tab strip attaches to a pager that already holds all three
    // pages and their titles.
    tabLayout.setViewPager(viewPager);
  }

}
