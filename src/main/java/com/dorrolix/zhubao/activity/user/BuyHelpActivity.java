/*
 * Help menu screen: each help entry's String tag names a page that onHelpClick opens in
 * HtmlActivity under a fixed title, and the two customer-service views open a chat through the
 * base class's startChat.
 */
package com.dorrolix.zhubao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.ui.view.calendar.Const;

public class BuyHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_help);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("购买帮助");
    }

    public void onHelpClick(View view){
        // The tag must be a String or the cast throws; it is appended to a fixed help base address
        // with ".html", so a tag of "3" opens a page ending in 3.html.
        String id = (String) view.getTag();
        Intent intent = new Intent(this,HtmlActivity.class);
        intent.putExtra("title","购买帮助");
        intent.putExtra("url", "http://www.shop-help.example/buyhelp/" + id + ".html");
        startActivity(intent);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both views fall through to the same chat with Const.MEIQIA_SERVICE_AGENT_ID.
            case R.id.tv_action:
            case R.id.tv_kefu:
                startChat(Const.MEIQIA_SERVICE_AGENT_ID,"玩转客服");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
