/*
 * Binds auction goods rows for a recycler list, showing an image, a name, a price and a countdown.
 * The index given at construction picks the row style: at 2 a remind button passes the item id to
 * the Callback, otherwise a popularity count is shown. The countdown targets the end time when
 * there is one, else the start time, and the price switches between the current and the starting
 * price to match.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TypeAuctionGoodsAdapter extends BaseRecyclerAdapter<AuctionTypeBean> {
    private Context mContext;
    private Callback callback;
    /**
     * Set once per adapter, so every row in the list shares the same row style.
     */
    private int index =0;
    public TypeAuctionGoodsAdapter(@Nullable List<AuctionTypeBean> data, Context context,int index,Callback callback)
    {
        super(R.layout.item_rauction_goods_type,data);
        this.mContext=context;
        this.index=index;
        this.callback=callback;

    }

    @Override
    public void convert(BaseViewHolder helper, AuctionTypeBean item)
    {
        ImageUtils.loadSizedImage(item.image, (ImageView) helper.getView(R.id.iv), 200);//goods图
        TextView name=(TextView) helper.getView(R.id.name);
        TextView time_name=(TextView) helper.getView(R.id.time_name);

            name.setText(item.name);

        TextView value=(TextView) helper.getView(R.id.value);


        TextView tv_person=(TextView) helper.getView(R.id.person);
        TextView remind=(TextView) helper.getView(R.id.remind);

        if (index==2){
            remind.setVisibility(View.VISIBLE);
            tv_person.setVisibility(View.GONE);
            // A new listener is set on each bind, so a recycled row always reports the id of the
            // item it currently shows.
            remind.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.AddRemind(item.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }else {
            remind.setVisibility(View.GONE);
            tv_person.setVisibility(View.VISIBLE);
            tv_person.setText(item.popularity + "人气");
        }

        TextView tv_time=(TextView) helper.getView(R.id.end_time);
        String end_time = "";
        // The current time is formatted to the same pattern as the item times before it is parsed,
        // so both sides go through Utils.getStringToDate the same way.
        String now_time = getDateToString(new Date(System.currentTimeMillis()).getTime(),"yyyy-MM-dd HH:mm:ss");
        long now_time_millis = Utils.getStringToDate(now_time,"yyyy-MM-dd HH:mm:ss");
        // A non-empty end time wins over a start time; with neither, the price and label are
        // blanked and the countdown stays empty.
        if (item.endTime!=null && !item.endTime.equals("")){//竞拍结束时间
            long end_time_millis = Utils.getStringToDate(item.endTime,"yyyy-MM-dd HH:mm:ss");
            value.setText("¥"+ CoolPublicMethod.getMoney(String.valueOf(item.currentPrice))); //商品竞价金额
            end_time = generateTime(end_time_millis - now_time_millis);
             time_name.setText("距结拍还剩：");
        }else if (item.startTime!=null){       //商品起始时间
            long start_time_millis = Utils.getStringToDate(item.startTime,"yyyy-MM-dd HH:mm:ss");
            value.setText("¥"+ CoolPublicMethod.getMoney(String.valueOf(item.initialPrice)));  //起拍价
            time_name.setText("距拍卖还剩：");
            end_time = generateTime(start_time_millis - now_time_millis);
        }else {
            value.setText("");
            time_name.setText("");
        }
        tv_time.setText(end_time);
    }

    public interface Callback{
        void AddRemind(int item_id);
    }
    /**
     * Splits a millisecond span into hours, minutes and seconds, and hours are not wrapped at a
     * day. For example, 3,725,000 ms gives 3725 s, so 1时2分5秒, and 90,000,000 ms gives 25时0分0秒.
     */
    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        long second = totalSeconds % 60;
        long minute = (totalSeconds / 60) % 60;
        long hour = (totalSeconds / 3600);
        return hour + "时" + minute + "分" + second + "秒";
    }
    /**
     * Formats epoch millis with the given SimpleDateFormat pattern in the default time zone.
     */
    public static String getDateToString(long time, String reg) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(reg);
        return sf.format(d);
    }
}
