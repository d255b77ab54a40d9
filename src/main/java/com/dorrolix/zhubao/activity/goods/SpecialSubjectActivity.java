/*
 * Shows a themed product page whose type, title and show_type come from the launching intent.
 * initData asks the presenter for banners, and that response in turn requests the activity list,
 * so the two loads always run in that order. The banners become a scaled card carousel whose
 * selected card sets a blurred backdrop; the activity list becomes a tabbed fragment pager driven
 * by a MagicIndicator. Collapsing the app bar fades in the toolbar background.
 */
package com.dorrolix.zhubao.activity.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.njcool.lzccommon.view.magicindicator.MagicIndicator;
import com.njcool.lzccommon.view.magicindicator.ViewPagerHelper;
import com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.adapter.pager.CardItem;
import com.dorrolix.zhubao.adapter.pager.CardPagerAdapter;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.goods.FragmentSpecialSubjectList;
import com.dorrolix.zhubao.model.main.ActivityBean;
import com.dorrolix.zhubao.model.main.BannerBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.pager.ShadowTransformer;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SpecialSubjectActivity extends BaseActivity {
  @BindView(R.id.img_bg)
  ImageView imgBg;
  @BindView(R.id.view_page)
  ViewPager viewPage;
  @BindView(R.id.img_bar)
  ImageView imgBar;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.app_bar)
  AppBarLayout appBar;
  @BindView(R.id.magicIndicator)
  MagicIndicator magicIndicator;
  @BindView(R.id.pager)
  ViewPager pager;
  @BindView(R.id.imb_more)
  ImageButton imbMore;
  /**
   * initData overwrites these defaults with intent extras; getStringExtra returns null for an
   * absent extra.
   */
  private String type = "";
  private String show_type = "";
  private String title = "";
  private CardPagerAdapter mCardAdapter;
  private ShadowTransformer mCardShadowTransformer;
  /**
   * Results come back through onResponse, tagged with the request codes below.
   */
  private ProductPresenter presenter = new ProductPresenter(this);
  private final static int GET_ACTIVITY = 0;
  private final static int GET_BANNER = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_special_subject);
    initViews();
    initData();
  }

  @Override
  public void initData() {
    super.initData();
    imbMore.setColorFilter(Utils.getColor(R.color.golden));
    type = getIntent().getStringExtra("type");
    title = getIntent().getStringExtra("title");
    show_type = getIntent().getStringExtra("show_type");

    tvTitle.setText(title);
    // Fades the toolbar background in as the app bar collapses.
    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is zero when fully expanded and turns negative while collapsing, so its
        // absolute value is the distance scrolled.
        if (verticalOffset == 0) {
          setToolbar2Alpha(0);
        } else {
          if (Math.abs(verticalOffset) >= dp2px(200)) {
            setToolbar2Alpha(255);
          } else {
            // Linear ramp over the first 200 dp. If dp2px(200) were 600 px, an offset of -150
            // gives 150 / 600 * 255 = 63.75, which the cast turns into alpha 63.
            float alpha = ((float) Math.abs(verticalOffset)) / ((float) dp2px(200)) * 255;
            Log.e("alpha", alpha + "");
            setToolbar2Alpha((int) alpha);
          }
        }
      }
    });
    // The dialog is dismissed only on the GET_ACTIVITY response, so it stays up across both
    // chained requests.
    showProgressDialog();
    presenter.getActivityBanner(GET_BANNER, type);
  }

  private void setToolbar2Alpha(int alpha) {
    // Alpha runs from 0, fully transparent, to 255, fully opaque.
    imgBar.getBackground()
        .setAlpha(alpha);
  }

  private void loadBackgroundImage(String url) {
    // Shows a dark placeholder while loading, then a blurred copy of the image with blur radius
    // 10, so the backdrop stays soft behind the cards.
    Glide.with(this)
        .load(url)
        .apply(new RequestOptions().placeholder(R.drawable.shape_dark)
            .transform(new BlurTransformation(10)))
        .into(imgBg);
  }

  private void setData(final List<BannerBean> imgList) {
    // Each call builds a fresh adapter, so a repeated banner response replaces the carousel rather
    // than appending to it.
    mCardAdapter = new CardPagerAdapter(this);
    for (BannerBean bean : imgList) {
      mCardAdapter.addCardItem(new CardItem(bean.title, bean.imgurl, bean.type, bean.goodsid));
    }
    // -1 is MATCH_PARENT, so the backdrop spans the full width and half the screen height.
    imgBg.getLayoutParams().width = -1;
    imgBg.getLayoutParams().height = Utils.getScreenHeight() / 2;
    imgBg.requestLayout();
    // An empty banner list leaves only the placeholder, since get(0) would fail on no elements.
    if (!imgList.isEmpty()) {
      loadBackgroundImage(imgList.get(0).imgurl);
    }
    mCardShadowTransformer = new ShadowTransformer(viewPage, mCardAdapter);
    mCardShadowTransformer.enableScaling(true);
    viewPage.setAdapter(mCardAdapter);
    viewPage.setPageTransformer(false, mCardShadowTransformer);
    // Keeps up to three pages on each side alive, so neighbouring cards stay drawn while the
    // shadow transformer scales them.
    viewPage.setOffscreenPageLimit(3);
    int width = SpecialSubjectActivity.this.getWindowManager()
        .getDefaultDisplay()
        .getWidth();
    // The pager is as wide as the display and 80% of that tall; for example, 1080 px wide gives
    // 864 px, set 50 dp below the top.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * 0.8f));
    params.setMargins(0, SpecialSubjectActivity.this.dp2px(50), 0, 0);
    viewPage.setLayoutParams(params);
    viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Positions match imgList one to one because the adapter was filled from it in the same
        // order.
        loadBackgroundImage(imgList.get(position).imgurl);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    mCardAdapter.setOnCardItemClickListener(new CardPagerAdapter.OnCardItemClickListener() {
      @Override
      public void onClick(int position) {
        Bundle bundle = new Bundle();
        // A card tap opens product details, passing the banner's goodsid as "id".
        bundle.putString("id", imgList.get(position).goodsid);
        startActivity(ProductDetailsActivity.class, bundle);
      }
    });
  }

  @Override
  public void onResponse(int requestCode, HttpResult result) {
    super.onResponse(requestCode, result);
    switch (requestCode) {
      case GET_ACTIVITY:
        dismissProgressDialog();
        if (result.status) {
          List<ActivityBean> listBeans = ActivityBean.getBeans(result.object.optJSONArray("list"));
          setFilterData(listBeans);
        }
        break;
      case GET_BANNER:
        // Sent before the status check, so the activity list still loads when the banner request
        // fails.
        presenter.getActivity(GET_ACTIVITY, type);
        if (result.status) {
          List<BannerBean> listBeans = BannerBean.getBeans(result.object.optJSONArray("list"));
          setData(listBeans);
        }
        break;
    }
  }

  /**
   * Builds one list fragment and one tab title per ActivityBean in the same order, so tab i always
   * selects page i.
   */
  private void setFilterData(final List<ActivityBean> listBeans) {
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    for (ActivityBean bean : listBeans) {
      Bundle bundle = new Bundle();
      bundle.putString("id", bean.id);
      // Each fragment receives its activity id plus this screen's type and show_type.
      bundle.putString("type", type);
      bundle.putString("show_type", show_type);
      fragmentList.add(FragmentSpecialSubjectList.getInstance(bundle));
      titleList.add(bean.name);
    }
    pager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
    CommonNavigator commonNavigator = new CommonNavigator(this);
    // Tabs keep their natural widths and scroll, keeping the selected tab about a quarter of the
    // way in from the left.
    commonNavigator.setScrollPivotX(0.25f);
    commonNavigator.setAdjustMode(false);

    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return listBeans == null ? 0 : listBeans.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(listBeans.get(index).name);
        simplePagerTitleView.setNormalColor(Utils.getColor(R.color.golden));
        simplePagerTitleView.setSelectedColor(Utils.getColor(R.color.dark));
        simplePagerTitleView.setTextSize(15);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View view) {
            // A tab tap moves the pager; the reverse direction, swipe to tab, comes from
            // ViewPagerHelper.bind below.
            pager.setCurrentItem(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
          }
        });
        return simplePagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(Utils.getColor(R.color.golden));
        return indicator;
      }
    });
    magicIndicator.setNavigator(commonNavigator);
    // Forwards the pager's scroll and selection events to the indicator, so both stay in step.
    ViewPagerHelper.bind(magicIndicator, pager);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    // Only the back button has an action, but every click still reaches the analytics helper after
    // the switch.
    switch (view.getId()) {
      case R.id.imb_back:
        finish();
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
