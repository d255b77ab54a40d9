/*
 * Shows one refund request with its goods, amounts and step history, and lets the user cancel it
 * while its state is STATE_REFUNDING. onCreate binds the views, then initData sets the title and
 * calls requestData, which asks OrderPresenter for the detail keyed by the launching intent's "id"
 * extra. onResponse dispatches on the request code given to the presenter: a detail reply stores
 * the first RefundBean of its "list" and fillData renders it. A successful cancel shows a toast
 * and calls requestData again, so the screen is redrawn from the state the server now reports.
 */
package com.dorrolix.zhubao.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.order.RefundBean;
import com.dorrolix.zhubao.model.order.RefundStateDetailBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONArray;

import java.util.List;

public class ReBackDetailActivity extends BaseActivity {

    /**
     * Request codes handed to the presenter and matched in onResponse; they must differ so the
     * detail and cancel replies can be told apart.
     */
    private static final int GET_REFUND_DETAIL = 0;
    private static final int CANCEL_REFUND = 1;
    private OrderPresenter presenter = new OrderPresenter(this);

    private LinearLayout llStatus;
    private RoundedImageView ivGoods;
    private TextView tvName, tvPrice, tvReason, tvContent, tvTime, tvAmount;
    private TextView tvActionRight;
    private MyAlertDialog cancelDialog;
    /**
     * Refund last loaded; null until the first detail reply with a non-empty list, and read by
     * fillData and by the cancel dialog's confirm button.
     */
    private RefundBean refundBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_back_detail);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        llStatus = findViewById(R.id.ll_status);
        ivGoods = findViewById(R.id.iv_goods);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvReason = findViewById(R.id.tv_reason);
        tvAmount = findViewById(R.id.tv_amount);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        tvActionRight = findViewById(R.id.tv_action_right);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("退款详情");

        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();

        // Read fresh on every call, so the reload after a cancel asks for the same refund.
        String id = getIntent().getStringExtra("id");
        presenter.getRefundDetail(GET_REFUND_DETAIL, id);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode){
            case GET_REFUND_DETAIL:
                // The screen changes only on a successful reply with at least one bean; a failed
                // reply or an empty list leaves whatever was shown before.
                if(result.status){
                    JSONArray list = result.object.optJSONArray("list");
                    List<RefundBean> refundBeans = RefundBean.getBeans(list);
                    if(refundBeans.size() > 0){
                        refundBean = refundBeans.get(0);
                        fillData();
                    }
                }
                break;

            case CANCEL_REFUND:
                if(result.status){
                    Utils.showToast("取消成功",Toast.LENGTH_SHORT);
                    requestData();
                }
                break;
        }
    }

    private void fillData(){
        //商品信息
        ImageUtils.loadImageBlack(refundBean.orderimgurl,ivGoods);
        tvName.setText(refundBean.head);
        tvPrice.setText(UIUtils.getOrderMoney(refundBean.price));
        tvReason.setText("退款原因：" + refundBean.reason);
        tvAmount.setText("退款金额：¥ " + UIUtils.getOrderMoney(refundBean.amount));
        tvContent.setText("退款说明：" + refundBean.description);
        tvTime.setText("申请时间：" + refundBean.applytime);
        // The right action (cancel) is shown only while the refund is still in STATE_REFUNDING;
        // any other state hides it.
        tvActionRight.setVisibility(refundBean.state.equals(RefundBean.STATE_REFUNDING) ? View.VISIBLE : View.GONE);

        //退款步骤
        llStatus.removeAllViews();
        // The container was just cleared, so a reload does not duplicate rows; details are added
        // from last index to first, so with three entries rows appear in the order 2, 1, 0.
        for(int i = refundBean.stateDetailBeans.size() - 1; i>= 0; i--){
            RefundStateDetailBean detailBean = refundBean.stateDetailBeans.get(i);
            addStatus(true,detailBean.descript, detailBean.updateTime);
        }
        //状态为2时追加待处理步骤
        if (refundBean.state.equals(RefundBean.STATE_REFUNDING)) {
            // Added after the history, so this not-yet-passed step with an empty time is always
            // the last row.
            addStatus(false,"等待卖家处理","");
        }
    }

    /**
     * Inflates one step row, sets its text and time, picks the selected indicator for passed steps
     * or the golden circle otherwise, and appends it, so the call order is the display order.
     */
    private void addStatus(boolean isPass, String mes, String time){
        View item = inflate(R.layout.item_refund_step);
        TextView tvAction = item.findViewById(R.id.tv_action);
        TextView tvDate = item.findViewById(R.id.tv_date);
        ImageView ivStatus = item.findViewById(R.id.iv_status);

        tvAction.setText(mes);
        tvDate.setText(time);
        ivStatus.setImageResource(isPass ? R.drawable.indicator_circle_selected : R.drawable.circle_golden);

        llStatus.addView(item);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.tv_action_left:
                startChat(Const.MEIQIA_SERVICE_AGENT_ID,"玩转客服");
                break;

            case R.id.tv_action_right:
                // The dialog is built once and reused; its confirm button reads refundBean when
                // clicked, so it cancels whichever refund is loaded at that moment.
                if(null == cancelDialog){
                    cancelDialog = new MyAlertDialog(this);
                    cancelDialog.setMessage("确定要取消退款吗？");
                    cancelDialog.setOnNegativeButton("再想想");
                    cancelDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            cancelDialog.dismiss();
                            // Tagged CANCEL_REFUND so the reply reaches the toast-and-reload
                            // branch in onResponse.
                            presenter.cancelRefund(CANCEL_REFUND, refundBean.id);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                cancelDialog.show();
                break;
        }
        // Every click, including ids no case matches, is reported to the analytics helper after it
        // is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
