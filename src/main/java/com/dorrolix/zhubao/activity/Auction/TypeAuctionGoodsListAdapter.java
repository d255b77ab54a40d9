/*
 * Binds a list row for an auction goods item, showing its first image, name, formatted current
 * price, popularity, and the hour and minute of its end time.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.util.ImageUtils;

import java.util.List;

public class TypeAuctionGoodsListAdapter extends BaseRecyclerAdapter<AuctionGoodsBeanAuction> {
    private Context mContext;
    public TypeAuctionGoodsListAdapter(@Nullable List<AuctionGoodsBeanAuction> data, Context context)
    {
        super(R.layout.item_rauction_goods_list_type,data);
        this.mContext=context;
    }

    @Override
    public void convert(BaseViewHolder helper, AuctionGoodsBeanAuction item)
    {
        // Only the first image is loaded. With no images, the placeholder is shown.
        if (item.images!=null && item.images.size()>0){
            ImageUtils.loadSizedImage(item.images.get(0), (ImageView) helper.getView(R.id.iv), 200);//goods图
        } else {
            ImageUtils.loadSizedImage(null, (ImageView) helper.getView(R.id.iv), 200);
        }
            TextView name=(TextView) helper.getView(R.id.name);
            name.setText(item.name);
        TextView value=(TextView) helper.getView(R.id.value);
           // Requires currentPrice to be set, since it is unboxed to a double here.
           value.setText(CoolPublicMethod.getMoney(item.currentPrice.doubleValue()));
        TextView tv_person=(TextView) helper.getView(R.id.person);
        tv_person.setText(item.popularity+"人气");
        TextView tv_time=(TextView) helper.getView(R.id.end_time);
        String end_time = "";
        // Only the text after the first space is kept, so an end time whose clock part is 14:30:00
        // yields 14时30分 below.
        if (item.endTime!=null && !item.endTime.equals(""))//普通商品结束时间
            end_time = item.endTime.split(" ")[1];
        // An empty end time splits into one empty part, so the label is set to empty text.
        String[] parts = end_time.split(":");
        tv_time.setText(parts.length > 1 ? parts[0]+"时"+parts[1]+"分" : "");

    }
}
