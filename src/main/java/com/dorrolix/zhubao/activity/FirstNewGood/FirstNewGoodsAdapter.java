/*
 * Binds each GoodsBean to one item_first_new_good_top_list row. It loads the goods image, shows
 * the trimmed name and the price after a ¥ sign, and shows the saving from price minus pricenews.
 * Tapping the row opens ProductDetailsActivity for that item. The base adapter calls convert each
 * time a row is bound, so the click listener is set again on every rebind and always refers to the
 * item now shown.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.magicindicator.buildins.UIUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.util.ImageUtils;

import java.util.List;

public class FirstNewGoodsAdapter extends BaseRecyclerAdapter<GoodsBean>{

    /**
     * Context given to the constructor; convert uses it to build the detail Intent and to start
     * the activity.
     */
    private Context mContext;
    private ViewGroup.LayoutParams params;
    private int width;


    /**
     * The data list may be null and goes straight to the base adapter.
     */
    public FirstNewGoodsAdapter(Context mContext,@Nullable List<GoodsBean> data,int imgHeight) {
        super(R.layout.item_first_new_good_top_list, data);
        this.mContext = mContext;
        this.width = imgHeight;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(mContext,95));
    }

    @Override
    public void convert(BaseViewHolder helper, final GoodsBean item) {
        ImageView img_icon=(ImageView) helper.getView(R.id.img_pic);
        LinearLayout llItem=(LinearLayout) helper.getView(R.id.item);
        TextView lastValue=(TextView) helper.getView(R.id.last_value);
        ImageUtils.loadImage(item.goodsimg,img_icon);
        // Name must not be null here, because trim is called on it directly.
        helper.setText(R.id.tv_title,item.name.trim());
        // The raw price string is passed to getMoney for formatting, and the ¥ sign is placed in
        // front of it.
        helper.setText(R.id.now_price,"¥" + CoolPublicMethod.getMoney(item.price));
        // Parses both prices and shows the difference. For example, price "199" and pricenews
        // "159" give 40.0, which is passed to getMoney. If either value is null or not numeric,
        // the exception is caught and last_value is cleared.
        try {
            double price = Double.valueOf(item.price) - Double.valueOf(item.pricenews);
            lastValue.setText("立省" + CoolPublicMethod.getMoney("" + price));
        }catch (Exception e){
            e.printStackTrace();
            lastValue.setText("");
        }

        // The listener captures the final item, so a tap opens the goods bound in this pass and
        // not one from an earlier row.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The details screen reads the goods id from the "id" extra.
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("id",item.id);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
