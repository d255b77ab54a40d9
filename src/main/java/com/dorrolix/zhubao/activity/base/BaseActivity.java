/*
 * A shared Activity base class for list screens, image picking, progress dialogs, keyboard
 * handling and WeChat sharing. Subclasses override requestData, which runs once after the first
 * layout pass, on pull-to-refresh, on load-more and when a NETWORK_ENABLE bus event arrives; the
 * public page field tells it which page to fetch. The refresh and load-more callbacks set page
 * before calling requestData, so requestData should read page rather than keep its own counter.
 * Image picking goes through requestImage, onActivityResult and then the onImageChosen hook,
 * linked by the private requestCode field. The share helpers first check that WeChat is installed,
 * build a URL and pass it to inherited shareUrlToWechat or shareProgramToWeChat.
 */
package com.dorrolix.zhubao.activity.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It implements the refresh, item-click and load-more listener interfaces itself, so
 * configQuickAdapter can register this Activity directly on an adapter.
 */
public class BaseActivity extends FCBaseActivity implements BaseView, CoolSwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * Created while the Activity is constructed, with this Activity as its host.
     */
    public RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * Holds the code of the last image request, so onActivityResult only reacts to results from
     * requestImage.
     */
    private int requestCode;
    /**
     * The 1-based page number that requestData should load; 1 means a fresh load that replaces the
     * list.
     */
    public int page = 1;


    /**
     * Binds ButterKnife-annotated views; subclasses that override this must call it after
     * setContentView.
     */
    public void initViews() {
        ButterKnife.bind(this);
    }

    public void initData() {

    }

    /**
     * Handles only the back button; the tracking call still runs after finish(), so the click is
     * recorded either way.
     */
    @Override
    @SensorsDataTrackViewOnClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.imb_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the custom tv_title view when the layout has one, and always sets the window title as
     * well.
     */
    public void setMyTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        setTitle(title);
    }

    /**
     * The action view stays hidden until this is called, so an empty call still reveals it.
     */
    public void initAction(String text) {
        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        if (tv_action != null) {
            tv_action.setVisibility(View.VISIBLE);
            tv_action.setText(text);
        }
    }

    /**
     * Hides the soft keyboard first, then shows the dialog on the UI thread so callers on network
     * threads can use it.
     */
    public void showProgressDialog() {

        Utils.hiddenSoftBorad(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused; the isShowing check stops repeated calls
                // from stacking dialogs.
                if (myProgressDialog == null) {
                    myProgressDialog = new MyProgressDialog(BaseActivity.this);
                }
                if (!myProgressDialog.isShowing()) {
                    myProgressDialog.show();
                }
            }
        });
    }

    /**
     * Safe to call before any show, because a dialog that was never created is skipped.
     */
    public void dismissProgressDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myProgressDialog != null && myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
            }
        });
    }

    private MyProgressDialog myProgressDialog;

    /**
     * Base response handler, which hides the keyboard and shows a toast when the network is
     * unavailable; it does not inspect httpResult.
     */
    @Override
    public void onResponse(int requestCode, HttpResult httpResult) {
        Utils.hiddenSoftBorad(this);
        if (!Utils.isNetworkEnable()) {
            Utils.showToast("请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    private SingleChoiceDialog uploadPictureDialog;

    /**
     * The dialog and its listener are built on the first call only, so the request code the
     * listener passes to start() is the one captured then. Both menu items open the single-image
     * selector, whichever position is picked.
     */
    public void requestImage(final int requestCode) {
        if (uploadPictureDialog == null) {
            uploadPictureDialog = new SingleChoiceDialog(this, new OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String text) {
                    BaseActivity.this.requestCode = requestCode;
                    MultiImageSelector.create(BaseActivity.this).single().start(BaseActivity.this, requestCode);
                }
            });
            uploadPictureDialog.setItems(new String[]{"从相册中选择", "打开相机"});
        }

        uploadPictureDialog.show();
        // The field is updated on every call, even when the dialog already existed.
        this.requestCode = requestCode;
    }

    /**
     * Decodes only the first path in the selector's "select_result" list and hands the Bitmap to
     * onImageChosen. Results that are not RESULT_OK, or that carry a different request code, are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && BaseActivity.this.requestCode == requestCode) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            onImageChosen(BitmapFactory.decodeFile(pathList.get(0)));
        }

    }

    /**
     * Hook for subclasses; it receives the decoded picture, or null if BitmapFactory cannot decode
     * the file.
     */
    public void onImageChosen(Bitmap bitmap) {
    }

    @Override
    protected void onClickLeft(View view) {
        super.onClickLeft(view);
        finish();
    }


    public void requestData() {
    }

    /**
     * Expects a CoolSwipeRefreshLayout with id swp in the layout. The global-layout listener
     * removes itself on the first pass, so the initial requestData happens exactly once, after the
     * views are measured.
     */
    public CoolSwipeRefreshLayout initSwipeRefreshLayout() {
        final CoolSwipeRefreshLayout swp = (CoolSwipeRefreshLayout) findViewById(R.id.swp);
        swp.setColorSchemeColors(getResources().getColor(R.color.primary));
        swp.setRefreshStyle(4);
        swp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                requestData();
            }
        });
        swp.setOnRefreshListener(new CoolSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible until stopRefreshing, and resets page to 1 so
                // requestData reloads from the start.
                swp.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        return swp;
    }

    /**
     * Runs the same steps as initSwipeRefreshLayout, including the automatic first load after
     * layout.
     */
    public CoolSwipeRefreshLayout initSwipeRefreshLayoutWithoutRefresh() {
        final CoolSwipeRefreshLayout swp = (CoolSwipeRefreshLayout) findViewById(R.id.swp);
        swp.setColorSchemeColors(getResources().getColor(R.color.primary));
        swp.setRefreshStyle(4);
        swp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                requestData();
            }
        });
        swp.setOnRefreshListener(new CoolSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swp.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        return swp;
    }

    /**
     * All three overloads look up the RecyclerView with id rcv and set its layout manager; they
     * differ only in which divider decoration they add.
     */
    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, int dividerHeight) {
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(new SimpleDividerDecoration(this, dividerHeight));
        return rcv;
    }

    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, int dividerHeight, int backgroudColor) {
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(new SimpleDividerDecoration(this, dividerHeight, backgroudColor));
        return rcv;
    }

    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration divider) {
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(divider);
        return rcv;
    }

    /**
     * Makes this Activity the item-click and load-more listener and uses MyLoadMoreView as the
     * footer. The empty view is set inside rcv.post, so it is applied after the RecyclerView has
     * been attached and laid out.
     */
    public void configQuickAdapter(final BaseRecyclerAdapter adapter, RecyclerView rcv) {
        adapter.setOnItemClickListener(BaseActivity.this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnLoadMoreListener(BaseActivity.this, rcv);
        rcv.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        });
    }

    /**
     * Same as the other overload, but the empty-view layout is supplied by the caller.
     */
    public void configQuickAdapter(final BaseRecyclerAdapter adapter, RecyclerView rcv, final int emptyViewId) {
        adapter.setOnItemClickListener(BaseActivity.this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnLoadMoreListener(BaseActivity.this, rcv);
        rcv.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(emptyViewId);
            }
        });

    }

    @Override
    public void onRefresh() {
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        requestData();
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * Also hides an optional loading indicator with id swp_loading, but only when that view exists
     * and is an AVLoadingIndicatorView.
     */
    public void stopRefreshing(CoolSwipeRefreshLayout swp) {
        swp.setRefreshing(false);
        if (findViewById(R.id.swp_loading) != null && findViewById(R.id.swp_loading) instanceof AVLoadingIndicatorView) {
            ((AVLoadingIndicatorView) findViewById(R.id.swp_loading)).hide();
        }
    }


    /**
     * Builds a pop-in effect in which alpha, scaleX and scaleY all go from 0 to 1 together over
     * 300 ms. The caller must start the returned set.
     */
    public static AnimatorSet getLoveAnim(ImageView imv) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imv, "alpha", new float[]{0f, 1f}).setDuration(300);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imv, "scaleX", new float[]{0f, 1f}).setDuration(300);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(imv, "scaleY", new float[]{0f, 1f}).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3);
        return animatorSet;
    }

    public Context getContext() {
        return this;
    }


    public View inflate(int layoutId) {
        return View.inflate(this, layoutId, null);
    }

    /**
     * Opens the live screen and passes the live id under the "id" extra.
     */
    public void startLive(String liveId) {
        Intent intent = new Intent(this, NewLiveActivity.class);
        intent.putExtra("id", liveId);
        startActivity(intent);
    }


    //关闭对话框
    public static void releaseDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //获取省市区
    public List<ProvinceVO> getProvince() {
        List<ProvinceVO> provinceList = new ArrayList<>();

        try {
            StringBuffer buffer = new StringBuffer();
            InputStream json = getAssets().open("province_data.json");
            // The buffer is sized by available(), which is only an estimate; the loop keeps
            // reading until -1, so the whole stream is read even if one read returns less.
            byte[] bytes = new byte[json.available()];
            int len;
            while ((len = json.read(bytes)) != -1) {
                buffer.append(new String(bytes, 0, len, "utf8"));
            }
            json.close();

            Gson gson = new Gson();
            provinceList = gson.fromJson(buffer.toString(), new TypeToken<List<ProvinceVO>>() {
            }.getType());

        } catch (Exception e) {
            CoolPublicMethod.Toast(this, "地区信息解析错误，请重试");
        }


        return provinceList;
    }

    /**
     * Shares a fixed app link with a fixed title and description; toFriendOrGroup is passed
     * through to shareUrlToWechat unchanged.
     */
    public void share(int toFriendOrGroup) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        shareUrlToWechat(toFriendOrGroup, "https://www.wandoujia.com/apps/com.dorrolix.zhubao", "玩转翡翠直播购，买翡翠也上瘾了，上瘾了", "玩转翡翠源头直播，天天看美货，源头现场直播");
    }


    /**
     * Appends each non-empty parameter as key=value& without URL-encoding. A trailing & is left on
     * the URL; for example, {liveid: "7"} gives "...index.html?liveid=7&". The order of the
     * parameters follows HashMap iteration order.
     */
    public void shareLive(int toFriendOrGroup, HashMap<String, String> params) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String urlPath = "http://www.jade-live.example/weblive1/index.html?";

        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                urlPath = urlPath + String.format("%s=%s&", key, value);
            }
        }
        shareUrlToWechat(toFriendOrGroup, urlPath, "玩转翡翠直播购，买翡翠也上瘾了，上瘾了", "玩转翡翠源头直播，天天看美货，源头现场直播");
    }

    /**
     * Unlike the overload above, it URL-encodes each value. The liveurl, liveid and chatid entries
     * are also put raw into the mini-program path.
     */
    public void shareLive(int toFriendOrGroup, HashMap<String, String> params, Bitmap bitmap, String webpageUrl) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }

        String urlPath = "http://www.jade-live.example/weblive1/index.html?";

        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                urlPath = urlPath + String.format("%s=%s&", key, Uri.encode(value));
            }
        }

        // Missing keys are formatted by String.format as the text "null" in the path.
        String url = String.format("/pages/liveplayer/index?live=%s&liveid=%s&chatid=%s", params.get("liveurl"), params.get("liveid"), params.get("chatid"));

        // scene 0 shares the mini program, other scenes share the web page
        if (toFriendOrGroup == 0) {
            shareProgramToWeChat(toFriendOrGroup, url, urlPath, "玩转翡翠直播购，买翡翠也上瘾了，上瘾了", webpageUrl, bitmap);
        } else {
            shareUrlToWechat(toFriendOrGroup, urlPath, "玩转翡翠直播购，买翡翠也上瘾了，上瘾了", webpageUrl, bitmap);
        }

    }

    /**
     * Shares the invite URL from getInviteUrl, which carries the current user id.
     */
    public void inviteFriends(int toFriendOrGroup) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        shareUrlToWechat(toFriendOrGroup, getInviteUrl(), "玩转翡翠直播购，买翡翠也上瘾了，上瘾了", "玩转翡翠源头直播，天天看美货，源头现场直播");
    }

    /**
     * Opens the full-screen image view, passing the caption under "title" and the image under
     * "image".
     */
    public void showBigImageActivity(String desc, String imv) {
        Intent intent = new Intent(this, BigImageActivity.class);
        intent.putExtra("title", desc);
        intent.putExtra("image", imv);
        startActivity(intent);
    }

    /**
     * Static, so other code can build the invite link without an Activity; the user id comes from
     * HttpUtils.getUserId().
     */
    public static String getInviteUrl() {
        return "https://api.jade-live.example/invitation/invitation.html?" + "inviterid=" + HttpUtils.getUserId();
    }

    /**
     * Calls the parent handler first; on NETWORK_ENABLE it reloads from page 1 so the screen
     * recovers once the network is back.
     */
    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent busEvent) {
        super.onBusEvent(busEvent);
        switch (busEvent.event) {
            case MyBusEvent.NETWORK_ENABLE:
                page = 1;
                requestData();
                break;
        }
    }

    /**
     * Only ACTION_DOWN is checked, so the keyboard hides when a touch starts outside the focused
     * EditText. The event is still passed on, so the tap itself is not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, meaning the focused view is not attached to a window, is skipped.
        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly in place.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shares a sharing-activity page with the user id added as the only query parameter, using the
     * caller's title, description and thumbnail.
     */
    public void shareInvitation(int toFriendOrGroup, String userid, Bitmap bitmap, String title, String desc) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        String url = "http://www.jade-live.example/sharing_activities/index.html?userid=" + userid;
        shareUrlToWechat(toFriendOrGroup, url, title, desc, bitmap);
    }

    public void shareProductDetails(int toFriendOrGroup, String id, Bitmap bitmap, String name, String desc, String url, String shareId) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        // Assumes url has no query yet, since the parameters are added after a "?".
        url += "?userid=" + id + "&type=3&shareId=" + shareId;
        shareUrlToWechat(toFriendOrGroup, url, name, desc, bitmap);
    }

    /**
     * The data string must be a JSON object. optString gives "" for missing url, title or
     * nextTitle fields. Invalid JSON is only logged, and nothing is shared.
     */
    public void activityInvitation(int toFriendOrGroup, String userid, Bitmap bitmap, String data) {
        if (!isInstallWeChat(this)) {
            Utils.showToast("您未安装微信或版本过低，请检查", Toast.LENGTH_SHORT);
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            String url = object.optString("url");
            String title = object.optString("title");
            String desc = object.optString("nextTitle");

            // The user id is appended with & or ?, depending on whether the URL already has a
            // query.
            if (url.contains("?")) {
                url += ("&userid=" + userid);
            } else {
                url += ("?userid=" + userid);
            }
            shareUrlToWechat(toFriendOrGroup, url, title, desc, bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty default item-click handler; configQuickAdapter registers this Activity, so subclasses
     * override it to react to taps.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
