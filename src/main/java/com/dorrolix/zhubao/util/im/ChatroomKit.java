/*
 * Wraps the RongIM chat library for the app. `init` starts the library and installs the receive
 * listener. `connect` sets the current user once the token is accepted, and `joinChatRoom` records
 * the room that `quitChatRoom` and the one-argument `sendMessage` act on. Arriving
 * private-conversation messages never reach the handlers. Instead, when the service page is not on
 * top, they raise a system notification and an EventBus event. All other arrivals, and the outcome
 * of each send, go as `android.os.Message` objects to every registered `Handler`. `init` must run
 * before `connect`, and a user must be set before sends do anything.
 */
package com.dorrolix.zhubao.util.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ChatroomKit {
    /**
     * Used both as the notification channel id and as the channel passed to the notification
     * builder.
     */
    public static String channelId = "chat";
    /**
     * Values placed in `what` for handlers: arrivals and successful sends carry the chat `Message`
     * in `obj`, and send errors carry the error code in `arg1`.
     */
    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;

    /**
     * Filled by `setCurrentUser` or by a successful `connect()`. While it is null, both
     * `sendMessage` overloads return without sending.
     */
    private static UserInfo currentUser;
    /**
     * Written only by `joinChatRoom`, so it stays null until the first join.
     */
    private static String currentRoomId;
    /**
     * Kept free of duplicates by `addEventHandler`. Each handler is sent its own `Message` object.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList<>();

    //监听融云消息，发出EventBus事件
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {

            // Compares the int values of the conversation types. Only the private type takes the
            // notification path, and it returns early without notifying handlers.
            if (message.getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {


                // When the service page is on top, the private message raises no notification and
                // no event; the method just returns true below.
                if (!UIUtils.isServiceTop()) { //不在在线客服聊天页面
                    //Notification
                    if (Build.VERSION.SDK_INT >= 26) {
                        createNotificationChannel(channelId, "消息", NotificationManager.IMPORTANCE_HIGH);
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getContext(), channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentTitle("玩转客服")
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true)
                            .setLargeIcon(BitmapFactory.decodeResource(Utils.getContext().getResources(),
                                    R.mipmap.ic_launcher));
                    MessageContent messageContent = message.getContent();
                    // Text messages show their own body. Any other content type shows a fixed
                    // fallback line.
                    if (messageContent instanceof TextMessage) {
                        builder.setContentText(((TextMessage) messageContent).getContent());
                    } else {
                        builder.setContentText("你收到了一条客服消息");
                    }

                    //跳转的Activity
                    String name = "玩转客服";
                    // The title query parameter defaults to the fixed service name and is replaced
                    // by the sender's name when the content carries user info.
                    UserInfo userinfo = messageContent.getUserInfo();
                    if (userinfo != null) {
                        name = userinfo.getName();
                    }
                    ApplicationInfo appInfo = Utils.getContext().getApplicationInfo();

                    Uri uri = Uri.parse("rong://" + appInfo.packageName).buildUpon().appendPath("conversation")
                            .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                            .appendQueryParameter("targetId", message.getSenderUserId())
                            .appendQueryParameter("title", name).build();

                    Intent intent = new Intent("android.intent.action.VIEW", uri);

                    // Tapping the notification fires an implicit VIEW intent for that URI.
                    // `setAutoCancel` above removes the notification after the tap.
                    builder.setContentIntent(PendingIntent.getActivity(
                            Utils.getContext(),
                            0,
                            intent,
                            0
                    ));
                    Notification notification = builder.build();
                    NotificationManager manager = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the fixed id 10, so a new notification replaces the previous one
                    // instead of stacking.
                    manager.notify(10, notification);

                    // Lets other screens react to an unseen service message. It is posted only in
                    // the not-on-top case.
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.GET_MQ_MESSAGE, 0));

                }
                return true;
            }

            // Every non-private conversation type, such as a chat room, reaches handlers as
            // `MESSAGE_ARRIVED` with the `Message` in `obj`.
            handleEvent(MESSAGE_ARRIVED, message);
            return true;
        }
    };

    /**
     * Needs API 26, so callers must check the SDK version first, as the receive listener does.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) Utils.getContext().getSystemService
                (Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The listener is set right after `RongIM.init` so that no arrival is handled before it is in
     * place.
     */
    public static void init(Context context, String appKey) {
        RongIM.init(context, appKey);
        RongIM.setOnReceiveMessageListener(onReceiveMessageListener);
    }

    public static void setCurrentUser(UserInfo currentUser) {
        ChatroomKit.currentUser = currentUser;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        RongIM.registerMessageType(messageContentClass);
    }

    /**
     * Pairs five custom content classes with their display providers and also registers
     * `NotificationItemProvider` without a content class. Each type needs both registrations to be
     * received and drawn.
     */
    public static void registerMyMessages() {
        RongIM.registerMessageType(OrderMessage.class);
        RongIM.registerMessageTemplate(new OrderMessageItemProvider());
        RongIM.registerMessageType(GoodsProductMessage.class);
        RongIM.registerMessageTemplate(new GoodsProductMessageItemProvider());
        RongIM.registerMessageType(ServiceEvaluateMessage.class);
        RongIM.registerMessageTemplate(new ServiceEvaluateMessageItemProvider());
        RongIM.registerMessageTemplate(new NotificationItemProvider());
        RongIM.registerMessageType(PlayVideoMessage.class);
        RongIM.registerMessageTemplate(new PlayVideoMessageItemProvider());
        RongIM.registerMessageType(ConsultOrderMessage.class);
        RongIM.registerMessageTemplate(new ConsultOrderMessageItemProvider());
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIM.connect(token, callback);
    }

    /**
     * Uses the token from `HttpUtils`. On success it stores the user id returned by the library,
     * the nickname saved locally under "petname", and no portrait. A bad token or any other error
     * leaves `currentUser` unchanged.
     */
    public static void connect() {
        connect(HttpUtils.getRongToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String s) {
                String NickName = CoolSPUtil.getDataFromLoacl(Utils.getContext(), "petname");
                setCurrentUser(new UserInfo(s, NickName, null));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Leaves `currentUser` and `currentRoomId` as they were.
     */
    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * The room id is stored before the join result is known, so later sends and `quitChatRoom`
     * target it even if the join fails.
     */
    public static void joinChatRoom(String roomId, int count, RongIMClient.OperationCallback callback) {
        currentRoomId = roomId;
        RongIM.getInstance().joinChatRoom(currentRoomId, count, callback);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        RongIM.getInstance().quitChatRoom(currentRoomId, callback);
    }

    /**
     * Sends to the recorded room as a chat-room message. It reports `MESSAGE_SENT`, or
     * `MESSAGE_SEND_ERROR` with the error code, to all handlers; the attached stage is ignored.
     */
    public static void sendMessage(MessageContent messageContent) {
        if (currentUser == null) return;
        Message myMessage = Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, messageContent);
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                handleEvent(MESSAGE_SENT, message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // `arg2` is always 0 here.
                handleEvent(MESSAGE_SEND_ERROR, errorCode.getValue(), 0, message);
            }
        });
    }

    /**
     * Same as the room send, but to an explicit target id, still as a chat-room conversation;
     * `currentRoomId` is not changed.
     */
    public static void sendMessage(MessageContent messageContent, String targetId) {
        if (currentUser == null) return;
        Message myMessage = Message.obtain(targetId, Conversation.ConversationType.CHATROOM, messageContent);
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                handleEvent(MESSAGE_SENT, message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                handleEvent(MESSAGE_SEND_ERROR, errorCode.getValue(), 0, message);
            }
        });
    }

    public static void addEventHandler(Handler handler) {
        // Uses `equals` on the list, so registering the same handler twice has no effect.
        if (!eventHandlerList.contains(handler)) eventHandlerList.add(handler);
    }

    public static void removeEventHandler(Handler handler) {
        eventHandlerList.remove(handler);
    }

    /**
     * The three overloads fill progressively more fields: `what` only, then `obj`, then
     * `arg1`/`arg2` as well. Each loop takes a fresh pooled `Message`, because one `Message` can
     * be queued only once.
     */
    private static void handleEvent(int what) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = what;
            handler.sendMessage(message);
        }
    }

    private static void handleEvent(int what, Object data) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = what;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    private static void handleEvent(int what, int errorCode, int iid, Object data) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = what;
            message.arg1 = errorCode;
            message.arg2 = iid;
            message.obj = data;
            handler.sendMessage(message);
        }
    }
}
