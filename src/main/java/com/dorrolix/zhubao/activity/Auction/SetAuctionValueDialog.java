/*
 * Shows a simpler bottom-anchored bid dialog built from an AuctionGoodsDetailsBean, which may be
 * null. initViews seeds the shown price, the top price value_high and the increment label. The
 * public setTypeValue and setType calls later restyle the send button from live auction updates. A
 * send click either posts the bid price as a SEND_VALUE bus event or, once setType(4) has set
 * TAG_PALY, posts a GOTO_PALY event instead.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dialog.BaseDialog;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import org.greenrobot.eventbus.EventBus;

public class SetAuctionValueDialog extends BaseDialog implements View.OnClickListener {

    private ImageView btnCancel;
    private double value_high = 0.0;
    /**
     * Once setType(4) sets this flag, nothing shown resets it, so every later send click posts
     * GOTO_PALY.
     */
    private Boolean TAG_PALY = false;
    private TextView value;
    private Button send_value;
    private TextView value_number;
    private ImageView value_reduce, value_plus;

    private Context mContext;
    private AuctionGoodsDetailsBean goodsBean;


    public SetAuctionValueDialog(@NonNull Context context, AuctionGoodsDetailsBean bean) {
        super(context);
        this.mContext = context;
        this.goodsBean = bean;
        this.gravity(Gravity.BOTTOM);
        this.animType(BaseDialog.AnimInType.BOTTOM);
        this.canceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_set_auction_value);
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(getContext().getResources().getColor(R.color.white));
        this.getWindow().setBackgroundDrawable(colorDrawable);

        // initViews runs after the content view is set, because it looks views up in that layout.
        initViews();
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    //设置出价
    public void setTypeValue(Double value_show, int bidUserId) {
        if (value.getText() != null) {
            String mBidUserId = CoolSPUtil.getDataFromLoacl(mContext, "uid"); //当前用户ID
            // A bidUserId of 0 runs neither branch, so the button keeps its state while the price
            // and value_high still update below.
            if (bidUserId != 0 && bidUserId == Integer.valueOf(mBidUserId)) {
                send_value.setText("领先中");
                send_value.setEnabled(false);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
            } else if (bidUserId != 0 && value_show > value_high) {
                send_value.setText("被超越 继续加价");
                send_value.setEnabled(true);
                send_value.setOnClickListener(this);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input);
            }
        }
        // value_high takes the new price on every call. For example, with value_high 150.0, a call
        // with 160.0 from a user other than the stored uid shows the outbid label, and then
        // value_high and the text both become 160.0.
        value_high = value_show;
        value.setText(String.valueOf(value_show));
    }


    //判断按钮内容
    public void setType(int type) {
        switch (type) {
            case 1://竞拍中
                send_value.setText("出价");
                String mBidUserId = CoolSPUtil.getDataFromLoacl(mContext, "uid"); //当前用户ID
                // The null checks on goodsBean and its history let this run with a missing bean,
                // in which case the button is simply re-enabled.
                if (goodsBean != null && goodsBean.bidHistories != null && goodsBean.bidHistories.size() > 0 &&
                        Integer.valueOf(mBidUserId).intValue() == goodsBean.bidHistories.get(0).userId) {
                    send_value.setText("领先中");
                    send_value.setEnabled(false);
                    send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
                } else {
                    send_value.setEnabled(true);
                    send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input);
                }
                break;
            case 2://已结束
                send_value.setText("已结束");
                send_value.setEnabled(false);
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
                break;
            case 4://结拍成功
                // Unlike in the details dialog, case 4 leaves the button enabled and sets
                // TAG_PALY, so the next send click takes the GOTO_PALY branch in onClick.
                TAG_PALY = true;
                send_value.setEnabled(true);
                send_value.setText("竞拍成功 去支付");
                send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_grenn);
                break;
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {

        btnCancel = (ImageView) findViewById(R.id.btn_cancel);

        value = (TextView) findViewById(R.id.value);
        send_value = (Button) findViewById(R.id.send_value);
        value_number = (TextView) findViewById(R.id.value_number);
        value_reduce = (ImageView) findViewById(R.id.value_reduce);
        value_plus = (ImageView) findViewById(R.id.value_plus);
        value_reduce.setOnClickListener(this);
        value_plus.setOnClickListener(this);

        btnCancel.setOnClickListener(this);
        send_value.setOnClickListener(this);


        // With bids, value_high is the first entry's price, yet the shown price is always
        // initialPrice. For example, with initialPrice 100, a top bid of 150 and an increase of
        // 10, the dialog shows 100.0. Send is refused until six plus presses raise it to 160.0,
        // and minus can then go back to 150.0 but no lower.
        if (goodsBean != null) {
            if (goodsBean.bidHistories != null && goodsBean.bidHistories.size() > 0) {
                //出价最高者
                String uid = CoolSPUtil.getDataFromLoacl(mContext, "uid");
                // A stored uid that is missing or not numeric makes Integer.valueOf throw
                // NumberFormatException.
                int uid_p = Integer.valueOf(uid);
                if (uid_p == goodsBean.bidHistories.get(0).userId) {
                    send_value.setText("领先中");
                    send_value.setEnabled(false);
                    send_value.setBackgroundResource(R.drawable.shape_auction_chujia_input_ash);
                } else {
                    send_value.setEnabled(true);
                }
                value_high = goodsBean.bidHistories.get(0).price;
            } else {
                value_high = goodsBean.initialPrice;
            }

            value.setText(String.valueOf(goodsBean.initialPrice));
            value_number.setText("加价幅度：" + goodsBean.priceIncrease);
        } else {
            // Without a bean, plus and minus step by 0, so the price stays at 0.0. Send then
            // always refuses it, because 0.0 is not above value_high 0.0.
            value_high = 0.0;
            value.setText("0.00");
            value_number.setText("加价幅度：0.0");
        }


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://关闭弹出框
                this.dismiss();
                break;
            case R.id.send_value://出价
                if (TAG_PALY) {
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GOTO_PALY, null));
                    break;
                }
                String price = value.getText() + "";
                if (Double.valueOf(price) <= value_high) {
                    Toast.makeText(mContext, "出价价格不能等于或低于当前最高价格", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (value.getText() != null && !value.getText().equals("0.0")) {
                    ViewPageEventAuction event = new ViewPageEventAuction(Double.valueOf(price));
                    // Only the price travels in the event. The dialog stays open, and its button
                    // changes only through setTypeValue or setType.
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SEND_VALUE, event));
                }
                break;
            case R.id.value_plus://加号
                if (value.getText() != null) {
                    Double value_show = Double.valueOf("" + value.getText());
                    // A null bean makes the step 0 for both plus and minus.
                    value_show = value_show + (goodsBean != null ? goodsBean.priceIncrease : 0);
                    value.setText(String.valueOf(value_show));
                }
                break;
            case R.id.value_reduce://减号
                if (value.getText() != null) {
                    Double value_show = Double.valueOf("" + value.getText());
                    value_show = value_show - (goodsBean != null ? goodsBean.priceIncrease : 0);
                    if (value_show < value_high) {
                        Toast.makeText(mContext, "出价价格不能小于当前最高价格", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    value.setText(String.valueOf(value_show));
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
