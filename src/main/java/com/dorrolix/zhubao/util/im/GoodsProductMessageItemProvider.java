/*
 * Draws a `GoodsProductMessage` as a product card in the conversation list. `newView` inflates the
 * layout and caches the title, price and cover views in a `ViewHolder` tag, and `bindView` fills
 * them for each row. A tap posts an EventBus event carrying the product id, so another component
 * can open the product details.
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
import com.dorrolix.zhubao.util.event.MyBusEvent;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = GoodsProductMessage.class)
public class GoodsProductMessageItemProvider extends IContainerItemProvider.MessageProvider<GoodsProductMessage> {

    @Override
    public void bindView(View view, int i, GoodsProductMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Loads the cover image URL at the size value 800.
        ImageUtils.loadSizedImage(message.goodsImg, holder.ivCover, 800);
        // The price is shown as stored, with no formatting. For example, "12.5" appears as "¥
        // 12.5".
        holder.tvPrice.setText("¥ " + message.goodsMoney);
        holder.tvTitle.setText(message.goodsName);
    }

    @Override
    public Spannable getContentSummary(GoodsProductMessage goodsProductMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, GoodsProductMessage goodsProductMessage, UIMessage uiMessage) {
        // Passes only `goodsId`. An empty or null id is forwarded as is.
        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SHOW_PRODUCT_DETAIL, goodsProductMessage.goodsId));
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with no parent. The view lookups happen once here and are reused by every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_message_goods, null);
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_money);
        holder.ivCover = (ImageView) view.findViewById(R.id.iv);
        view.setTag(holder);
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvPrice;
        ImageView ivCover;
    }
}
