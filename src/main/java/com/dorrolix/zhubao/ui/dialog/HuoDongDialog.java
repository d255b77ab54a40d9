/*
 * Shows a full-screen dialog whose only content is a WebView, loaded with a web page that receives
 * the current user id and token as query parameters. Links starting with "market:" are handed to
 * the system as view intents, and every other link is loaded inside the same WebView. The caller's
 * Callback is told each time a page finishes loading. The close button dismisses the dialog. The
 * constructor must set the layout before initViews runs, because initViews looks its views up in
 * that layout.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.http.HttpUtils;

/**
 * 活动
 *
 */
public class HuoDongDialog extends BaseDialog implements View.OnClickListener {
    private WebView webView;
    private Callback callback;

    public HuoDongDialog(@NonNull Context context, Callback callback) {
        super(context);
        setContentView(R.layout.dialog_huodong);
        this.callback = callback;
        // -1 is MATCH_PARENT for both dimensions, so the dialog window covers the whole screen.
        layoutParams(new ViewGroup.LayoutParams(-1, -1));
        canceledOnTouchOutside(true);
        animType(AnimInType.CENTER);
        initViews();
    }
    public void initViews() {
        webView = (WebView) findViewById(R.id.wv);
        // A transparent WebView lets the dialog layout behind it show through wherever the page
        // paints nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.imb_close).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never handles a URL on its own. A
                // market: link goes to whatever app can view it; if none is installed, the
                // exception is swallowed and nothing happens. Any other URL is loaded here
                // explicitly.
                if (url.startsWith("market:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on this device handles market: links
                    }
                    return true;
                } else{
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes, including pages reached by following
                // links. There is no null check, so the dialog needs a non-null callback.
                callback.onPageFinish();
            }
        }) ;
        String token=HttpUtils.getToken();
        String userId=HttpUtils.getUserId();
       webView.loadUrl("https://api.app.example/coupon/index.html?userid="+userId+"&token="+token);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The close button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.imb_close:
                dismiss();
                break;
        }
        // The click is tracked after the switch, so it is recorded whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onPageFinish();
    }
}
