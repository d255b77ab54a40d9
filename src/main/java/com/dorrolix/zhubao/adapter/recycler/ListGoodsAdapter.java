/*
 * Binds each GoodsBean into a goods row with picture, title, current and struck-through old price,
 * like count, resale count and a like toggle. A tap on the heart sends an add or delete request
 * through the ProductPresenter with the codes given at construction. It then flips item.islove,
 * the icon and the shown count at once and plays the animator kept in the heart's tag.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.animation.AnimatorSet;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.ImageUtils;

import java.util.List;

public class ListGoodsAdapter extends BaseRecyclerAdapter<GoodsBean> {
    private ProductPresenter presenter;
    /**
     * addLove and delLove are passed unchanged as the first argument of presenter.addLove and
     * presenter.deleteLove.
     */
    private int addLove;
    private int delLove;

    public ListGoodsAdapter(@Nullable List<GoodsBean> data, ProductPresenter presenter, int addLove, int delLove) {
        super(R.layout.item_list_goods, data);
        this.presenter = presenter;
        this.addLove = addLove;
        this.delLove = delLove;
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsBean item) {
        //喜欢
        final ImageView imgLike = helper.getView(R.id.iv_like);
        final TextView tvLikeNum = helper.getView(R.id.tv_like);

        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        // setFlags replaces every flag on the label's paint with strike-through alone; it does not
        // add to the existing flags.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ImageUtils.loadSizedImage(item.goodsimg, (ImageView) helper.getView(R.id.iv), 200);

        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_price, CoolPublicMethod.getMoney(item.pricenews));
        helper.setText(R.id.tv_old_price, "¥" + item.price);

        //喜欢
        imgLike.setImageResource(item.islove == 1 ? R.drawable.icon_like_sel : R.drawable.icon_like_nor);
        helper.setText(R.id.tv_like, String.valueOf(item.collectionCount));
        //转卖数量
        helper.setText(R.id.tv_resale, item.resaleCount);

        // Rows are recycled, so each bind builds a new like animation for this heart and stores it
        // as the view tag, where the click listener reads it back.
        imgLike.setTag(BaseActivity.getLoveAnim(imgLike));

        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The count is parsed from the label, not from collectionCount, so repeated taps
                // build on what is shown: 12 becomes 13 on like and 12 again on unlike. A label
                // that is not an integer makes parseInt throw.
                int count = Integer.parseInt(tvLikeNum.getText().toString());
                // The model, icon and count change right after the presenter call, without reading
                // any result from it.
                if (item.islove == 1) {
                    presenter.deleteLove(delLove, item.id);
                    item.islove = 0;
                    imgLike.setImageResource(R.drawable.icon_like_nor);
                    tvLikeNum.setText(String.valueOf(count - 1));
                } else {
                    presenter.addLove(addLove, item.id);
                    item.islove = 1;
                    imgLike.setImageResource(R.drawable.icon_like_sel);
                    tvLikeNum.setText(String.valueOf(count + 1));
                }

                ((AnimatorSet) view.getTag()).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

}
