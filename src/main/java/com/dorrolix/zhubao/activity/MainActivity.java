/*
 * Hosts the app's five-page bottom-tab shell: a ViewPager of fragments driven by a row of tab
 * buttons, where switchTab keeps the pager, tab icons, tint colors and play/stop events in step.
 * Startup builds the pages, wires the tabs, fires coupon, spending and sidebar requests, and
 * starts location lookup. onResponse handles those results and stores sidebar activity state in
 * local preferences, which the share button reads and onDestroy resets. onResume and onNewIntent
 * open screens named by stored routing keys or a nested intent, and event-bus messages from child
 * pages switch tabs or recolor the tab bar.
 */
package com.dorrolix.zhubao.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.qq.gdt.action.GDTAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionHomeFragment02;
import com.dorrolix.zhubao.activity.FirstNewGood.FirstNewGoodActivity;
import com.dorrolix.zhubao.activity.LowPrice.LowPriceActivity;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.SearchActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.PredictListActivity;
import com.dorrolix.zhubao.activity.order.CouponListActivity;
import com.dorrolix.zhubao.activity.order.MyOrderActivity;
import com.dorrolix.zhubao.activity.user.BuyHelpActivity;
import com.dorrolix.zhubao.activity.user.IntegralActivity;
import com.dorrolix.zhubao.activity.user.InviteBonusActivity;
import com.dorrolix.zhubao.activity.user.PersonalInfoActivity;
import com.dorrolix.zhubao.activity.user.SettingActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.LiveHomeFragment;
import com.dorrolix.zhubao.fragement.main.HomeFragment;
import com.dorrolix.zhubao.fragement.main.NewFindFragment;
import com.dorrolix.zhubao.fragement.main.NewHomeFragment;
import com.dorrolix.zhubao.fragement.me.MeFragment;
import com.dorrolix.zhubao.model.main.ActivityBeanV2;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.HomePresenter;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialog;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Request codes passed to the presenters and matched again in onResponse; each code must stay
     * distinct from the others.
     */
    private static final int GET_HUODONG = 0;
    private static final int GET_CONSUMED_MONEY = 2;
    private static final int GET_SI = 701;
    /**
     * Index of the page now shown. It starts at 2 to match the switchTab(2) call made in initData,
     * and switchTab keeps it current afterwards.
     */
    private int currPage = 2;
    /**
     * Set only by the HOME_TAB_INDEX bus event. When it is 1, changeTab tints the whole tab bar
     * white while page 3 is selected.
     */
    private int TAGTAB_INDEX = 0;

    /**
     * Tab titles, in the same order as the fragments list and the children of llAnim. changeTab
     * finds the selected tab by comparing against these strings, so every title must be unique.
     */
    private String[] titles = {"首页", "发现", "玩转直播", "拍卖", "我的"};
    /**
     * Selected-state icons, one per title, at the same indices. Entry 2 is never applied, because
     * changeTab skips the live tab and that tab uses imgLive instead.
     */
    private int[] drawableSel = {
            R.drawable.icon_tab_home_sel,
            R.drawable.icon_tab_filter_sel,
            R.drawable.icon_tab_live_sel,
            R.drawable.icon_tab_auction,
            R.drawable.icon_tab_me_sel
    };

    /**
     * Normal-state icons, at the same indices as drawableSel. Entry 2 is skipped for the same
     * reason.
     */
    private int[] drawableNor = {
            R.drawable.icon_tab_home_nor,
            R.drawable.icon_tab_filter_nor,
            R.drawable.icon_tab_live_nor,
            R.drawable.icon_tab_auction_ash,
            R.drawable.icon_tab_me_nor
    };

    /**
     * Filled in tab order by the loop in initData, with the icon at child 0 and the label at child
     * 1 of each tab container. changeTab indexes these by title position, so llAnim must have
     * exactly one child per title.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    private ViewPager viewPager;
    private LinearLayout llAnim;
    private List<Fragment> fragments = new ArrayList<>();
    private HuoDongDialog huoDongDialog;
    private ImageView imgLive;
    private NewFindFragment findFragment;
    private AuctionHomeFragment02 auctionHomeFragment02;
    private MyAlertDialog callServiceDialog;
    private ImageView share_courtesy;

    private HomePresenter presenter01 = new HomePresenter(this);
    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();
        initData();
    }

    @Override
    public void initData() {
        // Falls back to an empty string when no user is stored. The sidebar request further down
        // sends this value as-is.
        String uid = CoolSPUtil.getDataFromLoacl(this, "uid", "");
        viewPager = (ViewPager) findViewById(R.id.vp);
        share_courtesy = findViewById(R.id.share_courtesy);
        share_courtesy.setOnClickListener(this);
        // Must be looked up before the tab loop below, because getAnim builds the live tab's
        // rotation animator on imgLive itself.
        imgLive = (ImageView) findViewById(R.id.img_live_press);
        imgLive.setOnClickListener(this);

        // Cleared first so that calling initData a second time does not stack duplicate pages onto
        // the adapter.
        fragments.clear();

        fragments.add(new NewHomeFragment());
        findFragment = new NewFindFragment();
        fragments.add(findFragment);
        fragments.add(new LiveHomeFragment());
        auctionHomeFragment02 = new AuctionHomeFragment02();
        fragments.add(auctionHomeFragment02);
        fragments.add(new MeFragment());

        viewPager.setAdapter(
                new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles)
        );
        // Five pages with a limit of 5 keeps every fragment alive off screen. This means the find
        // and auction fragments' inner pagers can still be read by switchTab while another tab is
        // showing.
        viewPager.setOffscreenPageLimit(5);

        llAnim = (LinearLayout) findViewById(R.id.ll_anim);
        // Each tab container carries two tags: its own index as an Integer, which
        // onTabClickListener reads back, and the icon's prebuilt Animator, which changeTab starts
        // on selection.
        for (int i = 0; i < llAnim.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) llAnim.getChildAt(i);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            imageViews.add(imageView);
            textViews.add(textView);
            Animator anim = getAnim(imageView, i);
            imageView.setTag(anim);
            linearLayout.setTag(i);
            linearLayout.setOnClickListener(onTabClickListener);
        }
        // Opens the live page first. This also runs changeTab, so the tab icons, views and
        // animators created above must already exist.
        switchTab(2);
        presenter = new UserPresenter(this);
        presenter.updateDeviceToken();

        // 是否有优惠券
        presenter.isThereCoupon(0);

        // 获取用户消费金额
        presenter.getPaidMoney(GET_CONSUMED_MONEY);

        //获取侧边栏icon信息
        presenter01.getSidebarIcon(GET_SI, uid);
        // Needs presenter to be set, because the location callback reports the user's region
        // through it.
        locate();

        // Whatever the permission result, the install report is sent once the request completes.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> SensorReportUtil.installApp());

        // ViewPager的PageChangeListener
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Entering the find page posts PLAY before switchTab runs. switchTab may then post
                // its own auto-play or stop events.
                if (position == 1) {
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.PLAY, null));
                }
                switchTab(position);
                // Black is the default tab tint. It turns white only when the find page is shown,
                // its inner pager is on item 1 and TAGFIND_INDEX is 1, so that the tab bar reads
                // well over that inner page.
                int drawable = Color.BLACK;
                if (currPage == 1) {
                    if (findFragment != null) {
                        if (findFragment.viewPager != null) {
                            if (findFragment.viewPager.getCurrentItem() == 1 && TAGFIND_INDEX == 1) {
                                drawable = Color.WHITE;
                            }
                        }
                    }
                }
                for (int i = 0; i < imageViews.size(); i++) {
                    imageViews.get(i).setColorFilter(drawable);
                    textViews.get(i).setTextColor(drawable);
                }
                if (share_courtesy != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The share button is hidden on the find and auction pages (1 and 3)
                            // and shown on every other page.
                            if (position == 1 || position == 3) {
                                share_courtesy.setVisibility(View.GONE);
                            } else {
                                share_courtesy.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Set by locate to the network provider, or to GPS when there is no network provider. It stays
     * null when neither exists.
     */
    private String provider;
    private LocationListener locationListener;

    /**
     * 定位
     */
    @SuppressLint("CheckResult")
    private void locate() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // On each fix, geocodes to a single address and joins six of its fields with spaces. Any
        // field that is null comes out as the text "null" through String.format. The result is
        // stored under "area", and the admin and sub-admin areas are reported to the server. A
        // geocoder IOException is only logged.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
                    try {
                        List<Address> result = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (result.size() > 0) {
                            Address address = result.get(0);
                            String area = String.format("%s %s %s %s %s %s",
                                    address.getCountryName(),
                                    address.getAdminArea(),
                                    address.getSubAdminArea(),
                                    address.getLocality(),
                                    address.getFeatureName(),
                                    address.getThoroughfare()
                            );
                            CoolSPUtil.insertDataToLoacl(MainActivity.this, "area", area);
                            presenter.reportUserExtra(address.getAdminArea(), address.getSubAdminArea());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.i("TAG", "onProviderDisabled");
                Log.i("TAG", provider);
            }
        };
        List<String> providers = locationManager.getAllProviders();
        // The network provider is preferred over GPS. If neither is listed, provider stays empty
        // and no updates are requested.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (!TextUtils.isEmpty(provider)) {
            Context context = this;
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(aBoolean -> {
                        // Stops if the user denied the request. The explicit check that follows
                        // then returns only when neither fine nor coarse permission is held.
                        if (!aBoolean)
                            return;
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Zero minimum time with a 1000 m minimum distance, so fixes arrive only
                        // after the device moves at least a kilometre. onDestroy removes this
                        // listener.
                        locationManager.requestLocationUpdates(provider, 0, 1000, locationListener);
                    });

        }

    }


    /**
     * 生成tab图标动画对象
     */
    private Animator getAnim(final View imageView, final int index) {
        // Index 2 rotates the floating live button through a full turn. Index 4 scales its icon
        // vertically. Indices 0, 1 and 3 fail the index >= 2 && index != 3 test and scale
        // horizontally. Every animation lasts 300 ms.
        if (index == 2) {
            return ObjectAnimator.ofFloat(imgLive, "rotation", 0, 360).setDuration(300);
        } else if (index >= 2 && index != 3) {
            return ObjectAnimator.ofFloat(imageView, "scaleY", 0, 1).setDuration(300);
        } else {
            return ObjectAnimator.ofFloat(imageView, "scaleX", 0, 1).setDuration(300);
        }
    }


    /**
     * Set from the GOTO_FIND event payload. It defaults to 1, so the white tint on the find page
     * applies until an event changes it.
     */
    private int TAGFIND_INDEX = 1;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_message:
            case R.id.tv_message:
                RongIM.getInstance().startSubConversationList(this, Conversation.ConversationType.PRIVATE);
                break;
            case R.id.imb_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.share_courtesy://助力分享
                // The share button works only when the last sidebar response stored activity_state
                // "1". In any other state it hides itself and does nothing more.
                String token2 = CoolSPUtil.getDataFromLoacl(MainActivity.this, "token2");
                String uid = CoolSPUtil.getDataFromLoacl(MainActivity.this, "uid");
                String TAG = CoolSPUtil.getDataFromLoacl(MainActivity.this, "activity_state");
                String url = CoolSPUtil.getDataFromLoacl(MainActivity.this, "activity_url");
                CoolSPUtil.getDataFromLoacl(MainActivity.this, "activity_icon");
                if (!TAG.equals("1")) {
                    share_courtesy.setVisibility(View.GONE);
                    break;
                } else {
                    share_courtesy.setVisibility(View.VISIBLE);
                }

                String url2;
                // Adds the user id and token to the stored page address with the right separator.
                // For example, "page?a=1" becomes "page?a=1&userid=…&userToken=…", while "page"
                // becomes "page?userid=…&userToken=…".
                if (url.contains("?")) {
                    url2 = url + "&userid=" + uid + "&userToken=" + token2;
                } else {
                    url2 = url + "?userid=" + uid + "&userToken=" + token2;
                }
                Intent i = new Intent(getContext(), HtmlActivity.class);
                i.putExtra("url", url2);
                startActivity(i);
                Log.i("TAG", "分享有礼链接:" + url);
                break;
            case R.id.tv_kefu:
                startChat(Const.MEIQIA_SERVICE_AGENT_ID, "玩转客服");
                break;
            case R.id.ll_search:
            case R.id.tv_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.ll_coupon:
            case R.id.tv_my_store:
                startActivity(CouponListActivity.class);
                break;
            case R.id.iv_bonus:
                startActivity(new Intent(this, InviteBonusActivity.class));
                break;
            case R.id.ll_score:
            case R.id.tv_score:
                startActivity(new Intent(this, IntegralActivity.class));
                break;
            case R.id.tv_me_invite:
                startActivity(new Intent(this, InviteBonusActivity.class));
                break;
            case R.id.tv_buy_help:
                startActivity(BuyHelpActivity.class);
                break;
            case R.id.tv_more_predicts:
                startActivity(new Intent(this, PredictListActivity.class));
                break;
            case R.id.tv_phone:
                // The call dialog is built once and reused. On confirm it closes and asks for call
                // permission, and it dials only if that permission is granted.
                if (callServiceDialog == null) {
                    callServiceDialog = new MyAlertDialog(this);
                    callServiceDialog.setMessage("拨打电话： 400-0123-456");
                    callServiceDialog.setOnNegativeButton("取消");
                    callServiceDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            callServiceDialog.dismiss();
                            rxPermissions.request(Manifest.permission.CALL_PHONE)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            Utils.callPhone("4000123456");
                                        }
                                    });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                callServiceDialog.show();
                break;
            case R.id.tv_unpay:
            case R.id.tv_unreceive:
            case R.id.tv_finish:
            case R.id.tv_reback:
            case R.id.tv_all_order:
                // Each order shortcut view carries its target order tab as its view tag. That tag
                // must parse as an int, or parseInt throws.
                int position = Integer.parseInt(String.valueOf(v.getTag()));
                startActivity(new Intent(getContext(), MyOrderActivity.class)
                        .putExtra("position", position));
                break;
            case R.id.iv_avatar:
            case R.id.tv_name:
                startActivity(PersonalInfoActivity.class);
                break;
            case R.id.img_live_press:
            case R.id.tv_more_live:
                // Performs a click on the live tab container, so navigation runs through
                // onTabClickListener and switchTab(2) as a real tab tap would.
                llAnim.getChildAt(2).performClick();
                break;
            case R.id.tv_more_goods:
                startActivity(new Intent(getContext(), NewSearchResultActivity.class).putExtra("title", "全部"));
                break;
            case R.id.tv_about:
                Intent ii = new Intent(this, HtmlActivity.class);
                ii.putExtra("title", "关于玩转");
                ii.putExtra("url", "http://www.app.example/aboutUs/index.html");
                startActivity(ii);
                break;
        }
        // Reports every click to the analytics helper, including clicks on ids the switch does not
        // handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //转化跟踪
        GDTAction.logAction("START_APP");
        presenter.getDefaultCustomer();
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.CLOSE_VERIFY, -1));
        // A stored routing key chooses a screen to open on resume. LIVE and HTML clear their
        // stored id or address after launching, so the same target is not reopened on the next
        // resume.
        String TAG = CoolSPUtil.getDataFromLoacl(getContext(), "TAG_MESSAGE");
        if (TAG != null && !TAG.equals("")) {
            if (TAG.equals("LIVE")) {
                String liveId = CoolSPUtil.getDataFromLoacl(getContext(), "liveId");
                if (liveId != null && !liveId.equals("")) {
                    Intent i = new Intent(this, NewLiveActivity.class);
                    i.putExtra("id", liveId);
                    i.putExtra("TAG", true);
                    // Clear-top with a new task launches the live screen as the top of the task
                    // rather than stacking it over an earlier live screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    Log.i("TAG", liveId + "------------");
                    CoolSPUtil.insertDataToLoacl(getContext(), "liveId", "");
                }
            } else if (TAG.equals("HTML")) {
                String url = CoolSPUtil.getDataFromLoacl(getContext(), "url_html");
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(this, HtmlActivity.class);
                    i.putExtra("url", url);
                    i.putExtra("TAG", true);
                    startActivity(i);
                    CoolSPUtil.insertDataToLoacl(getContext(), "url_html", "");
                }
            } else if (TAG.equals("NEW")) {
                startActivity(new Intent(this, FirstNewGoodActivity.class));
            } else if (TAG.equals("LOW")) {
                startActivity(new Intent(this, LowPriceActivity.class));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A caller can pick the tab through the "index" extra. Without it, the live tab (2) is
        // shown.
        switchTab(intent.getIntExtra("index", 2));
        new UserPresenter(null).getCustomers();

        if (intent.getExtras() != null) {
            // A nested intent stored under the "intent" extra is forwarded only when
            // targetsOwnActivity accepts it.
            Intent extra = (Intent) intent.getExtras().get("intent");
            if (extra != null && targetsOwnActivity(extra))
                startActivity(extra);
        }
    }

    /**
     * Accepts a target only if it resolves to an activity inside this app's own package. It then
     * pins that exact component and strips all four URI-grant flags, so the forwarded intent
     * cannot pass URI read or write access on to that activity.
     */
    private boolean targetsOwnActivity(Intent target) {
        ComponentName component = target.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return false;
        }
        target.setComponent(component);
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return true;
    }

    // 首次点击返回按钮的时间
    private long firstPressedTime;

    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Reads back the Integer index that initData stored on each tab container.
            int index = (Integer) v.getTag();
            switchTab(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 显示fragments中的某一项
     */
    private void showFragmentAt(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                getSupportFragmentManager().beginTransaction().show(fragments.get(i)).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();
            }
        }
        this.currPage = index;
    }

    /**
     * 选择某一个tab，包括底部的图片和ViewPager
     *
     * @param index
     */
    public void switchTab(int index) {
        if (viewPager != null) {
            currPage = index;
            if (viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index);
            }
        }
        // method1：转换TabBottom的状态
        changeTab(index);

        // method2: 根据子页面状态发送事件
        if (currPage == 1) {
            if (findFragment != null) {
                if (findFragment.viewPager != null) {
                    if (findFragment.viewPager.getCurrentItem() == 1) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.AUTO_PLAY, null));
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
                    }
                }
            }
        }
        // The auction page with its inner pager on item 1 gets the same auto-play and dialog-close
        // events. Any state that fails this test posts a stop-play event.
        if (currPage == 3 && auctionHomeFragment02 != null && auctionHomeFragment02.viewPager != null
                && auctionHomeFragment02.viewPager.getCurrentItem() == 1) {
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.AUTO_PLAY, null));
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
        } else {
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_PALY, null));
        }
    }

    /**
     * Shows the floating live button only while the live tab is selected, and hides tab child 2 so
     * the two never show at once. It sets the icon of every other tab, tints the bar white for
     * page 3 when TAGTAB_INDEX is 1, and then plays the selected tab's animator. The index must be
     * between 0 and 4.
     */
    public void changeTab(int index) {
        String status = titles[index];
        if ("玩转直播".equals(status)) {
            imgLive.setVisibility(View.VISIBLE);
            llAnim.getChildAt(2).setVisibility(View.INVISIBLE);
        } else {
            imgLive.setVisibility(View.INVISIBLE);
            llAnim.getChildAt(2).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < titles.length; i++) {
            String text = titles[i];
            ImageView imageView = imageViews.get(i);
            if (i == 2) {
                continue;
            }
            if (text.equals(status)) {
                imageView.setImageResource(drawableSel[i]);
            } else {
                imageView.setImageResource(drawableNor[i]);
            }
        }
        int drawable = Color.BLACK;
        if (index == 3) {
            if (TAGTAB_INDEX == 1) {
                drawable = Color.WHITE;
                for (int i = 0; i < imageViews.size(); i++) {
                    imageViews.get(i).setColorFilter(drawable);
                    textViews.get(i).setTextColor(drawable);
                }
            }
        }
        // The animator is the one stored on the tab's icon in initData. For index 2 it rotates
        // imgLive rather than the hidden tab icon.
        Animator anim = (Animator) ((ImageView) ((LinearLayout) llAnim.getChildAt(index)).getChildAt(0)).getTag();
        anim.start();
    }

    public void onFunctionClick(View view) {
        // The view's tag holds a drawable resource name and its text is the search phrase, so the
        // view passed in must be a TextView with such a tag.
        int resId = Utils.getDrawableResourceIdByName(String.valueOf(view.getTag()));
        Intent it = HomeFragment.showSearch(this, ((TextView) view).getText().toString());
        it.putExtra("icon_hint", resId);
        startActivity(it);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_HUODONG:
                if (result.status) {
                    // The activity dialog is built only when at least one activity is active. For
                    // example, an activeSum of 0 does nothing.
                    int size = result.object.optInt("activeSum");
                    if (size > 0) {
                        showHuodong();
                    }
                }
                break;

            case GET_CONSUMED_MONEY:
                if (result.status) {
                    String totalPaidMoney = result.object.optString("totalPaidMoney");
                    getBox(totalPaidMoney);
                }
                break;
            case GET_SI:
                if (result.status) {
                    // A non-null url marks an active sidebar activity: the state is stored as "1"
                    // along with its url and icon, and the share button shows the icon. Otherwise
                    // all three keys are reset, which makes the share button hide itself when
                    // tapped.
                    ActivityBeanV2 bean = ActivityBeanV2.getBean(result.object.optJSONObject("data"));
                    if (bean.url != null) {
                        CoolSPUtil.insertDataToLoacl(this, "activity_state", "1");
                        CoolSPUtil.insertDataToLoacl(this, "activity_url", bean.url);
                        CoolSPUtil.insertDataToLoacl(this, "activity_icon", bean.icon);
                        if (share_courtesy != null) {
                            ImageUtils.loadImage(bean.icon, share_courtesy);
                        }
                    } else {
                        CoolSPUtil.insertDataToLoacl(this, "activity_state", "0");
                        CoolSPUtil.insertDataToLoacl(this, "activity_url", "");
                        CoolSPUtil.insertDataToLoacl(this, "activity_icon", "");
                    }
                }
                break;
        }
    }

    /**
     * 上报注册时间和消费金额，触发活动盒子.
     *
     * @param totalPaidMoney
     */
    private void getBox(String totalPaidMoney) {
        try {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            UserBean userBean = HttpUtils.getUserInfo();
            // Parses the registration time as "yyyy-MM-dd HH:mm:ss" in the default time zone and
            // divides milliseconds by 1000 to get seconds. For example, 1,500,000,123 ms becomes
            // 1,500,000. A parse failure or a missing user lands in the catch block, and the
            // trigger is skipped.
            long ts = simpleDateFormat.parse(userBean.time).getTime() / 1000;//秒为单位

            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("registre_time", String.valueOf(ts));
            arrayMap.put("total_amount", totalPaidMoney);
            // Sends the registration time and the total paid amount as string parameters to the
            // activity-box trigger.
            ActivityBoxUtils.trigger(this, "ea736470da", arrayMap);//消费一定金额
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHuodong() {
        // Dismisses any earlier instance first, so at most one activity dialog is held at a time.
        if (huoDongDialog != null) {
            huoDongDialog.dismiss();
            huoDongDialog = null;
        }
        huoDongDialog = new HuoDongDialog(this, new HuoDongDialog.Callback() {
            @Override
            public void onPageFinish() {
                // The dialog is shown only after its page finishes loading, not when it is
                // constructed.
                huoDongDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDialog(huoDongDialog);
        // Stops the location updates that locate started. locationListener is null if locate never
        // ran.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        // Resets the sidebar activity keys so that a later launch starts in the inactive state
        // until a new sidebar response arrives.
        CoolSPUtil.insertDataToLoacl(this, "activity_state", "0");
        CoolSPUtil.insertDataToLoacl(this, "activity_url", "");
        CoolSPUtil.insertDataToLoacl(this, "activity_icon", "");
    }

    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        switch (event.event) {
            case MyBusEvent.GOTO_LIVE:
                switchTab(2);
                break;
            case MyBusEvent.GOTO_HOME:
                switchTab(0);
                break;
            // Recomputes the bar tint: white when the find page is current with its inner pager on
            // item 1, black otherwise. Unlike onPageSelected, this check ignores TAGFIND_INDEX.
            case MyBusEvent.CHANGE_TAB_COLOR_FILTER:
                int drawable = Color.BLACK;
                if (currPage == 1) {
                    if (findFragment != null) {
                        if (findFragment.viewPager != null) {
                            if (findFragment.viewPager.getCurrentItem() == 1) {
                                drawable = Color.WHITE;
                            }
                        }
                    }
                }
                for (int i = 0; i < imageViews.size(); i++) {
                    imageViews.get(i).setColorFilter(drawable);
                    textViews.get(i).setTextColor(drawable);
                }
                break;
            // Despite its name, this case only recolors the tab bar. It uses white when the
            // auction page is current with its inner pager on item 1, and it does not switch tabs.
            case MyBusEvent.GOTO_AUCTION:
                int drawable2 = Color.BLACK;
                if (currPage == 3) {
                    if (auctionHomeFragment02 != null) {
                        if (auctionHomeFragment02.viewPager != null) {
                            if (auctionHomeFragment02.viewPager.getCurrentItem() == 1) {
                                drawable2 = Color.WHITE;
                            }
                        }
                    }
                }
                for (int i = 0; i < imageViews.size(); i++) {
                    imageViews.get(i).setColorFilter(drawable2);
                    textViews.get(i).setTextColor(drawable2);
                }
                break;
            case MyBusEvent.GOTO_HOME_FIND:
                switchTab(1);
                break;
            case MyBusEvent.GOTO_FIND:
                // The event payload must be an Integer, or this cast throws. It sets which find
                // sub-state enables the white tint before switching to the find tab.
                TAGFIND_INDEX = (int) event.action;
                switchTab(1);
                break;
            case MyBusEvent.HOME_TAB_INDEX:
                // Only stores the value. It takes effect the next time changeTab selects page 3.
                TAGTAB_INDEX = (int) event.action;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if back is pressed again within 2000 ms. firstPressedTime starts at 0, so the
        // first press always shows the toast. For example, a press at t followed by one at t+1500
        // exits, while one at t+2500 shows the toast again and resets the timer.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }

}
