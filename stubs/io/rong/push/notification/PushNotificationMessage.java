// Stand-in for RongCloud Push (not served): a chat push (conversation type name, target, its title and text).
package io.rong.push.notification;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {
    public String conversationType = "private";
    public String targetId;
    public String targetUserName;
    public String pushContent;
}
