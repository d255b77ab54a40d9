/*
 * Binds each GoodsBean to an item_low_price_goods cell with an image, the name, the current and
 * original prices and a savings label. Tapping the cell opens ProductDetailsActivity with the
 * goods id as extra "id". The constructor stores a context, a Callback and a showResale flag next
 * to the data passed to the base adapter.
 */
package com.dorrolix.zhubao.activity.LowPrice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class LowPriceGoodsAdapterBottom extends BaseRecyclerAdapter<GoodsBean> {


    private Callback callback;
    private boolean showResale = false;
    /**
     * Image height in pixels, half the screen width. For example, a 1080-pixel-wide screen gives
     * 540.
     */
    private int size = Utils.getScreenWidth() / 2;
    /**
     * A single LayoutParams instance is shared by every image, so all cells get the same image
     * height.
     */
    private ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);

    public LowPriceGoodsAdapterBottom(Context mContext, @Nullable List<GoodsBean> data, Callback callback, boolean showResale) {
        super(R.layout.item_low_price_goods, data);
        this.callback = callback;
        this.showResale = showResale;
        this.mContext = mContext;
    }
    private Context mContext;


    @Override
    public void convert(BaseViewHolder helper, final GoodsBean item) {
        ImageView img_pic = helper.getView(R.id.img_pic);
        img_pic.setLayoutParams(params);
        // The image is requested with a size argument of 500.
        ImageUtils.loadSizedImage(item.goodsimg, img_pic,500);
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_now_price, CoolPublicMethod.getMoney(item.pricenews));
        helper.setText(R.id.yuanjia, "原价：¥" + CoolPublicMethod.getMoney(item.originPrice));
        // No try here, so both prices must parse as numbers or Double.valueOf throws out of
        // convert. For example, 299 minus 199 gives "100.0" before getMoney formats it.
        helper.setText(R.id.last_value, "立省" + CoolPublicMethod.getMoney(Double.valueOf(
                Double.valueOf(item.originPrice) - Double.valueOf(item.pricenews)).toString()));

        // The listener is rebuilt on each bind so it captures the item currently shown.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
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

    public interface Callback {
        void addLove(String id);
    }
}
