/*
 * Opens a one-to-one RongIM conversation whose title and peer id come from the query of the
 * launching Intent's data URI. It registers the logged-in user as the current IM user, then sends
 * any image, text or ready message content passed as extras into that conversation. Later, a click
 * on tv_action sends a service evaluation message. Bus events either swap an order message for a
 * confirmation notice or open a product page and close this screen. targetId is set in initData
 * and used by every later send, so initData must run before any click or event.
 */
package com.dorrolix.zhubao.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.fragement.chat.ConversationFragment;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.im.ConfirmOrderEvent;
import com.dorrolix.zhubao.util.im.ServiceEvaluateMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;

public class PrivateChatActivity extends BaseActivity {
    /**
     * Peer id from the 'targetId' query parameter; each message this screen sends is addressed to
     * it.
     */
    private String targetId;
    /**
     * The logged-in user as a RongIM UserInfo, attached to the image and text messages sent from
     * extras.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.rl_actionbar).setBackgroundColor(Utils.getColor(R.color.new_background_color));
    }

    @Override
    public void initData() {
        super.initData();
        // The Intent must carry a data URI; a query holding title=X and targetId=Y gives the title
        // X and the peer Y.
        setMyTitle(getIntent().getData().getQueryParameter("title"));
        targetId = getIntent().getData().getQueryParameter("targetId");
        // The stored user is read without a null check, so this screen expects a logged-in user;
        // its id, nickname and avatar URL form the IM identity.
        UserBean userBean = HttpUtils.getUserInfo();
        userInfo = new UserInfo(userBean.id, userBean.petname, Uri.parse(userBean.imgurl));
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        UserPresenter userPresenter = new UserPresenter(null);
        userPresenter.getCustomers();

        // Each of the three extras is checked on its own, so one launch can send an image, a text
        // and a ready message content together, in that order.
        if (null != getIntent().getExtras()) {
            if (null != getIntent().getExtras().get("file")) {
                File file = (File) getIntent().getExtras().get("file");
                // The same local file Uri is used as both thumbnail and full image.
                ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(file), Uri.fromFile(file), false);
                imageMessage.setUserInfo(userInfo);
                // Image and text messages carry ConversationFragment's shared extra string; the
                // ready message content sent below does not.
                imageMessage.setExtra(ConversationFragment.getExtra());
                Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, imageMessage);
                RongIM.getInstance().sendImageMessage(message, null, null, (RongIMClient.SendImageMessageCallback) null);
            }
            if (null != getIntent().getExtras().get("text")) {
                String text = (String) getIntent().getExtras().get("text");
                TextMessage textMessage = new TextMessage(text);
                textMessage.setUserInfo(userInfo);
                textMessage.setExtra(ConversationFragment.getExtra());
                Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
                // Once the text is sent, the local copy is deleted by the id handed to onSuccess,
                // so it does not remain in this device's history; a failure is only logged.
                RongIM.getInstance().sendMessage(message, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        RongIM.getInstance().deleteMessages(new int[]{integer}, null);
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        LogUtils.i("onError");
                    }
                });
            }
            if (null != getIntent().getExtras().get("message")) {
                MessageContent messageContent = (MessageContent) getIntent().getExtras().get("message");
                Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent);
                // Sent as given, with the push content "pushContent" and no callback.
                RongIM.getInstance().sendMessage(message, "pushContent", null, (RongIMClient.SendMessageCallback) null);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_action is handled here; every click, handled or not, is reported to the
        // analytics helper afterwards.
        switch (v.getId()) {
            case R.id.tv_action:
                // The evaluation message is built from the peer id, the fixed values "0" and "90",
                // and an empty string.
                ServiceEvaluateMessage serviceEvaluateMessage = new ServiceEvaluateMessage(targetId, "0", "90", "");
                Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, serviceEvaluateMessage);
                RongIM.getInstance().sendMessage(message, null, null, (RongIMClient.SendMessageCallback) null);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBusEvent(MyBusEvent myBusEvent) {
        super.onBusEvent(myBusEvent);
        // Two bus events are handled here; all others reach only the superclass.
        switch (myBusEvent.event) {
            case MyBusEvent.SEND_CONFIRMED_ORDER_MESSAGE:
                // The event's action must be a ConfirmOrderEvent for this cast to hold.
                ConfirmOrderEvent confirmOrderEvent = (ConfirmOrderEvent) myBusEvent.action;
                sendConfirmedOrderMessage(confirmOrderEvent.orderId, confirmOrderEvent.targetId, confirmOrderEvent.messageId);
                break;
            case MyBusEvent.SHOW_PRODUCT_DETAIL:
                // A product page starts only when one is not already on top; either way this chat
                // closes, so the user lands on that product page.
                if (!Utils.isProductDetailTop()) {
                    Intent intent = new Intent(this, ProductDetailsActivity.class);
                    // The action object becomes the "id" extra through String.valueOf.
                    intent.putExtra("id", String.valueOf(myBusEvent.action));
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    /**
     * 发送已确认的消息
     */
    private void sendConfirmedOrderMessage(String orderId, String targetId, int messageId) {
        // The order message with this messageId is deleted locally before the confirmation notice
        // is sent, so the notice takes its place in the conversation.
        RongIM.getInstance().deleteMessages(new int[]{messageId}, null);
        InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain("您确认了订单");
        // The extra is "3/" followed by the order id; order 1001 gives "3/1001".
        informationNotificationMessage.setExtra("3/" + orderId);
        // Sender info comes from RongIM's user cache for the logged-in id, which initData filled.
        informationNotificationMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(HttpUtils.getUserId()));
        // The event's targetId is used here; the parameter shadows the field, so the notice goes
        // to the peer named in the event.
        Message orderMessage = Message.obtain(targetId,
                Conversation.ConversationType.PRIVATE,
                informationNotificationMessage);
        RongIM.getInstance().sendMessage(
                orderMessage,
                "pushContent",
                null,
                (RongIMClient.SendMessageCallback) null
        );
    }
}
