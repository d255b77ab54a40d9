/*
 * Binds goods cards for a two-column grid: picture, title, current price, struck-through old
 * price, like count with a like toggle, and an optional resale counter. Tapping like updates the
 * item and the shown count locally and reports the change through Callback.addLove or deleteLove.
 * It then plays an animation stored in the button's tag. The second constructor's flag decides
 * whether the resale icon and count show.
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

public class HomeFindGoodsAdapter extends BaseRecyclerAdapter<GoodsBean> {

    private Callback callback;
    private boolean showResale = false;
    /**
     * Half the screen width, used as the picture height so each picture is as tall as a half-width
     * column; for example, 1080 px wide gives 540 px.
     */
    private int size=Utils.getScreenWidth()/2;
    /**
     * One LayoutParams instance is shared by every row's picture; -1 is MATCH_PARENT width.
     */
    private ViewGroup.LayoutParams params=new RelativeLayout.LayoutParams(-1, size);
    public HomeFindGoodsAdapter(@Nullable List<GoodsBean> data, Callback callback) {
        super(R.layout.item_home_find_goods, data);
        this.callback = callback;
    }
    public HomeFindGoodsAdapter(@Nullable List<GoodsBean> data, Callback callback,boolean showResale) {
        super(R.layout.item_home_find_goods, data);
        this.callback = callback;
        this.showResale = showResale;
    }

    @Override
    public void convert(final BaseViewHolder helper, final GoodsBean item) {
        final ImageView imgLike = helper.getView(R.id.img_like);
        final TextView tvLikeNum = helper.getView(R.id.tv_like_nums);
        ImageView imgMoments = helper.getView(R.id.img_moments);
        TextView tvMomentsNums = helper.getView(R.id.tv_moments_nums);
        // The flag is fixed per adapter, so all rows of one list show or hide the resale views
        // alike.
        if (!showResale) {
            imgMoments.setVisibility(View.GONE);
            tvMomentsNums.setVisibility(View.GONE);
        }else{
            tvMomentsNums.setVisibility(View.VISIBLE);
            imgMoments.setVisibility(View.VISIBLE);
            imgMoments.setColorFilter(Color.parseColor("#C02828"));
        }
        TextView tvOld = helper.getView(R.id.tv_old_price);
        // setFlags replaces every paint flag with strike-through alone, so this text loses any
        // other flags such as anti-aliasing.
        tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView imgPic = helper.getView(R.id.img_pic);
        imgPic.setLayoutParams(params);

        ImageUtils.loadSizedImage(item.goodsimg, imgPic,500);
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_now_price, CoolPublicMethod.getMoney(item.pricenews));
        // The old price shows raw price after "¥", unlike the now-price, which goes through
        // getMoney.
        helper.setText(R.id.tv_old_price, "¥"+item.price);
        imgLike.setImageResource(item.islove == 1 ? R.drawable.icon_like_sel : R.drawable.icon_like_nor);
        helper.setText(R.id.tv_like_nums, String.valueOf(item.collectionCount));
        helper.setText(R.id.tv_moments_nums, item.resaleCount);
        // The animation built for this button is kept in its tag so the click handler can start
        // it.
        imgLike.setTag(BaseActivity.getLoveAnim(imgLike));
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The count is read back from the text, which was set from collectionCount above;
                // for example, "12" becomes 13 on like and 11 on unlike.
                int likeNum = Integer.parseInt(tvLikeNum.getText().toString());
                if (item.islove == 1) {
                    callback.deleteLove(item.id);
                    // islove is changed on the item itself so a later rebind of this row shows the
                    // new state.
                    item.islove = 0;
                    imgLike.setImageResource(R.drawable.icon_like_nor);
                    tvLikeNum.setText(likeNum - 1 + "");
                } else {
                    callback.addLove(item.id);
                    item.islove = 1;
                    imgLike.setImageResource(R.drawable.icon_like_sel);
                    tvLikeNum.setText(likeNum + 1 + "");
                }
                ((AnimatorSet) view.getTag()).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public interface Callback {
        void addLove(String goodsId);

        void deleteLove(String goodsId);
    }
}
