/*
 * Binds AuctionGoodsBeanAuction items into home-page auction cards. Each card shows the first
 * image, the name, a bid count, the current price as money, a badge for identifiable goods and a
 * localized end time. Items with id 0 keep their slot but are invisible. getDateToString turns a
 * time in milliseconds into "今天" or "昨天" plus HH:mm when it falls today or yesterday, and into a
 * full date and time otherwise.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeAuctionGoodsAdapter extends BaseRecyclerAdapter<AuctionGoodsBeanAuction> {
    private Context mContext;

    public HomeAuctionGoodsAdapter(@Nullable List<AuctionGoodsBeanAuction> data, Context context) {
        super(R.layout.item_home_rauction_goods, data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, AuctionGoodsBeanAuction item) {
        RelativeLayout good_item = (RelativeLayout) helper.getView(R.id.good_item);
        // An id of 0 hides the card but keeps its space in the layout, unlike GONE.
        if (item.id == 0) {
            good_item.setVisibility(View.INVISIBLE);
        } else {
            good_item.setVisibility(View.VISIBLE);

            if (item.images != null && !item.images.isEmpty()) {
                // Only the first image is shown, and 200 is passed as the size argument.
                ImageUtils.loadSizedImage(item.images.get(0), ((ImageView) helper.getView(R.id.iv)), 200);
            } else {
                ImageUtils.loadSizedImage(null, ((ImageView) helper.getView(R.id.iv)), 200);
            }

            TextView good_name = ((TextView) helper.getView(R.id.tv_title));
            TextView count = ((TextView) helper.getView(R.id.last_value));
            TextView count2 = ((TextView) helper.getView(R.id.current_price));


            good_name.setText(item.name);
            // Above 99 the real count is still shown, with a plus added: 150 shows "150次+出价" and
            // 99 shows "99次出价".
            if(item.bids > 99) {
                count.setText(item.bids + "次+出价");

            } else {
                count.setText(item.bids + "次出价");

            }
            // A null price clears the text so a recycled row does not keep the previous item's
            // price.
            if (item.currentPrice != null) {
                count2.setText("¥" + CoolPublicMethod.getMoney(String.valueOf(item.currentPrice)));
            } else {
                count2.setText("");
            }
            TextView kejianding = ((TextView) helper.getView(R.id.kejianding));
            if (item.canBeIdentified) {
                kejianding.setVisibility(View.VISIBLE);
            } else {
                kejianding.setVisibility(View.GONE);
            }
            TextView end_time = (TextView) helper.getView(R.id.end_time);
            if (item.endTime != null) {
                // endTime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into milliseconds,
                // formatted by getDateToString, and followed by "结束".
                end_time.setText(getDateToString(Utils.getStringToDate(item.endTime, "yyyy-MM-dd HH:mm:ss")) + "结束");
            } else {
                end_time.setText("");
            }

        }
    }


    /**
     * Compares the year and day-of-year of the given time with those of the current clock to
     * decide whether a "今天" or "昨天" label applies.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        String s = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        // Year of the given time, read back as an int from its formatted text.
        int in = Integer.valueOf(sf.format(d));

        // day of year
        SimpleDateFormat sf2 = new SimpleDateFormat("D");
        int in2 = Integer.valueOf(sf2.format(d));

        Date d2 = new Date(System.currentTimeMillis());
        SimpleDateFormat sf3 = new SimpleDateFormat("yyyy");
        int in3 = Integer.valueOf(sf3.format(d2));

        SimpleDateFormat sf4 = new SimpleDateFormat("D");
        int in4 = Integer.valueOf(sf4.format(d2));

        // For example, a time on day 365 of a non-leap year Y, seen on day 1 of year Y+1, is
        // labeled "昨天".
        if (in3 - in == 1) {
            // last day of the previous year, taking leap years into account
            int daysOfYear = (in % 400 == 0 || (in % 4 == 0 && in % 100 != 0)) ? 366 : 365;
            if (in4 == 1 && in2 == daysOfYear) {
                s = "昨天";
            }
        } else if (in3 == in) {
            // Within the same year, a difference of 1 day gives "昨天" and 0 gives "今天". For
            // example, a time on day 100 seen on day 101 is "昨天". Future days give a negative
            // difference and fall through to the full date.
            if ((in4 - in2) == 1) {
                s = "昨天";
            }
            if ((in4 - in2) == 0) {
                s = "今天";
            }
        }

        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A labeled time shows only the clock part, such as "昨天 09:30", while any other time gets
        // the full "yyyy-MM-dd HH:mm" form.
        if (!TextUtils.isEmpty(s)) {
            sf = new SimpleDateFormat("HH:mm");
            s += " " + sf.format(d);
        } else {
            s = sf.format(d);
        }

        return s;
    }
}
