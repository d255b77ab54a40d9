/*
 * Binds GoodsBean items into grid cards with its own layout, a position-based side margin, a
 * half-screen-tall picture, prices, like and resale counts. Unlike the callback-based rounded
 * grid, it has no resale visibility switch. A heart tap sends an add or delete request through
 * ProductPresenter with the codes given at construction. It then flips item.islove, the icon and
 * the label count and plays the animator kept in the heart's tag.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.animation.AnimatorSet;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class RoundCornerGridGoodsAdapter2 extends BaseRecyclerAdapter<GoodsBean> {

    private int size = Utils.getScreenWidth() / 2;
    /**
     * One LayoutParams, match-parent wide and half the screen width tall, is shared by every bound
     * picture.
     */
    private ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, size);
    private ProductPresenter presenter;
    private int addLove;
    private int delLove;

    public RoundCornerGridGoodsAdapter2(@Nullable List<GoodsBean> data, ProductPresenter presenter, int addLove, int delLove) {
        super(R.layout.item_home_recommend_corner2, data);

        this.presenter = presenter;
        this.addLove = addLove;
        this.delLove = delLove;
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsBean item) {

        View root = helper.getView(R.id.root);
        // The flag named odd is true at even positions. Those rows get 6dp left and 4dp right, the
        // others 4dp left and 6dp right, so in a two-column grid the outer edges get 6dp and the
        // inner gap 8dp.
        boolean odd = indexOf(item) % 2 == 0;
        // New match-parent by wrap-content params are built at each bind, replacing any margins
        // the recycled view still had.
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(-1, -2);
        layoutParams.rightMargin = Utils.dip2px(odd ? 4 : 6);
        layoutParams.leftMargin = Utils.dip2px(odd ? 6 : 4);
        root.setLayoutParams(layoutParams);

        final ImageView imgLike = helper.getView(R.id.img_like);
        final TextView tvLikeNum = helper.getView(R.id.tv_like_nums);

        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        // setFlags leaves strike-through as the only paint flag.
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
        //转卖
        helper.setText(R.id.tv_moments_nums, item.resaleCount);


        // Each bind stores a new animator for this heart as its tag; the click listener reads it
        // back.
        imgLike.setTag(BaseActivity.getLoveAnim(imgLike));
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The count is read from the label, which holds earlier taps, e.g. 8 becomes 9 on
                // like. A non-integer label makes parseInt throw.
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
