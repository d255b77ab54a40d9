/*
 * Binds VideoBean items into tiles whose picture height alternates with position, showing the
 * first image or a placeholder and, when linked goods exist, their title and price.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.main.VideoBean;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class MarketVideoAdapter extends BaseRecyclerAdapter<VideoBean> {

    private int heightOdd;
    private int heightEven;

    public MarketVideoAdapter(@Nullable List<VideoBean> data) {
        super(R.layout.item_home_find_video, data);
        // Width is half of the screen width minus a 20dp gap, e.g. a 1020px remainder gives 510,
        // so heightEven is 816 (1.6x) and heightOdd is 765 (1.5x).
        double width = (Utils.getScreenWidth() - Utils.dip2px(20)) / 2;
        heightEven = (int) (width * 1.6);
        heightOdd = (int) (width * 1.5);
    }

    @Override
    public void convert(BaseViewHolder helper, VideoBean item) {
        ImageView imageView = helper.getView(R.id.img_pic);
        // Even indexOf positions take heightOdd and odd positions take heightEven, so neighbouring
        // tiles differ in height.
        imageView.getLayoutParams().height = indexOf(item) % 2 == 0 ? heightOdd : heightEven;
        if (item.images != null && item.images.size() > 0) {
            ImageUtils.loadSizedImage(item.images.get(0), (ImageView) helper.getView(R.id.img_pic), 500);
        } else {
            imageView.setImageResource(R.drawable.ic_placeholder);
        }
        // Title and price are hidden, not left alone, when there are no goods, because a recycled
        // tile may still hold another item's text.
        if (item.goods != null) {
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, item.goods.name);
            helper.setText(R.id.tv_price, "¥" + CoolPublicMethod.getMoney(item.goods.pricenews));
        } else {
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
            helper.getView(R.id.tv_price).setVisibility(View.GONE);
        }
    }
}
