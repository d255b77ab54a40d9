/*
 * Shows a screen of new goods built from two parallel requests: a category list becomes a tabbed
 * ViewPager of fragments, and a summary list becomes a stack of horizontally scrolling cards.
 * initViews starts both requests behind a progress dialog, and onResponse routes each reply by its
 * request code to fillDataGoodsList or fillData. The pager height is shared state: it starts at a
 * fixed value, is raised by height reports arriving over the event bus, and is reapplied on every
 * page change. A pinned second tab strip is shown or hidden from the scroll position, and a flag
 * read from the launch intent decides whether leaving the screen reopens MainActivity.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.njcool.lzccommon.utils.ToastUtils;
import com.njcool.lzccommon.view.magicindicator.buildins.UIUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.LowPrice.LowPriceGoodsAdapter;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.main.SearchTopBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.dialog.ShareLiveDialog;
import com.dorrolix.zhubao.ui.view.SmartScrollView;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.im.ViewPageEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstNewGoodActivity extends BaseActivity {
    /**
     * Request codes passed to the presenters and echoed back in onResponse; they must differ from
     * each other so the switch there can tell the two replies apart.
     */
    private static final int GET = 501 ; //顶部类型SearchTopBean()
    private static final int GET_NEW = 503 ; //查询最新数据
    private ShareLiveDialog shareLiveDialog;

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private SlidingTabLayout tabLayout01;
    private ImageButton low_back;
    private ImageButton low_back01;
    private SmartScrollView scrollview;

    private RelativeLayout top_back;
    private RelativeLayout top_back01;
    private RelativeLayout top_new;

    List<Fragment> fragments = new ArrayList<>();
    private LinearLayout add_cv;
    private LowPriceGoodsAdapter adapter;
    private int viewPageHight = 0;
    private ProductPresenter presenter01 = new ProductPresenter(this);
    private FirstNewGoodPresenter presenter = new FirstNewGoodPresenter(this);
    /**
     * Current ViewPager height in raw pixels; it starts at 500 and only ever grows, through
     * SET_HIGHT events, so the pager fits the tallest page reported so far.
     */
    private int height = 500 ;
    private int index = 0 ;
    /**
     * Set in initData when the launch intent's data carries an n_extras JSON object; when true,
     * the back press and both back buttons start MainActivity before finishing.
     */
    private Boolean TAG = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitst_new_good);
        // On API 21 and up the layout is drawn under transparent status and navigation bars; the
        // translucent flags are cleared because they would otherwise take precedence over the bar
        // colors set below.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // initViews must run before initData, because initData attaches a listener to the
        // viewPager found in initViews.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both requests are fired before the views are looked up; their replies arrive later
        // through onResponse, and each reply dismisses this dialog.
        showProgressDialog();
        presenter01.getTopCategories(GET);
        presenter.getNewestLowPrice(GET_NEW);
        low_back = findViewById(R.id.low_back);
        top_new = findViewById(R.id.top_new);
        top_new.setOnClickListener(this);
        scrollview = findViewById(R.id.scrollview);
        top_back = findViewById(R.id.top_back);
        top_back01 = findViewById(R.id.top_back01);
        low_back01 = findViewById(R.id.low_back01);
        low_back.setOnClickListener(this);
        low_back01.setOnClickListener(this);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tl);
        tabLayout01 = findViewById(R.id.tl01);
        add_cv = findViewById(R.id.add_cv) ;
        // Emptied so that the cards added by fillData are the only children.
        add_cv.removeAllViews();
    }

    @Override
    public void initData() {
        super.initData();
        if (getIntent()!=null){
            try {
                // The intent data string is parsed as JSON; if it is not valid JSON the
                // JSONException is caught and TAG stays false.
                if(getIntent().getData()!=null && new JSONObject(getIntent().getData().toString()).optJSONObject("n_extras")!=null) {
                    TAG = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reapplies the shared height on each page switch, so the newly selected page gets
                // the largest height reported so far.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.height = height;
                viewPager.setLayoutParams(linearParams);
                index = position ;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        if (TAG){
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Builds a leading all tab plus one tab per category; fragments and topListType are appended
     * in step, so tab i titles fragment i. With two categories the pager gets positions 0, 1 and
     * 2: the all page uses filter type "2" and a null id, while each category page uses filter
     * type "1" and its own id.
     */
    private  void fillDataGoodsList(List<SearchTopBean> searchTopBeanList){
        List<String> topListType = new ArrayList<>();
        topListType.add(" 全部 ");
        fragments.add(FirstNewGoodsFragment.newInstance(null,"2","全部",0));
        new ViewPageEvent(UIUtil.dip2px(getContext(), 500), false , 0);
        for (int i = 0; i < searchTopBeanList.size(); i++) {
            int number = i+1;
            new ViewPageEvent(UIUtil.dip2px(getContext(), 500), false , number);
            fragments.add(FirstNewGoodsFragment.newInstance(searchTopBeanList.get(i).id,"1",searchTopBeanList.get(i).name,number));
            topListType.add(searchTopBeanList.get(i).name);
        }
        // Both tab strips are bound to the same pager, so they follow the same selected page.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(),fragments,topListType));
        tabLayout.setViewPager(viewPager);
        tabLayout01.setViewPager(viewPager);
        ((TextView)tabLayout01.getTitleView(0)).setTextSize(17);
        ((TextView)tabLayout.getTitleView(0)).setTextSize(17);


        // The scroll listener API exists only from API 23, so on older devices scrolling never
        // changes the visibility of the pinned tab strip.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // isCover is true when no part of the view is on screen. Once top_back01
                    // scrolls away, top_back appears. Once add_cv is fully off screen, nested
                    // scrolling is turned off and tabLayout01 is shown. The second check runs
                    // last, so it decides tabLayout01's final visibility.
                    Boolean top = isCover(top_back01);
                    Boolean bottom = isCover(add_cv);
                    if (top){
                        top_back.setVisibility(View.VISIBLE);
                    }else {
                        top_back.setVisibility(View.GONE);
                        tabLayout01.setVisibility(View.GONE);
                    }
                    if (bottom){
                        // 父控件停止拦截
                        scrollview.setNestedScrollingEnabled(false);
                        // 顶部控件
                        tabLayout01.setVisibility(View.VISIBLE);
                    }else {
                        //父控件拦截事件
                        scrollview.setNestedScrollingEnabled(true);
                        tabLayout01.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Applies the current height right away, so the pager has a size before any page reports
        // its own.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.height = height;
        viewPager.setLayoutParams(linearParams);
    }

    /**
     * Returns the inverse of getGlobalVisibleRect in every branch: true only when no part of the
     * view is visible in the window, whatever the size comparison finds.
     */
    protected boolean isCover(View view) {
        Boolean top ;
        Rect rect = new Rect();
        boolean localVisibleRect = view.getGlobalVisibleRect(rect);
        if (localVisibleRect) {
            if (rect.width() >= view.getMeasuredWidth() && rect.height() >= view.getMeasuredHeight()) {
                top = !localVisibleRect;
            } else {
                top = !localVisibleRect;
            }
        } else {
            top = !localVisibleRect;
        }
        return top ;
    }

    /**
     * Inflates one card per summary entry into add_cv, in list order; each card shows the entry's
     * icon, title and subtitle, plus a horizontal RecyclerView of its goods.
     */
    private void fillData(List<GoodsBeanFirstNew>  goodsBeanFirstNewList){
        for (int i = 0; i < goodsBeanFirstNewList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_recycler_cv_first , null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 15dp bottom margin spaces
            // consecutive cards apart.
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(-1, -2);
            linearParams.bottomMargin = UIUtil.dip2px(this,15);
            RecyclerView recyclerView = view.findViewById(R.id.rec_low_01);
            CardView cardView = view.findViewById(R.id.cv);
            LinearLayout item_title = view.findViewById(R.id.item_title);
            ImageView title_image = view.findViewById(R.id.title_image);
            TextView sum = view.findViewById(R.id.sum);
            ImageUtils.loadImage(goodsBeanFirstNewList.get(i).iconUrl,title_image);
            cardView.setLayoutParams(linearParams);
            TextView title = view.findViewById(R.id.title);
            TextView subtitle = view.findViewById(R.id.subtitle);
            title.setText(goodsBeanFirstNewList.get(i).title);
            subtitle.setText(goodsBeanFirstNewList.get(i).subtitle);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置横向
            recyclerView.setLayoutManager(linearLayoutManager);
            int width = cardView.getMeasuredWidth() ;
            recyclerView.setAdapter(new FirstNewGoodsAdapter(this,goodsBeanFirstNewList.get(i).list , width));
            // A count above zero shows the count followed by the label text and makes the header
            // open the category screen; a count of zero or less hides the label and leaves the
            // header without a click listener.
            if (goodsBeanFirstNewList.get(i).sum > 0){
                sum.setText(goodsBeanFirstNewList.get(i).sum+"款新品");
                // Copied into a local because the listener can only capture an effectively final
                // variable, and the loop counter i changes.
                int index = i;
                item_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(FirstNewGoodActivity.this, FirstNewGoodTypeActivity.class);
                        // Only typeName depends on the entry; filterType is fixed at "1" and
                        // firstType is empty, and FirstNewGoodTypeActivity reads these three
                        // extras to build its request.
                        intent.putExtra("typeName",goodsBeanFirstNewList.get(index).typeName);
                        intent.putExtra("filterType","1");
                        intent.putExtra("firstType","");
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                sum.setVisibility(View.GONE);
            }
            add_cv.addView(view);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        // Each reply dismisses the progress dialog, so the dialog closes on the first of the two
        // replies; a failed status leaves that part of the screen unfilled.
        super.onResponse(what, result);
        switch (what){
            case GET:
                dismissProgressDialog();
                if (result.status) {
                    fillDataGoodsList(SearchTopBean.getBeans(result.object.optJSONArray("data")));
                }
                break;
            case GET_NEW:
                dismissProgressDialog();
                if (result.status) {
                    fillData(GoodsBeanFirstNew.getBeans(result.object.optJSONArray("data")));
                }
                break;
        }
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        int beNotified = event.event;
        switch (beNotified) {
            case MyBusEvent.SET_HIGHT:
                // 子页面上报高度，取最大值作为ViewPager高度
                ViewPageEvent viewPageEvent = ((ViewPageEvent) event.action);
                // Keeps the maximum: with height at 500, a report of 800 raises it to 800, and a
                // later report of 600 leaves it at 800.
                if (viewPageEvent.height > height){
                    height = viewPageEvent.height ;
                }
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.height = height;
                viewPager.setLayoutParams(linearParams);
                break;
            case MyBusEvent.SHAR:
                // The share event carries the goods to share; when there are no goods, the method
                // returns without opening a dialog.
                GoodsBean goodsBean = ((ShareEvent) event.action).goodsBean;
                if (goodsBean == null) {
                    return;
                }

                // The dialog's callback passes the chosen share way, the current user id and the
                // goods' name and id to shareProductDetails.
                shareLiveDialog = new ShareLiveDialog(FirstNewGoodActivity.this, new ShareLiveDialog.Callback() {
                    @Override
                    public void onShareWayChosen(int way) {
                        if (goodsBean != null) {
                            shareProductDetails(way, HttpUtils.getUserId(), null, goodsBean.name, "我在玩转翡翠看到一件好货，快来瞧瞧；CCTV专访品牌，假一赔一百万", "https://www.jewelry-share.example/share/details.html", goodsBean.id);
                        } else {
                            ToastUtils.makeText(FirstNewGoodActivity.this, "获取商品数据失败！", 300);
                        }
                    }
                });
                shareLiveDialog.show();
                break;
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Both back buttons act like onBackPressed: they reopen MainActivity when TAG is set, then
        // finish.
        switch (v.getId()) {
            case R.id.low_back:
                if (TAG){
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.low_back01:
                if (TAG){
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
        // Reports the click to the analytics helper after the switch, for every view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list drops the activity's references to its page fragments.
        if (fragments != null){
            fragments.clear();
        }
    }

    /**
     * Parses time with pattern in the default locale and returns epoch milliseconds; if parsing
     * throws, the stack trace is printed and the time at the call is returned instead.
     */
    public static long getString2Date(String time, String pattern) {
        SimpleDateFormat sp = new SimpleDateFormat(pattern , Locale.getDefault());
        Date d = new Date();
        try {
            d = sp.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
}
