/*
 * Shows a web page in a WebView and lets the page call back into the app through the
 * @JavascriptInterface methods exposed as androidHost. The URL comes from the "url" extra or, when
 * the intent has no extras, from a JSON payload in the intent data, and the stored user id and
 * token are appended as query parameters before it is loaded. The WebView client keeps navigation
 * inside the view and drives the progress bar, and the chrome client uses the page title when no
 * title extra was given. Page callbacks open goods, video, live or invitation screens, share
 * through activityInvitation, or request a coupon whose outcome reaches onResponse and is passed
 * back into the page as a script call.
 */
package com.dorrolix.zhubao.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.njcool.lzccommon.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.user.MyInvitationActivity;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.dialog.InviteBonusDialog;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class HtmlActivity extends BaseActivity {
    private WebView webView;
    private ImageButton imb_back;
    private ProgressBar progressBar;
    /**
     * Created at field initialisation, before onCreate, with this activity as its argument.
     */
    private LivePresenter presenter = new LivePresenter(this);
    private InviteBonusDialog dialog;
    /**
     * Request flag passed to presenter.getCoupon and matched in onResponse.
     */
    private static final int GET_COUPON = 0;
    /**
     * Holds the sku of the latest getCoupon call so onResponse can hand it to the page; a second
     * request before the first reply overwrites it.
     */
    private String sku;
    private UserInfoVO userInfoVO;
    /**
     * Set to true only by getUrl when the URL comes from intent data; then both the back button
     * and the back key open MainActivity before finishing.
     */
    private Boolean TAG = false;
    private MainActivity mainActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.wv);
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.imb_back) {
            if(TAG){
                Intent intent = new Intent();
                intent.setClass(HtmlActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        if(TAG){
            Intent intent = new Intent();
            intent.setClass(HtmlActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        super.initData();
        Gson gson = new Gson();
        // shareFriends and shareWeChart rely on this value and show an error toast instead of
        // sharing when it is null.
        userInfoVO = gson.fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);

        setMyTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // androidHost.
        webView.addJavascriptInterface(this, "androidHost");
        webView.getSettings().setDomStorageEnabled(true);
        // The condition applies setMixedContentMode only from API 22 up.
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigated URL in this same WebView and returns true, so links never
                // leave the app; only the first URL loaded in initData carries the appended user
                // parameters.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the intent had no "title" extra; otherwise the
                // title set in initData stays.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    setMyTitle(title);
                }
            }
        });


        String url = getUrl(getIntent());
        ToastUtils.makeText(this,url,300);
        String userToken = CoolSPUtil.getDataFromLoacl(this, "token2");
        String userID = CoolSPUtil.getDataFromLoacl(this, "uid");
        if (url.contains("?")) {
            url = String.format("%s&userid=%s&userToken=%s", url, userID, userToken);
        } else {
            url = String.format("%s?userid=%s&userToken=%s", url, userID, userToken);
        }
        webView.loadUrl(url);
        LogUtils.i(getIntent().toUri(Intent.URI_INTENT_SCHEME));
    }

    /**
     * Uses the "url" extra whenever any extras exist, even if "url" itself is absent. Only with no
     * extras at all is the intent data string parsed as JSON and n_extras.url read; a missing
     * n_extras object makes obj null, and the exception is caught with the URL left empty.
     */
    private String getUrl(Intent intent) {
        String url = "";
        if (intent.getExtras() != null) {
            url = intent.getStringExtra("url");
        }else if(intent.getData() != null){
            try {
                // Set before parsing, so even a payload that fails to parse counts as launched
                // from intent data.
                TAG = true;
                JSONObject object = new JSONObject(intent.getData().toString());
                JSONObject obj = object.optJSONObject("n_extras");
                url = obj.optString("url");
            }catch (Exception e){
                // unparsable push payload: fall back to an empty url
            }
        }
        return url;
    }

    @JavascriptInterface
    public void moreGoods() {
        startActivity(new Intent(getContext(), NewSearchResultActivity.class).putExtra("title", "全部"));
    }

    @JavascriptInterface
    public void goods(String id) {
        startActivity(new Intent(getContext(), ProductDetailsActivity.class).putExtra("id", id));
    }

    /**
     * Switches MainActivity to index 1 and finishes; toFoundFn does the same, moreLive uses index
     * 2 and gotoCoupons index 0.
     */
    @JavascriptInterface
    public void moreVideo() {
        startActivity(new Intent(this, MainActivity.class).putExtra("index",1));
        finish();
    }

    @JavascriptInterface
    public void video(String id) {
        startActivity(new Intent(this, VideoDetailActivity.class).putExtra("id", id));
    }

    @JavascriptInterface
    public void toCommission(){
        startActivity(new Intent(this, MyInvitationActivity.class));
    }

    /**
     * Passes 1 as the first argument to activityInvitation while shareWeChart passes 0; both need
     * userInfoVO loaded in initData.
     */
    @JavascriptInterface
    public void shareFriends(String content) {
        if (null != userInfoVO) {
            activityInvitation(1, userInfoVO.getId(), null, content);
        } else {
            ToastUtils.makeText(this,"获取用户信息失败！分享失败！",300);
        }
    }

    @JavascriptInterface
    public void shareWeChart(String content) {
        if (null != userInfoVO) {
            activityInvitation(0, userInfoVO.getId(), null, content);
        } else {
            ToastUtils.makeText(this,"获取用户信息失败！分享失败！",300);
        }
    }

    @JavascriptInterface
    public void ontactServiceFn() {
        startChat(Const.MEIQIA_SERVICE_AGENT_ID, "玩转客服");
    }

    @JavascriptInterface
    public void moreLive(){
        startActivity(new Intent(this, MainActivity.class).putExtra("index",2));
        finish();
    }

    @JavascriptInterface
    public void live(String id) {
        startActivity(new Intent(this, NewLiveActivity.class).putExtra("id", id));
    }

    /**
     * Stores the sku before the request so the response handler can hand it back to the page.
     */
    @JavascriptInterface
    public void getCoupon(String couponId, String skuId) {
        sku = skuId;
        presenter.getCoupon(GET_COUPON,couponId, sku);
    }

    @JavascriptInterface
    public void toFoundFn() {
        startActivity(new Intent(this, MainActivity.class).putExtra("index",1));
        finish();
    }

    @JavascriptInterface
    public void gotoCoupons() {
        startActivity(new Intent(this, MainActivity.class).putExtra("index",0));
        finish();
    }

    @Override
    public void onResponse(int flag, HttpResult result) {
        super.onResponse(flag, result);
        switch (flag) {
            case GET_COUPON:
                if (result.status) {
                    // Calls the page's androidUseFn with the sku wrapped in double quotes inside
                    // single quotes, e.g. sku 88 gives javascript:androidUseFn('"88"').
                    String json = String.format("javascript:androidUseFn('\"%s\"')", sku);
                    webView.loadUrl(json);
                    Utils.showToast("领取成功", Toast.LENGTH_SHORT);
                } else {
                    Utils.showToast(result.message,Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Copies the order fields from the page's JSON using opt getters, so missing keys become 0, an
     * empty string or NaN, then passes them to ActivityBoxUtils.trigger. Any exception skips the
     * trigger and is only printed, including a userBean.time that does not parse as yyyy-MM-dd
     * HH:mm:ss.
     */
    @JavascriptInterface
    public void luckyDrawFn(final String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            UserBean userBean = HttpUtils.getUserInfo();
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(userBean.time).getTime() / 1000;
            arrayMap.put("order_id", String.valueOf(jsonObject.optInt("order_id")));
            arrayMap.put("pay_time", jsonObject.optString("pay_time"));
            arrayMap.put("order_state", String.valueOf(jsonObject.optInt("order_state")));
            arrayMap.put("originorder_amount", String.valueOf(jsonObject.optDouble("originorder_amount")));
            ActivityBoxUtils.trigger(HtmlActivity.this, "e3065450c6", arrayMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
