/*
 * Binds each bid history entry to one row of a list, showing the bidder's nickname, the bid time
 * and the price formatted as money with a yuan sign.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;

import java.util.List;

public class AuctionDialogFragmentAdapter extends BaseRecyclerAdapter<AuctionBidHistoriesBean> {

    public AuctionDialogFragmentAdapter(@Nullable List<AuctionBidHistoriesBean> data) {
        super(R.layout.item_auction_dialog_fragment, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AuctionBidHistoriesBean item) {
        TextView text_name=helper.getView(R.id.name);
        TextView text_time=helper.getView(R.id.recode_time);
        TextView text_value=helper.getView(R.id.recode_value);

        text_name.setText(item.userPetname);
        if(item.time!=null) {
            // Shows only the second space-separated part, so a value "day time" displays as
            // "time"; when time is null this text is not set.
            text_time.setText(item.time.split(" ")[1]);
        }
        // The price passes through CoolPublicMethod.getMoney before the "¥ " prefix is added.
        text_value.setText("¥ "+ CoolPublicMethod.getMoney(item.price));
    }
}
