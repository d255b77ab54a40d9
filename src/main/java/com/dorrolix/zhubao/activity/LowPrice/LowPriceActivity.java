/*
 * Shows the low-price screen: a stack of timed deal cards on top and a tabbed pager of goods
 * fragments below. initViews sends two requests, GET for the category tabs and GET_NEW for the
 * newest deals, and onResponse routes each reply to fillDataGoodsList or fillData. The pager
 * height lives in height. Bus events can only raise it, and each page change applies it again. On
 * API 23+ a scroll listener brings in a pinned header and a second tab strip once the top views
 * leave the screen. When the launch data carries an n_extras object, leaving the screen starts
 * MainActivity before finishing.
 */
package com.dorrolix.zhubao.activity.LowPrice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.njcool.lzccommon.view.magicindicator.buildins.UIUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.model.main.SearchTopBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.SmartScrollView;
import com.dorrolix.zhubao.ui.view.pager.NoScrollViewPager;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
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

public class LowPriceActivity extends BaseActivity {
    /**
     * Pager pages in tab order. fillDataGoodsList appends to it and onDestroy clears it.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Every countdown that fillData starts goes here, so onDestroy can cancel all of them.
     */
    private List<CountDownTimer> timers = new ArrayList<>();

    private LinearLayout add_cv;
    private RelativeLayout top;
    private ImageButton low_back01;
    private NoScrollViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private SlidingTabLayout tabLayout01;
    private HorizontalScrollView horizontal_scrollview;
    private View tab_line;
    private SmartScrollView scrollview;
    private ImageView meiri;
    private LowPriceGoodsAdapter adapter;

    private RelativeLayout top_back;
    private ImageButton low_back;
    /**
     * Request code for the category tabs. onResponse switches on it.
     */
    private static final int GET = 501;

    /**
     * Request code for the newest deal cards, also matched in onResponse.
     */
    private static final int GET_NEW = 503;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int viewPageHight = 0;
    private ProductPresenter presenter01 = new
            ProductPresenter(this);

    private RelativeLayout top_back01;

    private LowPricePresenter presenter = new
            LowPricePresenter(this);

    /**
     * Pager height in pixels, not dp. It starts at 500 and is only raised by onBusEvent.
     */
    private int height = 500;
    /**
     * Position of the last selected page, written in onPageSelected.
     */
    private int index = 0;

    /**
     * Set in initData when the launch data holds an n_extras object. It makes both back paths open
     * MainActivity before finishing.
     */
    private Boolean TAG = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_low_price);
        // On API 21+ the window lays out behind transparent status and navigation bars and hides
        // the navigation bar, so content starts at the top edge of the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            //21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }

        // initViews must run first, because initData attaches its page listener to the viewPager
        // that initViews looks up.
        initViews();
        initData();
    }

    @Override
    public void initViews()
    {
        super.initViews();
        // Both replies call dismissProgressDialog in onResponse, so the first one to arrive closes
        // the dialog.
        showProgressDialog();
        // Both replies come back through onResponse, told apart by GET and GET_NEW.
        presenter01.getTopCategories(GET);
        presenter.getNewestLowPrice(GET_NEW);
        low_back = findViewById(R.id.low_back);
        horizontal_scrollview = findViewById(R.id.horizontal_scrollview);
        tab_line = findViewById(R.id.tab_line);
        meiri = findViewById(R.id.meiri);
        scrollview = findViewById(R.id.scrollview);
        top_back = findViewById(R.id.top_back);
        top_back01 = findViewById(R.id.top_back01);
        low_back01 = findViewById(R.id.low_back01);
        top = findViewById(R.id.top);
        top.setOnClickListener(this);

        low_back.setOnClickListener(this);
        low_back01.setOnClickListener(this);
        viewPager = findViewById(R.id.vp);
        tabLayout=findViewById(R.id.tl);
        tabLayout01 = findViewById(R.id.tl01);


        add_cv = findViewById(R.id.add_cv);
        // Empties the container so that fillData's cards are the only children.
        add_cv.removeAllViews();
        if(Build.VERSION.SDK_INT>=23)
        {
            horizontal_scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });

        }

    }
    @Override
    public void initData()
    {
        super.initData();
        if(getIntent()!=null)
        {
            try {
                // The text of the intent's data Uri is parsed as a JSON object. Anything that is
                // not JSON throws JSONException, which is logged, and TAG stays false.
                if(getIntent().getData()!=null) {

                    JSONObject jsonObject = new JSONObject(getIntent().getData().toString());
                    if(jsonObject.optJSONObject("n_extras")!=null)
                    {
                        TAG=true ;

                    }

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

                    // The shared height is applied again on every page change, so whichever page
                    // is showing, the pager keeps the largest height reported so far.
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.height = height;
                    viewPager.setLayoutParams(linearParams);
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Same path as the two back buttons in onClick.
        if(TAG)
        {
            Intent intent01 = new Intent();
            intent01.setClass(this,MainActivity.class);
            startActivity(intent01);
        }
        finish();
    }

    /**
     * 渲染数据
     *
     * @param list
     */
    private void fillDataGoodsList(List<SearchTopBean> list) {
        // Pages are built in this order: daily picks (type "1", index 0), one page per category
        // (type "3", index i+1), then tomorrow's preview (type "2"). For example, with 3
        // categories titleList ends with 5 entries and the preview gets index 4, its page
        // position.
        List<String> titleList = new ArrayList<>();
        ArrayList<ViewPageEvent> arr = new ArrayList<>();
        fragments.add(LowPriceGoodsFragment.newInstance("每日精选", "", "1", 0));
        arr.add(new ViewPageEvent(UIUtil.dip2px(getContext(),500),false,0)
        );
        // The first tab's title in this list is only spaces. Its visible label is set directly on
        // tabLayout01's first title view further down.
        titleList.add("     ");
        for (int i = 0; i < list.size(); i++) {
            arr.add(
                    new ViewPageEvent(UIUtil.dip2px(getContext(),500),false,i+1)
            );
            fragments.add(
                    LowPriceGoodsFragment
                            .newInstance(list.get(i).name, list.get(i).id,
                                    "3", i+1)
            );
            titleList.add(list.get(i).name);
        }
        titleList.add("明日预告");
        // titleList.size() - 1 is read after "明日预告" is added, so it equals the last page's
        // position.
        arr.add(
                new ViewPageEvent(UIUtil.dip2px(getContext(),500),false,titleList.size() - 1));
        fragments.add(
                LowPriceGoodsFragment.newInstance("明日预告",
                        "", "2", titleList.size() - 1)
        );

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleList));
        // Both tab strips follow the same pager, so a tab tapped in either one moves the pager and
        // both strips.
        tabLayout.setViewPager(viewPager);
        tabLayout01.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        // Only the first tab of each strip is styled: 18sp and bold italic. tabLayout01's first
        // tab also gets white text and the "每日精选" label, while tabLayout's keeps the blank title.
        TextView title01 = (TextView)tabLayout01.getTitleView(0);
        title01.setTextSize(18);
        title01.setTextColor(getResources().getColor(R.color.white));
        title01.setTypeface(null, Typeface.BOLD_ITALIC);
        TextView title = (TextView)tabLayout.getTitleView(0);
        title.setTextSize(18);
        title.setTypeface(null, Typeface.BOLD_ITALIC);

        title01.setText("每日精选  ");
        if(Build.VERSION.SDK_INT>=23)
        {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Both checks run on every scroll step and depend on where the views sit on
                    // screen at that moment.
                    Boolean aa = isCover(top_back01);
                    Boolean bb = isCover(add_cv);
                    // The pinned header top_back shows only while top_back01 is entirely off
                    // screen.
                    if(aa)
                    {
                        top_back.setVisibility(View.VISIBLE);
                    }else {
                        top_back.setVisibility(View.GONE);
                        tabLayout01.setVisibility(View.GONE);
                    }
                    // This block runs after the first one and decides tabLayout01's final state:
                    // shown only while add_cv is entirely off screen, and nested scrolling is
                    // turned off at that point.
                    if(bb)
                    {
                        scrollview.setNestedScrollingEnabled(false);
                        tabLayout01.setVisibility(View.VISIBLE);

                    }else {
                        scrollview.setNestedScrollingEnabled(true);
                        tabLayout01.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Sets the starting height before any bus event or page change adjusts it.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.height = height;
        viewPager.setLayoutParams(linearParams);
    }


    /**
     * 返回true表示该视图在屏幕上完全不可见
     */
    protected boolean isCover(View cover) {
        // Returns true only when getGlobalVisibleRect finds no visible part. A partly clipped view
        // still returns false, because both return statements give the same value.
        Rect r01 = new Rect();
        boolean bVisibility01 = cover.getGlobalVisibleRect(r01);
        if(!bVisibility01 || r01.width() < cover.getMeasuredWidth() || r01.height() < cover.getMeasuredHeight()){
            return !bVisibility01;
        }
        return !bVisibility01;
    }

    /**
     * Inflates one card for each section and fills in its title and subtitle. A countdown starts
     * if refreshTime is in the future, and a horizontal goods list is attached. Cards are appended
     * to add_cv in list order.
     */
    private void fillData(List<GoodsBeanLowPrice> list)
    {
        for(int i = 0 ; i < list.size(); i ++)
        {
            View viewRec = LayoutInflater.from(this).inflate(R.layout.layout_recycler_cv, null);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 15dp gap under each card.
            linearParams.bottomMargin = UIUtil.dip2px(this,15);
            RecyclerView rec_low_01 = viewRec.findViewById(R.id.rec_low_01);
            CardView cv01 = viewRec.findViewById(R.id.cv);
            TextView second = viewRec.findViewById(R.id.second);
            TextView minute = viewRec.findViewById(R.id.minute);
            cv01.setLayoutParams(linearParams);

            TextView title = viewRec.findViewById(R.id.title);
            TextView subtitle = viewRec.findViewById(R.id.subtitle);
            title.setText(list.get(i).title);
            subtitle.setText(list.get(i).subtitle);

            // A refreshTime that fails to parse falls back to about the current time, so no timer
            // is started for that card.
            long endDataT = getString2Date(list.get(i).refreshTime,"yyyy-MM-dd HH:mm:ss");

            long nowT = System.currentTimeMillis();
            if(nowT<endDataT){
                // A one-element array lets the anonymous timer change the remaining time it
                // captured.
                final long[] time01 = {endDataT - nowT};
                timers.add(new CountDownTimer(time01[0],1000)
                {
                    //第一个参数为总时间，第二个参数为递减的时间间隔
                    @Override
                    public void onTick(long l) {
                        // The timer counts down its own copy in 1000 ms steps instead of using l.
                        // Minutes are not wrapped at 60: with 7,265,000 ms left, one tick leaves
                        // 7,264,000, shown as "121" minutes and "04" seconds.
                        time01[0] -=1000;
                        if((time01[0]/1000)/60 <10)
                        {
                            minute.setText("0" +String.valueOf((time01[0]/1000)/60));
                        }else {
                            minute.setText(String.valueOf((time01[0]/1000)/60));
                        }
                        if((time01[0]/1000)%60 < 10){
                            second.setText("0" +String.valueOf((time01[0]/1000)%60));
                        }else {
                            second.setText(String.valueOf((time01[0]/1000)%60));
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Once the timer finishes, both fields rest at zero.
                        minute.setText("00");
                        second.setText("00");
                    }
                }.start());
            }

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rec_low_01.setLayoutManager(manager);
            int width = cv01.getMeasuredWidth();
            // Each card gets its own adapter over that section's goods.
            rec_low_01.setAdapter(new LowPriceGoodsAdapter(this,list.get(i).list,width));
            add_cv.addView(viewRec);
        }

    }

    @Override
    public void requestData() {
        super.requestData();
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);

        // Each case closes the dialog. A reply whose status is false leaves the views unchanged.
        switch (requestCode) {
            case GET:
                dismissProgressDialog();
                if(result.status)
                {
                    fillDataGoodsList(SearchTopBean.getBeans(result.object.optJSONArray("data")));
                }

                break;
            case GET_NEW:
                dismissProgressDialog();
                if(result.status)
                {
                    fillData(GoodsBeanLowPrice.getBeans(result.object.optJSONArray("data")));
                }
                break;
        }

    }

    //通知
    @Subscribe
    @Override
    public void onBusEvent(MyBusEvent busEvent) {
        // height only grows. With height at 500, an event reporting 1200 sets it to 1200, and a
        // later report of 800 leaves it at 1200. The pager gets the current value either way.
        if (busEvent.event == MyBusEvent.SET_HIGHT_LOW) {
            ViewPageEvent action = (ViewPageEvent)busEvent.action;
                if(action.height > height)
                {
                    height = action.height;
                }
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.height = height;
                viewPager.setLayoutParams(linearParams);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        super.onClick(v);
        // Both back buttons behave like onBackPressed. super.onClick runs first for any click.
        switch (v.getId())
        {
            case R.id.low_back:
                if(TAG)
                {
                    Intent intent01 = new Intent();
                    intent01.setClass(this,MainActivity.class);
                    startActivity(intent01);
                }
                finish();
                break;
            case R.id.low_back01:
                if(TAG)
                {
                    Intent intent01 = new Intent();
                    intent01.setClass(this,MainActivity.class);
                    startActivity(intent01);
                }
                finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing into card views after the screen is gone.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
        if (fragments != null) {
            fragments.clear();
        }
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getString2Date(String time, String format) {
        // Parses with the device's default locale and time zone. On ParseException d keeps its new
        // Date(), so the result is about the current time.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date d = new Date();
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
}
