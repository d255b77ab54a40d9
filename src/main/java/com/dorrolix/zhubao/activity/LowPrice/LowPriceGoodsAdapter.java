/*
 * Binds each GoodsBean to an item_low_price_top_list row showing an image, the trimmed name, the
 * original price, the current price and a savings label. Tapping a row opens
 * ProductDetailsActivity with the goods id as extra "id". fillData creates one instance per deal
 * card and passes a context, that section's goods and a width.
 */
package com.dorrolix.zhubao.activity.LowPrice;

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

public class LowPriceGoodsAdapter extends BaseRecyclerAdapter<GoodsBean> {

    private Context mContext;
    private ViewGroup.LayoutParams params;
    private int width = 0;

    public LowPriceGoodsAdapter(Context mContext, @Nullable List<GoodsBean> data, int width) {
        super(R.layout.item_low_price_top_list, data);
        this.mContext = mContext;
        this.width = width;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(this.mContext,95));
    }

    @Override
    public void convert(BaseViewHolder helper, final GoodsBean item) {
        ImageView img_pic = helper.getView(R.id.img_pic);
        LinearLayout item_01 = helper.getView(R.id.item);
        TextView last_value = helper.getView(R.id.last_value);
        ImageUtils.loadImage(item.goodsimg, img_pic);
        helper.setText(R.id.tv_title, item.name.trim());
        // Both prices go through CoolPublicMethod.getMoney for display. The raw strings are reused
        // in the savings calculation below.
        helper.setText(R.id.yuanjia, "原   价:" + CoolPublicMethod.getMoney(item.originPrice));
        helper.setText(R.id.now_price, "¥" + CoolPublicMethod.getMoney(item.pricenews));
        try {
            // Savings = original price minus current price. E.g. 299 and 199 give 100. If either
            // price isn't numeric, the exception is logged and the label is hidden.
            Double v = Double.valueOf(item.originPrice) - Double.valueOf(item.pricenews);
            // This is an exact double comparison. 199 and 199 give 0 and hide the label, while 199
            // and 199.5 give -0.5, which is shown. The text is set even when the label is hidden.
            if(v == 0)
            {
                last_value.setVisibility(View.GONE);
            }
            else
            {
                last_value.setVisibility(View.VISIBLE);
            }
            last_value.setText("立省" + CoolPublicMethod.getMoney(v.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            last_value.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this item, so a recycled row opens the goods it
        // currently shows.
        item_01.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                intent.putExtra("id", item.id);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
