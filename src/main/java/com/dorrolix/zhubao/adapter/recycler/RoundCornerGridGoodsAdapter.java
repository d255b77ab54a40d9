/*
 * Binds GoodsBean items into grid cards with a half-screen-tall picture, title, current and
 * struck-through old price, like count and optional resale widgets. A tap on the heart calls the
 * Callback's addLove or deleteLove with the goods id. It then flips item.islove, the icon and the
 * shown count and plays the animator kept in the heart's tag. The resale icon and count are shown
 * only when the three-argument constructor was given true.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.animation.AnimatorSet;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class RoundCornerGridGoodsAdapter extends BaseRecyclerAdapter<GoodsBean> {

    /**
     * Computed once when the adapter is built; the single LayoutParams below, match-parent wide
     * and this tall, is then set on every bound picture, so all pictures share one instance.
     */
    private int size = Utils.getScreenWidth() / 2;
    private ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, size);
    private Callback callback;
    /**
     * False unless the three-argument constructor sets it. It only decides visibility and tint of
     * the resale widgets; the resale count text is set on every bind either way.
     */
    private boolean showResale = false;

    public RoundCornerGridGoodsAdapter(@Nullable List<GoodsBean> data, Callback callback) {
        super(R.layout.item_home_recommend_corner, data);
        this.callback = callback;
    }

    public RoundCornerGridGoodsAdapter(@Nullable List<GoodsBean> data, Callback callback, boolean showResale) {
        super(R.layout.item_home_recommend_corner, data);
        this.callback = callback;
        this.showResale = showResale;
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsBean item) {
        //喜欢
        final ImageView imgLike = helper.getView(R.id.img_like);
        final TextView tvLikeNum = helper.getView(R.id.tv_like_nums);

        //转卖
        final ImageView imgMoments = helper.getView(R.id.img_moments);
        final TextView tvMoments = helper.getView(R.id.tv_moments_nums);
        if (showResale) {
            tvMoments.setVisibility(View.VISIBLE);
            imgMoments.setVisibility(View.VISIBLE);
            // The resale icon is tinted with a fixed colour whenever it is shown.
            imgMoments.setColorFilter(Color.parseColor("#C02828"));
        } else {
            imgMoments.setVisibility(View.GONE);
            tvMoments.setVisibility(View.GONE);
        }

        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        // setFlags replaces all paint flags with strike-through alone rather than adding it.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView item_img = helper.getView(R.id.img_pic);
        item_img.setLayoutParams(params);

        ImageUtils.loadSizedImage(item.goodsimg, item_img, 500);

        //标题和价格
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_now_price, CoolPublicMethod.getMoney(item.pricenews));
        helper.setText(R.id.tv_old_price, "¥" + item.price);

        //喜欢
        imgLike.setImageResource(item.islove == 1 ? R.drawable.icon_like_sel : R.drawable.icon_like_nor);
        helper.setText(R.id.tv_like_nums, String.valueOf(item.collectionCount));
        helper.setText(R.id.tv_moments_nums, item.resaleCount);


        // A fresh animator is stored on the heart at each bind and fetched from the tag on click,
        // so it always belongs to the view it animates.
        imgLike.setTag(BaseActivity.getLoveAnim(imgLike));
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The label started from collectionCount and already holds earlier taps, so 5
                // becomes 6 on like and 5 again on unlike. A non-integer label makes parseInt
                // throw.
                int count = Integer.parseInt(tvLikeNum.getText().toString());
                // Local state changes right after the callback call, without reading any result
                // from it.
                if (item.islove == 1) {
                    callback.deleteLove(item.id);
                    item.islove = 0;
                    imgLike.setImageResource(R.drawable.icon_like_nor);
                    tvLikeNum.setText(String.valueOf(count - 1));
                } else {
                    callback.addLove(item.id);
                    item.islove = 1;
                    imgLike.setImageResource(R.drawable.icon_like_sel);
                    tvLikeNum.setText(String.valueOf(count + 1));
                }

                ((AnimatorSet) view.getTag()).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * The adapter calls exactly one of these per heart tap, passing the goods id.
     */
    public interface Callback {
        void addLove(String goodsId);

        void deleteLove(String goodsId);
    }
}
