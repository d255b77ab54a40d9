/*
 * Lists previously viewed goods in a BaseAdapter. Each row shows the picture, title and formatted
 * price, plus a contact-service button. A row is inflated once and keeps its ViewHolder in the
 * view's tag, and getView refills that holder for every position. Tapping the service button
 * passes the goods' customer-service number and name to the Callback given at construction, or
 * shows a toast when no service contact is set. refresh swaps in a new list and redraws.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class FootPrintAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsBean> list;
    private Callback callback;

    public FootPrintAdapter(Context context, List<GoodsBean> list, Callback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each goods id must be a decimal string within long range; otherwise parseLong throws
        // when the list asks for ids.
        return Long.parseLong(list.get(i).id);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_find_records_records, null);
        }
        // A recycled row already carries its holder, because the ViewHolder constructor sets the
        // tag, so new holders are built only for fresh inflations.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        holder.fillData(list.get(i));
        return view;
    }

    public interface Callback {
        void onCall(String num, String name);
    }

    public void refresh(List<GoodsBean> list) {
        // Only the reference is stored, so later changes to the passed list show on the next
        // redraw.
        this.list = list;
        notifyDataSetChanged();
    }


    class ViewHolder {
        ImageView iv;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvService;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.img_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_now_price);
            tvService = (TextView) view.findViewById(R.id.tv_find_kefu);
            view.setTag(this);
        }

        public void fillData(final GoodsBean bean) {
            ImageUtils.loadImage(bean.goodsimg, iv);
            tvTitle.setText(bean.name);
            tvPrice.setText(CoolPublicMethod.getMoney(bean.pricenews));
            // A new listener is set on each fill, so a reused row always acts on its current
            // goods.
            tvService.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // A missing customer or an empty customer id means no service is configured.
                    // Only the other case calls back and records the contact event.
                    if (bean.customer == null || UIUtils.isTextEmpty(bean.customer.id)) {
                        Utils.showToast("该商品未配置客服",Toast.LENGTH_SHORT);
                    } else {
                        callback.onCall(bean.customer.number, bean.customer.name);
                        SensorReportUtil.contactService(bean, "足迹");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
