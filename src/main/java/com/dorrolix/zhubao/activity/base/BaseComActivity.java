/*
 * Gives activities a shared base for screens that load paged lists, pick images and share links.
 * Subclasses override requestData, onImageChosen and onItemClick, and the helpers here call back
 * into them. The page field is shared: pull-to-refresh, network recovery and the first layout pass
 * reset it to 1, and each load-more request raises it before requestData runs. Helpers look up
 * fixed view ids such as swp, rcv, tv_title and swp_loading, so the subclass layout must supply
 * them where a helper needs them. Share helpers check isInstallWeChat first and show a toast when
 * it returns false.
 */
package com.dorrolix.zhubao.activity.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackViewOnClick;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.LiveShowActivity;
import com.dorrolix.zhubao.activity.user.BigImageActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.model.vo.ProvinceVO;
import com.dorrolix.zhubao.ui.dialog.MyProgressDialog;
import com.dorrolix.zhubao.ui.dialog.OnItemClickListener;
import com.dorrolix.zhubao.ui.dialog.SingleChoiceDialog;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreView;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecoration;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the listener for refresh, adapter item clicks, load-more and view clicks, so adapters
 * and views can be pointed at this activity directly.
 */
public class BaseComActivity extends FCBaseActivity
        implements BaseView, CoolSwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {


    private MyProgressDialog myProgressDialog;

    /**
     * Built in the field initializer with this activity, so subclasses can use it from the start
     * of their own setup.
     */
    public RxPermissions rxPermissions = new RxPermissions(this);

    public void initData() {

    }

    public void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    @SensorsDataTrackViewOnClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button id is handled here; subclasses can override to handle other ids.
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
        }
        // Runs after the switch, so the click is tracked for every id, including the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void requestData() {

    }

    public Context getContext() {
        return this;
    }

    /**
     * Sets the tv_title text only when the layout has that view, and always sets the Activity
     * title as well.
     */
    public void setMyTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        setTitle(title);
    }

    /**
     * Makes the tv_action view visible only when the layout has it; otherwise the call does
     * nothing.
     */
    public void initAction(String action) {
        TextView tvAction = findViewById(R.id.tv_action);
        if (tvAction != null) {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(action);
        }

    }

    /**
     * Hides the soft keyboard first, then does the dialog work through runOnUiThread so the method
     * can be called from any thread. The dialog is created once and reused, and show is skipped
     * while it is already showing, so repeated calls show one dialog.
     */
    public void showProgressDialog() {
        Utils.hiddenSoftBorad(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myProgressDialog == null) {
                    myProgressDialog = new MyProgressDialog(BaseComActivity.this);
                }
                if (!myProgressDialog.isShowing()) {
                    myProgressDialog.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a dismiss that comes before any show.
                if (myProgressDialog != null && myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onResponse(int what, HttpResult result) {
        // Base handling for every response: it hides the keyboard and warns when the network is
        // down. Subclasses that override onResponse skip this unless they call super.
        Utils.hiddenSoftBorad(this);
        if (!Utils.isNetworkEnable()) {
            Utils.showToast("请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Empty hook that receives the decoded bitmap from onActivityResult; subclasses override it to
     * use the picked image.
     */
    public void onImageChosen(Bitmap bitmap) {

    }

    /**
     * The dialog and its listener are built only on the first call, so the listener keeps the code
     * passed to that first call. Later calls only show the dialog again and store their own code
     * in the requestCode field.
     */
    public void requestImage(final int code) {
        if (uploadPictureDialog == null) {
            uploadPictureDialog = new SingleChoiceDialog(this, new OnItemClickListener() {

                @Override
                public void onItemSelected(int position, String item) {
                    // Any item selection starts the single-image selector with the captured code,
                    // so its result comes back to onActivityResult.
                    requestCode = code;
                    MultiImageSelector.create(BaseComActivity.this)
                            .single()
                            .start(BaseComActivity.this, code);
                }

            });
            uploadPictureDialog.setItems(new String[]{
                    "从相册中选择",
                    "打开相机"

            });
        }
        uploadPictureDialog.show();
        requestCode = code;
    }

    private int requestCode;

    private SingleChoiceDialog uploadPictureDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回码是RESULT_OK,图片是正确的
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result whose code matches the stored requestCode; results
        // meant for other requests pass through after super.
        if (resultCode == RESULT_OK && this.requestCode == requestCode) {
            // Only the first path of the selector's select_result list is decoded, since the
            // selector is started in single mode.
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            Bitmap bitmap = BitmapFactory.decodeFile(list.get(0));
            onImageChosen(bitmap);
        }
    }

    /**
     * Calls super, then closes the activity.
     */
    @Override
    protected void onClickLeft(View v) {
        super.onClickLeft(v);
        finish();
    }

    /**
     * Wires the swp layout for two loading paths. A one-shot global-layout listener removes itself
     * and then calls requestData once, so the first load waits until the view has been laid out.
     * Pull-to-refresh shows the spinner, resets page to 1 and reloads.
     */
    public CoolSwipeRefreshLayout initSwipeRefreshLayout() {
        final CoolSwipeRefreshLayout swipe = findViewById(R.id.swp);
        swipe.setColorSchemeColors(getResources().getColor(R.color.primary));
        swipe.setRefreshStyle(4);
        swipe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps later layout passes from starting more loads.
                swipe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                requestData();
            }
        });
        swipe.setOnRefreshListener(new CoolSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        return swipe;
    }

    /**
     * Runs the same steps as initSwipeRefreshLayout, including the first load after layout and the
     * refresh listener.
     */
    public CoolSwipeRefreshLayout initSwipeRefreshLayoutWithoutRefresh() {
        final CoolSwipeRefreshLayout swipe = findViewById(R.id.swp);
        swipe.setColorSchemeColors(getResources().getColor(R.color.primary));
        swipe.setRefreshStyle(4);
        swipe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                requestData();
            }
        });
        swipe.setOnRefreshListener(new CoolSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        return swipe;
    }

    /**
     * 初始化，设置LayoutManager和分割线
     *
     * @param layoutManager 布局管理器
     * @param dividerHeight 分割线高度
     */
    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, int dividerHeight) {
        // Each call adds one more decoration to the rcv view, so calling it twice on the same list
        // draws the dividers twice.
        RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(new SimpleDividerDecoration(this, dividerHeight));
        return rcv;
    }

    /**
     * 初始化，设置LayoutManager和分割线
     *
     * @param layoutManager 布局管理器
     * @param dividerHeight 分割线高度
     */
    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, int dividerHeight, int dividerColor) {
        RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(new SimpleDividerDecoration(this, dividerHeight, dividerColor));
        return rcv;
    }

    /**
     * 初始化,设置LayoutManager和分割线
     *
     * @param layoutManager    布局管理器
     * @param itemDecoration   分割线
     * @return RecyclerView
     */
    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration
            itemDecoration) {
        RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(itemDecoration);
        return rcv;
    }

    /**
     * 设置QuickAdapter,设置了EmptyView
     *
     * @param adapter           BaseQuickAdapter
     */
    public void configQuickAdapter(final BaseRecyclerAdapter adapter, final RecyclerView rcv) {
        adapter.setOnItemClickListener(this);

        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnLoadMoreListener(this, rcv);

        // Setting the empty view is posted to the RecyclerView's queue, so it runs after the
        // current pass instead of inside this call.
        rcv.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        });
    }


    /**
     * 设置QuickAdapter
     *
     * @param adapter           BaseQuickAdapter
     * @param emptyViewLayoutId emptyView的布局Id
     */
    public void configQuickAdapter(final BaseRecyclerAdapter adapter, final RecyclerView rcv, final int
            emptyViewLayoutId) {
        adapter.setOnItemClickListener(this);

        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnLoadMoreListener(this, rcv);

        // Same deferred step as the other overload, using the caller's empty-view layout.
        rcv.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(emptyViewLayoutId);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Current list page, starting at 1. For example, after two load-more requests it is 3, and a
     * refresh sets it back to 1 before requestData runs.
     */
    public int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        requestData();
    }


    @Override
    public void onLoadMoreRequested() {
        // Raises page before requestData, so requestData always sees the page it should fetch.
        page++;
        requestData();
    }

    /**
     * Lets requestData decide whether to replace the list (page 1) or append to it.
     */
    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * The swipe argument must not be null. The extra swp_loading indicator is hidden only when the
     * layout has it and it is an AVLoadingIndicatorView.
     */
    public void stopRefreshing(CoolSwipeRefreshLayout swipe) {
        swipe.setRefreshing(false);
        if (findViewById(R.id.swp_loading) != null && findViewById(R.id.swp_loading) instanceof
                AVLoadingIndicatorView) {
            ((AVLoadingIndicatorView) findViewById(R.id.swp_loading)).hide();
        }
    }

    /**
     * Builds three 300 ms animators that fade alpha and scale X and Y from 0 to 1 together. The
     * caller must start the returned set.
     */
    public static AnimatorSet getLoveAnim(ImageView view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(300);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f).setDuration(300);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f).setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim1, anim2);
        return set;
    }

    public View inflate(int resource) {
        // With a null root, the inflated root's own layout_ attributes are not applied until the
        // view is added to a parent.
        return View.inflate(this, resource, null);
    }

    public void startLive(String id) {
        Intent intent = new Intent(this, LiveShowActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    public static void releaseDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reads province_data.json from assets and parses it with Gson into a list of ProvinceVO. Any
     * exception shows a toast, and the method then returns the empty list created at the start.
     */
    public List<ProvinceVO> getProvince() {
        List<ProvinceVO> list = new ArrayList<>();
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("province_data.json");
            int len = -1;
            // The buffer is sized from available(), and each read appends the bytes it got,
            // decoded as UTF-8, so a stream that returns less per read is still read in full.
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf8"));
            }
            is.close();

            Gson gson = new Gson();
            list = gson.fromJson(sb.toString(), new TypeToken<List<ProvinceVO>>() {
            }.getType());
        } catch (Exception e) {
            CoolPublicMethod.Toast(this, "地区信息解析错误，请重试");
        }
        return list;
    }

    /**
     * The share target and texts are fixed; only type varies and is passed on to shareUrlToWechat.
     */
    public void share(int type) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String url = "https://www.wandoujia.com/apps/com.dorrolix.zhubao";
        String title = "玩转翡翠直播购，买翡翠也上瘾了，上瘾了";
        String description = "玩转翡翠源头直播，天天看美货，源头现场直播";
        shareUrlToWechat(type, url, title, description);
    }

    public void shareLive(int type, HashMap<String, String> params) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://www.jade-live.example/weblive1/index.html?";

        // Each key with a non-empty value is added as key=value&, with the value URL-encoded. For
        // example, liveid 7 gives index.html?liveid=7&, so the URL always ends with & when any
        // value is present. HashMap order sets the order of the parameters.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                url += String.format("%s=%s&", key, encodeParam(value));
            }
        }
        String title = "玩转翡翠直播购，买翡翠也上瘾了，上瘾了";
        String description = "玩转翡翠源头直播，天天看美货，源头现场直播";
        shareUrlToWechat(type, url, title, description);
    }

    /**
     * Builds the same query URL as the two-argument shareLive. When type is 0 it also sends a
     * mini-program path built from liveurl, liveid and chatid; any other type shares only the
     * link, with the bitmap.
     */
    public void shareLive(final int type, HashMap<String, String> params, Bitmap bitmap, String description) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://www.jade-live.example/weblive1/index.html?";

        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                url += String.format("%s=%s&", key, encodeParam(value));
            }
        }
        String title = "玩转翡翠直播购，买翡翠也上瘾了，上瘾了";

        String a = "/pages/liveplayer/index?live=%s&liveid=%s&chatid=%s";
        // These three values go in without URL encoding, and a missing key is formatted as the
        // text null.
        final String string = String.format(a, params.get("liveurl"), params.get("liveid"), params.get("chatid"));
        if (type == 0) {
            shareProgramToWeChat(type, string, url, title, description, bitmap);
        } else {
            shareUrlToWechat(type, url, title, description, bitmap);
        }
    }


    /**
     * Encodes with UTF-8, so a space becomes + and non-ASCII text becomes %XX bytes. If encoding
     * fails, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Shares the per-user link from getInviteUrl after the same install check as share.
     */
    public void inviteFriends(int type) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String url = getInviteUrl();
        String title = "玩转翡翠直播购，买翡翠也上瘾了，上瘾了";
        String description = "玩转翡翠源头直播，天天看美货，源头现场直播";
        shareUrlToWechat(type, url, title, description);
    }

    public void showBigImageActivity(String title, String image) {
        Intent intent = new Intent(this, BigImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("image", image);
        startActivity(intent);
    }

    /**
     * Appends the id from HttpUtils.getUserId to the invitation page URL, unencoded. Being static,
     * it can be called without an activity.
     */
    public static String getInviteUrl() {
        return "https://api.jade-live.example/invitation/invitation.html?inviterid="
                + HttpUtils.getUserId();
    }

    @Subscribe
    @Override
    public void onBusEvent(MyBusEvent event) {
        // Calls super first so base-class handling runs before the reload.
        super.onBusEvent(event);
        switch (event.event) {
            case MyBusEvent.NETWORK_ENABLE:
                // When the network comes back, the list restarts from page 1.
                page = 1;
                requestData();
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN. The event is always passed to super, so the tap still
        // reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时则不能隐藏
     *
     * @param v     页面上所显示的View
     * @param event 本次点击的事件
     * @return {@code true} 为满足隐藏关件， {@code false} 为不满足隐藏关键
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. For an EditText at left 10 with width 100
        // (right 110), a tap at x 50 inside its vertical range keeps the keyboard, while x 120
        // hides it. Because the comparisons are strict, a tap exactly on an edge counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token 得到当前运行程序的窗口标志
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Appends the id to the sharing URL without encoding and shares the link with the given title,
     * description and bitmap.
     */
    public void shareInvitation(final int type, final String id, final Bitmap bitmap, final String title, final
    String description) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://www.jade-live.example/sharing_activities/index.html?" + "userid=" + id;
        shareUrlToWechat(type, url, title, description, bitmap);
    }


}
