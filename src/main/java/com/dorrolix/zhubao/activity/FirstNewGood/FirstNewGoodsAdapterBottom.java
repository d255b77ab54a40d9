/*
 * Binds GoodsBean rows for a two-column grid. Each image is sized to half the screen width, and
 * each card shows the name and the ¥ price. The share button hands the item to a Callback supplied
 * by the host, and a tap on the card opens ProductDetailsActivity with the goods id. In the shown
 * code, FirstNewGoodsFragment acts as that Callback and builds this adapter again for every list
 * it receives.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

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

public class FirstNewGoodsAdapterBottom extends BaseRecyclerAdapter<GoodsBean>{

    private boolean showResale=false;
    private int size;
    private ViewGroup.LayoutParams params;
    private Callback callback;

    public FirstNewGoodsAdapterBottom(@Nullable List<GoodsBean> data,Callback callback) {
        super(R.layout.item_first_new_goods, data);
        // Half the screen width becomes the image height. On a 1080 px wide screen that gives 540,
        // so every picture is 540 px tall.
        size = Utils.getScreenWidth() / 2;
        this.callback=callback;
        // A single LayoutParams is built once and shared by every row's image, so all images get
        // the same height.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
    }

    /**
     * Same as the constructor above, but it also stores the showResale flag given by the caller.
     */
    public FirstNewGoodsAdapterBottom(@Nullable List<GoodsBean> data,Callback callback,boolean showResale) {
        super(R.layout.item_first_new_goods, data);
        size = Utils.getScreenWidth() / 2;
        this.callback=callback;
        this.showResale=showResale;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
    }

    @Override
    public void convert(BaseViewHolder helper, final GoodsBean item) {
        ImageView img_icon = helper.getView(R.id.img_pic);
        img_icon.setLayoutParams(params);
        ImageUtils.loadSizedImage(item.goodsimg,img_icon,500);
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_now_price, "¥ " + CoolPublicMethod.getMoney(item.price));
        helper.getView(R.id.first_share).setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                // The callback must be non-null by the time share is tapped, since it is called
                // without a check.
                callback.share(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                // mContext is not declared in this class and comes from the base adapter.
                Intent intent=new Intent(mContext,ProductDetailsActivity.class);
                intent.putExtra("id",item.id);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Implemented by the host screen to receive the goods whose share button was tapped.
     */
    public interface Callback{
        void share(GoodsBean goodsBean);
    }

}
