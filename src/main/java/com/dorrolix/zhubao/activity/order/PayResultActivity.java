/*
 * Shows the outcome of an order payment. initData shows a progress dialog and requests the order
 * detail under GET_DETAIL. onResponse hides the dialog, builds orderBean from the "ordergoods"
 * object and calls fillData. fillData picks success or failure from the intent's is_paid flag; on
 * success it reports the completed order and asks UserPresenter for the user's order totals under
 * GET_COMPLETE_ORDER_COUNT, whose reply feeds an ActivityBoxUtils trigger. The order of calls
 * matters, because that second reply reads orderBean, which only the first reply sets.
 */
package com.dorrolix.zhubao.activity.order;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.gdt.action.GDTAction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayResultActivity extends BaseActivity {
  /**
   * Request tags; onResponse switches on them to tell the order-detail reply from the order-count
   * reply.
   */
  private static final int GET_DETAIL = 0;
  private static final int GET_COMPLETE_ORDER_COUNT = 1;

  private ProductPresenter presenter = new ProductPresenter(this);
  private TextView tvMessage;
  private ImageView ivResult;
  private TextView tvResult;
  private TextView tvNo;
  private TextView tvCreateTime;
  private TextView tvPayTime;
  private TextView tvPayWay;
  private TextView tvPayMoney;
  private TextView tvPayStatus;

  /**
   * Stays null until a successful GET_DETAIL reply; fillData and the order-count reply both read
   * it.
   */
  private OrderBean orderBean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_pay_result);
    initViews();
    initData();
  }

  @Override
  public void initViews() {
    super.initViews();
    tvMessage = (TextView) findViewById(R.id.tv_message);
    ivResult = (ImageView) findViewById(R.id.iv_result);
    tvResult = (TextView) findViewById(R.id.tv_result);
    tvNo = (TextView) findViewById(R.id.tv_no);
    tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
    tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
    tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
    tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
    tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
  }

  @Override
  public void initData() {
    super.initData();
    setMyTitle("订单支付");
    // Dismissed when the GET_DETAIL reply arrives, whether or not the request succeeded.
    showProgressDialog();
    String id = getIntent().getStringExtra("id");
    presenter.getOrderDetail(GET_DETAIL, id);
  }

  private void fillData() {
    // A missing extra counts as false, so the failure layout is shown.
    boolean isPaid = getIntent().getBooleanExtra("is_paid", false);
    if (isPaid) {
      // On success the same event name goes to GDTAction and, together with price, user id, goods
      // id and order id, to ReportActionUtils.
      GDTAction.logAction("COMPLETE_ORDER");
      Map<String, Object> map = new HashMap<>();
      map.put("PRICE", orderBean.money);
      map.put("USERID", HttpUtils.getUserId());
      map.put("GOODS_ID", orderBean.goodsid);
      map.put("ORDER_ID", orderBean.id);
      ReportActionUtils.reportUmengAction("COMPLETE_ORDER", map);
      tvResult.setText("支付成功");
      tvMessage.setText(R.string.pay_success);
      ivResult.setImageResource(R.drawable.icon_success);
      tvPayStatus.setText("支付成功");
      tvPayTime.setText(orderBean.time);
      UserPresenter userPresenter = new UserPresenter(this);
      // The order count that the trigger needs comes from this separate request, which onResponse
      // handles under GET_COMPLETE_ORDER_COUNT.
      userPresenter.getPaidMoney(GET_COMPLETE_ORDER_COUNT);
    } else {
      // A failed payment has no pay time, so the whole row containing tvPayTime, its parent view,
      // is hidden instead of just the text.
      tvResult.setText("支付失败");
      tvMessage.setText(R.string.pay_fail);
      ivResult.setImageResource(R.drawable.icon_fail);
      tvPayStatus.setText("支付失败");
      ((View) tvPayTime.getParent()).setVisibility(View.GONE);
    }
    // These fields are filled in both the success and the failure case.
    tvPayWay.setText(orderBean.payWay);
    tvNo.setText(orderBean.code);
    tvCreateTime.setText(orderBean.ordertime);
    tvPayMoney.setText(orderBean.money);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_order:
        startActivity(MyOrderActivity.class);
        finish();
        break;
      case R.id.tv_service:
        startChat(Const.MEIQIA_SERVICE_AGENT_ID, "玩转客服");
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void onResponse(int ReqTag, HttpResult result) {
    super.onResponse(ReqTag, result);
    switch (ReqTag) {
      case GET_COMPLETE_ORDER_COUNT:
        if (result.status) {
          // The count stays a string, just like orderBean.money, because the trigger map takes
          // string values.
          String count = result.object.optString("totalOrderCount");
          Map<String, String> map = new ArrayMap<>();
          map.put("order_amount", orderBean.money);
          map.put("order_quantity", count);
          // Fires ActivityBoxUtils with the fixed key shown and the order amount and total order
          // count.
          ActivityBoxUtils.trigger(this, "bc060614d7", map);
        }
        break;
      case GET_DETAIL:
        // Dismissed before the status check so a failed request does not leave the dialog showing;
        // on failure orderBean stays null and fillData is skipped.
        dismissProgressDialog();
        if (result.status) {
          JSONObject object = result.object;
          // OrderBean.getBean converts the nested ordergoods object into the bean that fillData
          // reads.
          orderBean = OrderBean.getBean(object.optJSONObject("ordergoods"));
          fillData();
        }
        break;
    }

  }
}
