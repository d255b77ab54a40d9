/*
 * Draws a `ConsultOrderMessage` as an order card in the conversation list. `newView` inflates the
 * layout once and caches its five views in a `ViewHolder` tag, and `bindView` fills those views
 * from the message each time a row is shown. The summary is null and clicks do nothing.
 */
package com.dorrolix.zhubao.util.im;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ConsultOrderMessage.class)
public class ConsultOrderMessageItemProvider extends IContainerItemProvider.MessageProvider<ConsultOrderMessage> {

    @Override
    public void bindView(View view, int i, ConsultOrderMessage message, UIMessage uiMessage) {
        // The view always comes from `newView`, so its tag is this provider's `ViewHolder`.
        ViewHolder holder = (ViewHolder) view.getTag();
        // Loads the image URL into the cached image view at the size value 500.
        ImageUtils.loadSizedImage(message.img, holder.iv, 500);
        holder.tvHead.setText(message.head);
        // A fixed label is placed before the order number.
        holder.tvNo.setText("订单号：" + message.no);
        holder.tvDate.setText(message.date);
        // The price is formatted by `UIUtils.getOrderMoney` and prefixed with a yen sign.
        holder.tvPrice.setText("¥" + UIUtils.getOrderMoney(message.price));
    }

    @Override
    public Spannable getContentSummary(ConsultOrderMessage message) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, ConsultOrderMessage message, UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with no parent. The `findViewById` calls below run once per view, not once per
        // bind.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_order_consult, null);
        ViewHolder holder = new ViewHolder();
        holder.iv = (ImageView) view.findViewById(R.id.civ);
        holder.tvHead = (TextView) view.findViewById(R.id.tv_title);
        holder.tvNo = (TextView) view.findViewById(R.id.tv_no);
        holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_money);
        view.setTag(holder);
        return view;
    }

    class ViewHolder {
        ImageView iv;
        TextView tvHead;
        TextView tvNo;
        TextView tvDate;
        TextView tvPrice;
    }
}
