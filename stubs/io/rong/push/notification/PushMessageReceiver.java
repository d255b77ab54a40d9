// Stand-in for RongCloud Push (not served): receives chat push broadcasts (extra "message", a PushNotificationMessage)
// and hands them to the app's callbacks. A click the app leaves unhandled (false) opens the conversation through
// rong://<package>/conversation/<type>?targetId=&title=.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
        if (message == null) return;
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            // The push type is always RONG here; RongCloud's receiver passes the channel the push
            // came through, such as a phone maker's push service.
            onNotificationMessageArrived(context, PushType.RONG, message);
        } else if (ACTION_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, PushType.RONG, message)) {
            Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                    .appendPath(message.conversationType).appendQueryParameter("targetId", message.targetId)
                    .appendQueryParameter("title", message.targetUserName).build();
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
