/*
 * Renders an OrderMessage as an order card in a conversation and turns its two buttons into
 * actions. The SDK calls newView to inflate the layout and store a ViewHolder in the view's tag,
 * then bindView on that view for each message to fill the texts and image and attach the click
 * listeners. The edit button opens EditOrderAddressActivity with the contact fields and a
 * ConfirmOrderEvent naming the order, conversation target and message id. The confirm button calls
 * the presenter and posts the same kind of event on the default EventBus. orderstate decides which
 * of two status views is visible.
 */
package com.dorrolix.zhubao.util.im;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.order.EditOrderAddressActivity;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.OrderAddressDialog;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = OrderMessage.class)
public class OrderMessageItemProvider extends IContainerItemProvider.MessageProvider<OrderMessage> {

    /**
     * Created once per provider instance with a null view, so every card this provider binds
     * shares it; the confirm button is its only user here.
     */
    private OrderPresenter presenter;

    public OrderMessageItemProvider() {
        presenter = new OrderPresenter(null);
    }

    @Override
    public Spannable getContentSummary(OrderMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, OrderMessage orderMessage, UIMessage uiMessage) {

    }


    /**
     * Holds the card's child views so bindView need not look them up again; filled once in
     * newView.
     */
    class ViewHolder {
        ImageView ivGoods;
        TextView tvTitle;
        TextView tvTel;
        TextView tvAddress;
        TextView tvName;
        TextView tvId;
        TextView tvDate;
        TextView tvMoney;
        TextView tvOrderNo;
        TextView tvOk;
        TextView tvEdit;
        OrderAddressDialog orderAddressDialog;
        RelativeLayout llStatusUnConfirm;
        TextView tvStatus;
    }

    @Override
    public void bindView(View v, int position, OrderMessage orderMessage, UIMessage uiMessage) {
        // Depends on the tag stored by newView; a view not created by this provider would fail
        // this cast.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        viewHolder.tvTitle.setText(orderMessage.head);
        viewHolder.tvId.setText("直播间：ID " + orderMessage.liveId);
        viewHolder.tvMoney.setText("¥ " + orderMessage.money);
        viewHolder.tvDate.setText(orderMessage.date);
        viewHolder.tvName.setText("姓名：" + orderMessage.name);
        viewHolder.tvTel.setText("电话：" + orderMessage.phone);
        viewHolder.tvAddress.setText("地址：" + orderMessage.area + " " + orderMessage.address);
        ImageUtils.loadSizedImage(orderMessage.imgurl, viewHolder.ivGoods, 100);

        // Listeners are replaced on every bind because views are reused across messages; each new
        // listener captures the current orderMessage and uiMessage, so a click acts on the message
        // shown now rather than one bound earlier.
        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                int messageId = uiMessage.getMessageId();
                String targetId = uiMessage.getTargetId();
                String orderId = orderMessage.orderId;
                // The event ties the order id to the conversation target and the id of the chat
                // message that displayed it.
                ConfirmOrderEvent event = new ConfirmOrderEvent(orderId, targetId, messageId);
                Intent intent = new Intent(view.getContext(), EditOrderAddressActivity.class);
                intent.putExtra("name", orderMessage.name);
                intent.putExtra("phone", orderMessage.phone);
                intent.putExtra("area", orderMessage.area);
                intent.putExtra("address", orderMessage.address);
                // The event travels as an Intent extra, so its class has to be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("event", event);
                view.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        viewHolder.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //确认订单
                presenter.confirmOrder(0, orderMessage.orderId);

                // The event is built and posted right after confirmOrder returns, without waiting
                // on any result from it.
                int messageId = uiMessage.getMessageId();
                String targetId = uiMessage.getTargetId();
                String orderId = orderMessage.orderId;
                ConfirmOrderEvent event = new ConfirmOrderEvent(orderId, targetId, messageId);
                // Default-bus subscribers receive the event tagged SEND_CONFIRMED_ORDER_MESSAGE.
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SEND_CONFIRMED_ORDER_MESSAGE, event));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        // "1" shows the status label and hides the confirm/edit row; any other value, including
        // the empty string decoding gives for a missing key, shows the row. Both branches set both
        // views because a reused view may still carry the previous message's visibility.
        if (orderMessage.orderstate.equals("1")) {
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.llStatusUnConfirm.setVisibility(View.GONE);
        } else {
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.llStatusUnConfirm.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemLongClick(View view, int position, OrderMessage content, UIMessage message) {
        super.onItemLongClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the layout root's own layout_* attributes are not
        // applied against the group.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_message_order, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivGoods = view.findViewById(R.id.civ);
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        viewHolder.tvOrderNo = view.findViewById(R.id.tv_no);
        viewHolder.tvMoney = view.findViewById(R.id.tv_money);
        viewHolder.tvDate = view.findViewById(R.id.tv_date);
        viewHolder.tvId = view.findViewById(R.id.tv_id);
        viewHolder.tvName = view.findViewById(R.id.tv_name);
        viewHolder.tvTel = view.findViewById(R.id.tv_tel);
        viewHolder.tvAddress = view.findViewById(R.id.tv_address);
        viewHolder.tvOk = view.findViewById(R.id.tv_ok);
        viewHolder.tvEdit = view.findViewById(R.id.tv_edit);
        // ll_01 is the row holding the actions, shown only while the order is not in state "1".
        viewHolder.llStatusUnConfirm = view.findViewById(R.id.ll_01);
        viewHolder.tvStatus = view.findViewById(R.id.tv_status);
        view.setTag(viewHolder);
        return view;
    }
}
