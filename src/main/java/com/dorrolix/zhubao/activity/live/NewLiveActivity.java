/*
 * Hosts a vertically swiped pager with one LiveShowFragment per live id. initData takes the ids
 * either from a single id (an intent extra or a push payload read by getId) or from the
 * "ids"/"covers" list extras. It builds one page per id and opens the pager at "index". Helper
 * methods such as showOrders forward the call to the fragment at the current pager position.
 * Lifecycle callbacks pause and restart that page, and onDestroy may hand its stream to
 * LiveService as a floating window. TAG records an entry from outside the app, so that back
 * returns to MainActivity.
 */
package com.dorrolix.zhubao.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.adapter.pager.LiveSectionsPagerAdapter;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.ui.view.player.EmptyControlVideo;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.im.ChatroomKit;
import com.dorrolix.zhubao.util.permission.FloatWindowManager;
import com.dorrolix.zhubao.util.service.LiveService;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播列表
 *
 */

public class NewLiveActivity extends BaseActivity {
    private List<LiveShowFragment> fragments; //直播间fragment列表
    private VerticalViewPager verticalViewPager; //纵向滚动viewpager
    private LiveSectionsPagerAdapter pagerAdapter;
    private ArrayList<String> ids; //直播id列表
    private ArrayList<String> covers; //直播封面列表
    private String entrance = ""; //直播入口
    /**
     * True for an external entry, set by the "TAG" extra or by the single-id branch in initData.
     * onBackPressed and each fragment read it.
     */
    private Boolean TAG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_live_show);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        verticalViewPager = (VerticalViewPager) findViewById(R.id.vp);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Posts a STOP_LIVE_DIALOG event as the screen sets up its views.
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, ""));
    }

    @Override
    public void initData() {
        super.initData();

        //是否是外部跳转进来的
        TAG = getIntent().getBooleanExtra("TAG", false);

        //弹出窗口
        if (CoolSPUtil.getDataFromLoacl(this, "windowState", "0").equals("0") && !FloatWindowManager.getInstance().checkPermission(getContext())) {
            CoolSPUtil.insertDataToLoacl(this, "windowState", "1");
            long latestTime = HttpUtils.getLatestAskedTime();
            if (System.currentTimeMillis() - latestTime > 24 * 60 * 60 * 1000) {
                verticalViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.getInstance().applyPermission(getContext());
                    }
                }, 2000);
            }
        }

        //连接到融云
        ChatroomKit.connect(HttpUtils.getRongToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.i("");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.i("");
            }
        });

        //获取直播id
        String id = getId(getIntent());
        // Only an empty id re-reads the "id" extra. Any other value, including null, takes the
        // else branch, which marks the screen as an external entry and stores "LIVE" under
        // "TAG_MESSAGE".
        if (id != null && id.equals("")) {
            id = getIntent().getStringExtra("id");
        } else {
            TAG = true;
            CoolSPUtil.insertDataToLoacl(this, "TAG_MESSAGE", "LIVE");
        }
        Log.i("TAG", id + "直播ID------------------");

        // With no single id, the page lists come from extras. finish() does not return here, so a
        // missing "ids" list leaves an empty fragment list for the rest of initData.
        if (TextUtils.isEmpty(id)) {
            ids = getIntent().getStringArrayListExtra("ids");
            covers = getIntent().getStringArrayListExtra("covers");
            entrance = getIntent().getStringExtra("entrance") ;
            if (ids == null) {
                finish();
            }
        } else {
            // With a single id, the id itself is also stored as the cover value.
            ids = new ArrayList<>();
            covers = new ArrayList<>();
            ids.add(id);
            covers.add(id);
        }
        //初始化fragment
        fragments = new ArrayList<>();
        if (ids != null && covers != null) {
            // Each id gets one fragment with the cover at the same position, so covers must be at
            // least as long as ids.
            for (int i = 0; i < ids.size(); i++) {
                String id2 = ids.get(i);
                LiveShowFragment fragment = LiveShowFragment.newInstance(id2, covers == null ? id2 : covers.get(i), TAG);
                fragments.add(fragment);
            }
        }
        // Chooses the starting page and defaults to the first one.
        int index = getIntent().getIntExtra("index", 0);
        pagerAdapter = new LiveSectionsPagerAdapter(getSupportFragmentManager(), fragments);
        verticalViewPager.setAdapter(pagerAdapter);
        verticalViewPager.setCurrentItem(index);
    }

    /**
     * When the intent has any extras, returns the "id" extra, which may be null. Otherwise it
     * parses the data URI text as JSON and reads n_extras.liveId. For example,
     * {"n_extras":{"liveId":"7"}} gives "7". A parse error or a missing n_extras object is caught
     * and gives "". With neither extras nor data, the result is "".
     */
    public static String getId(Intent intent) {
        String id = "";
        if (intent.getExtras() != null) {
            id = intent.getStringExtra("id");
        } else if (intent.getData() != null) {
            JSONObject data = null;
            try {
                String temp = intent.getData().toString();
                data = new JSONObject(temp);
                id = data.optJSONObject("n_extras").optString("liveId");
            } catch (Exception e) {
                id = "";
            }
        }
        return id;
    }


    @Override
    public void onBackPressed() {
        // An external entry goes back through MainActivity instead of simply closing.
        if (TAG) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    //显示订单
    public void showOrders() {
        // Like the other forwarding methods below, this needs a non-empty fragment list because it
        // indexes by the pager's current item.
        int index = verticalViewPager.getCurrentItem();
        fragments.get(index).showOrders();
    }

    //显示评论
    public void showComments() {
        int index = verticalViewPager.getCurrentItem();
        fragments.get(index).showComments();
    }

    //显示截图
    public void screenShot() {
        int index = verticalViewPager.getCurrentItem();
        fragments.get(index).cropVideoImage(false);
    }

    //呼叫客服
    public void callService() {
        int index = verticalViewPager.getCurrentItem();
        fragments.get(index).onServiceCall();
    }

    //设置状态
    public void setStatus(String id, boolean isFinished) {
        if (ids != null) {
            // The id must be in ids: indexOf gives -1 for an unknown id. Only a fragment that is
            // attached gets the finished status.
            int index = ids.indexOf(id);
            LiveShowFragment fragment = fragments.get(index);
            if (fragment.isAdded()) {
                fragment.setStatus(isFinished, "直播已结束");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the player of the visible page when the screen stops.
        if (verticalViewPager != null && fragments != null && !fragments.isEmpty()) {
            // Runs only when at least one fragment exists for the current item.
            EmptyControlVideo videoPlayer = fragments.get(verticalViewPager.getCurrentItem()).videoPlayer;
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (verticalViewPager != null && fragments != null) {
            // Restarts playback on the visible page. Unlike onStop, there is no emptiness check,
            // so this needs at least one fragment.
            fragments.get(verticalViewPager.getCurrentItem()).startPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are released before any floating window is started.
        GSYVideoManager.releaseAllVideos();
        // A floating live starts only when overlay permission is granted and the current page's
        // operation fragment asked for it. An entry from "发现" skips it. Otherwise the service
        // receives the full id and cover lists, the current index and the pull address.
        if (verticalViewPager != null && fragments != null && FloatWindowManager.getInstance().checkPermission(this)) {
            int index = verticalViewPager.getCurrentItem();
            if (fragments != null && fragments.size() > 0) {
                NewLiveShowFragment2 operationFragment = fragments.get(index).liveShowOperationFragment;
                if (operationFragment != null && operationFragment.needFloatLive) {
                    // 启动悬浮窗直播
                    LiveBean liveBean = fragments.get(index).liveBean;
                    //判断是否从发现界面进入
                    if("发现".equals(entrance)){
                        return;
                    }
                    if (liveBean != null) {
                        Intent intent = new Intent(getContext(), LiveService.class);
                        intent.putExtra("ids", ids);
                        intent.putExtra("covers", covers);
                        intent.putExtra("index", index);
                        intent.putExtra("url", liveBean.pulladdr);
                        getContext().startService(intent);
                    }
                }
            }
        }
    }
}
