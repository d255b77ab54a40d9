/*
 * Binds MyAuctionBean items to auction rows: images, merchant, name, specs, price and end time,
 * then a status label and an action button chosen by participateAuctionStatus. Buttons that open
 * screens start AuctionProductDetailsActivity or AuctionConfirmOrderActivity directly from the
 * stored context. Cancel-reminder and delete are handed to the Callback, which the hosting
 * fragment implements. Each listed click is also reported to the Sensors Data tracker.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.util.ImageUtils;

import java.util.List;

public class MyAuctionFragmentAdapter extends BaseRecyclerAdapter<MyAuctionBean> {

    private static final int ADD_REMIND = 201;
    private Callback callback;
    /**
     * Used to start the detail and order screens; the fragment passes its own context.
     */
    private Context mContext;

    public MyAuctionFragmentAdapter(@Nullable List<MyAuctionBean> data, Callback callback, Context context) {
        super(R.layout.item_auction_my_fragment, data);
        this.callback = callback;
        this.mContext = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, final MyAuctionBean item) {

        ImageUtils.loadSizedImage(item.image, (ImageView) helper.getView(R.id.img_pic), 200);
        ImageView img_avr = (ImageView) helper.getView(R.id.img_avr);
        ImageUtils.loadSizedImage(item.merchantAvatar, img_avr, 200);
        TextView shop_name = (TextView) helper.getView(R.id.name);

        // The whole-row click target opens the detail screen for this item's id, whatever its
        // status.
        TextView item_click = (TextView) helper.getView(R.id.item_click);
        item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AuctionProductDetailsActivity.class);
                intent.putExtra("id",item.id);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        shop_name.setText(item.merchantName);
        shop_name.setText(item.merchantName);
        final TextView orderStatus = (TextView) helper.getView(R.id.orderStatus);
        TextView value_state = (TextView) helper.getView(R.id.value_state);
        TextView good_name = (TextView) helper.getView(R.id.good_name);
        TextView good_miaoshu = (TextView) helper.getView(R.id.good_miaoshu);
        TextView current_price = (TextView) helper.getView(R.id.current_price);
        TextView end_time = (TextView) helper.getView(R.id.end_time);
        good_name.setText(item.name);
        good_miaoshu.setText(item.specs);
        // The integer price is formatted by CoolPublicMethod.getMoney and prefixed with a yuan
        // sign.
        current_price.setText("¥" + CoolPublicMethod.getMoney(String.valueOf(item.currentPrice)));

        end_time.setText(item.endTime + "结束");

        // Rows are recycled, so both views are shown again before the status branch. Otherwise a
        // row reused from a status-1 item with reminderState false would keep its button hidden.
        orderStatus.setVisibility(View.VISIBLE);
        value_state.setVisibility(View.VISIBLE);
        // Status 1 is awaiting start, 2 bidding, 3 won and 4 failed; other values set no label or
        // button here.
        switch (item.participateAuctionStatus){
            case 1:
                // reminderState is unboxed here. getBean sets it true, and the fragment's cancel
                // sets it false, which hides this "cancel reminder" button on the next bind.
                if (item.reminderState){
                    value_state.setBackgroundResource(R.drawable.shape_auction_back);
                    value_state.setText("取消提醒");
                    helper.addOnClickListener(R.id.value_state);
                    value_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // This only asks the fragment to show its dialog; the status label is
                            // hidden immediately, before the dialog is answered.
                            callback.AddRemind(item.id);
                            orderStatus.setVisibility(View.GONE);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    value_state.setVisibility(View.VISIBLE);
                }else {
                    value_state.setVisibility(View.GONE);
                }

                orderStatus.setText("待开拍");
                orderStatus.setTextColor(Color.parseColor("#F6CF73"));
                break;

            case 2:
                // While bidding, the "go bid" button opens the same detail screen as the row
                // click.
                value_state.setText("去出价");
                orderStatus.setText("竞拍中");

                value_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AuctionProductDetailsActivity.class);
                        intent.putExtra("id",item.id);
                        mContext.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                break;

            case 3:
                // When won, the "go pay" button opens order confirmation with the whole bean as a
                // Serializable extra.
                value_state.setText("去支付");
                orderStatus.setText("竞拍成功");

                value_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AuctionConfirmOrderActivity.class);
                        intent.putExtra("goods",item);
                        mContext.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                orderStatus.setTextColor(Color.parseColor("#EC1919"));
                break;

            case 4:
                value_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // When failed, the "delete auction" button asks the fragment to show its
                        // delete dialog; removal happens only in the fragment's delete callback.
                        callback.Delete(item.id);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                value_state.setBackgroundResource(R.drawable.shape_auction_back);
                value_state.setText("删除拍卖");
                orderStatus.setText("竞拍失败");

                break;

                default:
                    break;
        }

    }

    /**
     * Both methods receive the item id, and the fragment answers each by showing a dialog.
     */
    public interface Callback {
        void AddRemind(int id);
        void Delete(int id);
    }

}
