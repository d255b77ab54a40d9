/*
 * Defines fixed action strings for app events such as start, search, viewing goods, wishlisting,
 * ordering, subscribing, sharing and consulting, plus two static reporting entry points that take
 * an action string, one also taking a parameter map.
 */
package com.dorrolix.zhubao.util;

import java.util.Map;

public class ReportActionUtils {

    /**
     * Match on the string values, since several differ from their constant names:
     * ACTION_COLLECT_GOODS holds ADD_TO_WISHLIST and ACTION_FOLLOW_LIVER holds SUBSCRIBE.
     */
    public static final String ACTION_START = "START_APP";
    public static final String ACTION_ACTIVATE = "ACTIVATE_APP";
    public static final String ACTION_REGISTER = "REGISTER";
    public static final String ACTION_SEARCH = "SEARCH";
    public static final String ACTION_WATCH_LIVE = "PAGEVIEW_LIVE";
    public static final String ACTION_VIEW_GOODS = "VIEW_GOODS";
    public static final String ACTION_COLLECT_GOODS = "ADD_TO_WISHLIST";
    public static final String ACTION_COMPLETE_ORDER = "COMPLETE_ORDER";
    public static final String ACTION_FOLLOW_LIVER = "SUBSCRIBE";
    public static final String ACTION_SHARE_LIVE = "SHARE";
    public static final String ACTION_CONSULT_GOODS = "CONSULT_GOODS";
    public static final String ACTION_CONSULT_LIVE = "CONSULT_LIVE";

    public static void reportUmengAction(String action) {
    }

    /**
     * Overload that also accepts extra event parameters as a map from String keys to any object
     * values.
     */
    public static void reportUmengAction(String action, Map<String, Object> params) {
    }
}
