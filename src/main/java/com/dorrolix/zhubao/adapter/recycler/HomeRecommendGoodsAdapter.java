/*
 * Binds recommendation cards that are goods, a live stream or a video, chosen by the numeric type
 * field. Title and price are filled and hidden when blank. The type then sets the picture height
 * and which badge shows: 185 dp with no badge for goods, 235 dp with the live badge and viewer
 * count for live, and 235 dp with the video badge for video. The animated live indicator is loaded
 * on every bind, whether or not it is shown.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBeanV2;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class HomeRecommendGoodsAdapter extends BaseRecyclerAdapter<GoodsBeanV2> {
    private Context mContext;
    private GridLayoutManager.LayoutParams rootParams=null;
    private int size;

    public HomeRecommendGoodsAdapter(@Nullable List<GoodsBeanV2> data, Context context) {
        super(R.layout.item_home_recommend_goods, data);
        mContext = context;
        size = (Utils.getScreenWidth() - Utils.dip2px(24)) / 2;
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsBeanV2 item) {
        View root=helper.getView(R.id.root);
        int index=indexOf(item)%2;
        // Each bind gives the root fresh wrap-content grid params. The field holds them only while
        // convert runs and is cleared at the end.
        rootParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.WRAP_CONTENT,GridLayoutManager.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootParams);
        // type must be a numeric string; null or other text makes valueOf throw.
        int type = Integer.valueOf(item.type);
        ImageView imgPic = helper.getView(R.id.iv);
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_price, "¥" + CoolPublicMethod.getMoney(item.price));

        LinearLayout llStatusLive = helper.getView(R.id.ll_status_live);
        LinearLayout llStatusVideo = helper.getView(R.id.ll_status_video);
        RelativeLayout imageTop = helper.getView(R.id.image_top);
        llStatusLive.setBackgroundResource(R.drawable.shape_live_detail_cir);
        TextView tvWatchPeopleLive = helper.getView(R.id.tv_watch_people_live);
        tvWatchPeopleLive.setText(item.totalPeople);
        ImageView ivStatusLive = helper.getView(R.id.iv_status_live);
        ImageView bofangVideo = helper.getView(R.id.bofang_video);
        Glide.with(mContext).load(R.drawable.anim_live_living).into(ivStatusLive);
        // Price is hidden when it is empty or null, and also when it is the literal text "null".
        if (TextUtils.isEmpty(item.price) || item.price == null || item.price.equals("null")) {
            helper.getView(R.id.tv_price).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.name)) {
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
        }

        switch (type) {
            case 1://商品
                // One params object sizes both the picture and the overlay above it, so both keep
                // the same height; -1 is MATCH_PARENT width.
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(-1,Utils.dip2px(185));
                imgPic.setLayoutParams(params);
                imageTop.setLayoutParams(params);
                ImageUtils.loadSizedImage(item.image, imgPic,500);
                llStatusLive.setVisibility(View.GONE);
                tvWatchPeopleLive.setVisibility(View.GONE);
                llStatusVideo.setVisibility(View.GONE);
                bofangVideo.setVisibility(View.GONE);
                break;
            case 2://直播
                params= new RelativeLayout.LayoutParams(-1,Utils.dip2px(235));
                imgPic.setLayoutParams(params);
                imageTop.setLayoutParams(params);
                ImageUtils.loadSizedImage(item.image, imgPic,500);
                llStatusLive.setVisibility(View.VISIBLE);
                tvWatchPeopleLive.setVisibility(View.VISIBLE);
                llStatusVideo.setVisibility(View.GONE);
                bofangVideo.setVisibility(View.GONE);
                break;
            case 3://视频
                llStatusVideo.setVisibility(View.VISIBLE);
                // The play icon is hidden for every type.
                bofangVideo.setVisibility(View.GONE);
                llStatusLive.setVisibility(View.GONE);
                tvWatchPeopleLive.setVisibility(View.GONE);
                params=new RelativeLayout.LayoutParams(-1,Utils.dip2px(235));
                imgPic.setLayoutParams(params);
                imageTop.setLayoutParams(params);
                // Video covers load straight through Glide rather than through the sized loader
                // used for the other types.
                Glide.with(mContext).load(item.image).into(imgPic);
                break;
            // Other type values change neither the size nor the badges, so a recycled row keeps
            // whatever its previous binding set.
            default:
                break;
        }
        rootParams=null;
    }

}
