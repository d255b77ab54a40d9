/*
 * Binds video cards for a two-column staggered list. The cover picture's height alternates with
 * list position, and a title and price show only when the video is linked to goods.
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

public class HomeFindVideoAdapter extends BaseRecyclerAdapter<VideoBean> {

    private int heightEven, heightOdd;

    public HomeFindVideoAdapter(@Nullable List<VideoBean> data) {
        super(R.layout.item_home_find_video, data);
        // Column width is the screen minus 20 dp, halved. For example, 1080 px at 3x density gives
        // (1080-60)/2 = 510, so heightEven is 816 and heightOdd is 765.
        int size = (Utils.getScreenWidth() - Utils.dip2px(20)) / 2;
        heightEven = (int) (size * 1.6);
        heightOdd = (int) (size * 1.5);

    }

    @Override
    public void convert(BaseViewHolder helper, VideoBean item) {
        ImageView imgPic = helper.getView(R.id.img_pic);
        int index = indexOf(item);
        // An even index takes heightOdd and an odd index takes heightEven, so the first card is
        // the shorter one. An index of -1 gives -1 % 2 = -1, which also takes heightEven.
        imgPic.getLayoutParams().height = index % 2 == 0 ? heightOdd : heightEven;
        // The first image is the cover, so images must not be empty.
        ImageUtils.loadSizedImage(item.images.get(0), imgPic,500);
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
