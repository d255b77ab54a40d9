/*
 * Shows the account that receives payment for an order. initData reads the order id from the
 * intent extra "id" and asks OrderPresenter for the account under tag GET. onResponse then writes
 * the returned alipay value into tvAccount. A click on tv_order opens the order list and closes
 * this screen, and a click on tv_service starts a customer-service chat.
 */
package com.dorrolix.zhubao.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.http.HttpResult;

public class PayOrderActivity extends BaseActivity {
    /**
     * Request tag passed to the presenter and given back to onResponse, which switches on it to
     * spot the account reply.
     */
    private static final int GET = 0;
    private TextView tvAccount;


    private OrderPresenter presenter = new OrderPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvAccount = (TextView) findViewById(R.id.tv_account);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("订单支付");
        String id = getIntent().getStringExtra("id");
        presenter.getOrderAccount(GET, id);
    }

    @Override
    public void onResponse(int ReqTag, HttpResult result) {
        super.onResponse(ReqTag, result);
        switch (ReqTag) {
            case GET:
                // On a failed result the label is left as the layout set it.
                if (result.status) {
                    tvAccount.setText("收款账号："+result.object.optString("alipay"));
                }
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_order:
                startActivity(MyOrderActivity.class);
                // Finishing here means Back from the order list skips this payment screen.
                finish();
                break;
            case R.id.tv_service:
                startChat(Const.MEIQIA_SERVICE_AGENT_ID, "玩转客服");
                break;
        }
        // Reports the click to the analytics helper after the click has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
