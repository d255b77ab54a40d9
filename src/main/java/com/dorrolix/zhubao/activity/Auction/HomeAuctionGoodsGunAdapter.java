/*
 * Binds each AuctionTypeBean into a short row showing its name and a line built from its bids
 * count.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;

import java.util.List;

public class HomeAuctionGoodsGunAdapter extends BaseRecyclerAdapter<AuctionTypeBean> {

    public HomeAuctionGoodsGunAdapter(@Nullable List<AuctionTypeBean> data, Context context) {
        super(R.layout.item_home_rauction_goods_gun, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AuctionTypeBean item) {


        TextView good_name = ((TextView) helper.getView(R.id.title));
        TextView good_name2 = ((TextView) helper.getView(R.id.title_number));
        good_name.setText(item.name);
        // For example, 12 bids gives "正有12人抢拍".
        good_name2.setText("正有" + item.bids+"人抢拍");
    }


}
