/*
 * Bridges JPush callbacks into Sensors Analytics tracking. On registration it reports the JPush
 * registration ID as the user's push ID under the key "jiguang_id". When a notification is opened,
 * it records the open event and hands the extras' SF config to SFUtils for landing-page handling.
 * It opens a customized page only when that SF config is empty and a CS config is present.
 */
package com.dorrolix.zhubao.util.reveicer;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dorrolix.zhubao.util.SFUtils;

public class MyJPushReceiver extends JPushMessageReceiver {
    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        //神策配置推送用户id
        String id= JPushInterface.getRegistrationID(context);
        SensorsDataAPI.sharedInstance().profilePushId("jiguang_id",id);
        Log.i("SensorData",id);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        /**神策推送打开通知*/
        SFUtils.trackAppOpenNotification(context,SFUtils.readSFConfig(notificationMessage.notificationExtras),String.valueOf(notificationMessage.notificationId),
                notificationMessage.notificationTitle,notificationMessage.notificationContent);
        /**神策统计落地页*/
        SFUtils.handleSFConfig(context,SFUtils.readSFConfig(notificationMessage.notificationExtras));
        // The customized page is a fallback for notifications whose extras hold no SF config but
        // do hold a CS config.
        if (SFUtils.readSFConfig(notificationMessage.notificationExtras).equals("") &&
                SFUtils.readCSConfig(notificationMessage.notificationExtras)!=null) {
            SFUtils.openCustomized(context, SFUtils.readCSConfig(notificationMessage.notificationExtras));
        }
        Log.i("TAG","推送收到的消息"+notificationMessage.notificationExtras);


    }
}
