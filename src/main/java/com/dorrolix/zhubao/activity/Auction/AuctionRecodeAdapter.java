/*
 * Binds one bid-history row: the bidder's avatar, nickname, bid time and price, plus a status
 * badge that depends only on the row's position.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.util.ImageUtils;

import java.util.List;

public class AuctionRecodeAdapter extends BaseRecyclerAdapter<AuctionBidHistoriesBean> {

    public AuctionRecodeAdapter(@Nullable List<AuctionBidHistoriesBean> data) {
        super(R.layout.item_auction_recode, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AuctionBidHistoriesBean item) {
        ImageView conver = helper.getView(R.id.img_pic);
        ImageUtils.loadImage(item.userAvatar, conver);
        TextView name = helper.getView(R.id.name);
        TextView state = helper.getView(R.id.recode_vip);
        TextView recode_time = helper.getView(R.id.recode_time);
        TextView recode_value = helper.getView(R.id.recode_value);
        name.setText(item.userPetname);
        recode_time.setText(item.time);
        // The price is prefixed with "¥ " and formatted by CoolPublicMethod.getMoney; item.price
        // must be set, as it is unboxed through doubleValue.
        recode_value.setText("¥ "+CoolPublicMethod.getMoney(item.price.doubleValue()));
        // Row 0 gets the "领先" badge and every other row gets "出局", so the badge matches the bids
        // only if the list puts the leading bid first.
        if (helper.getPosition() == 0) {

            state.setText("领先");
            state.setBackgroundResource(R.drawable.shape_auction_linxian);
        } else {

            state.setText("出局");
            state.setBackgroundResource(R.drawable.shape_auction_chuju);
        }
    }

}
