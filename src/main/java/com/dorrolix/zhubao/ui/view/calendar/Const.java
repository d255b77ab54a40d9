package com.dorrolix.zhubao.ui.view.calendar;

/**
 * App-wide flags shared between screens.
 */
public class Const {

    /**
     * True while the swipe guide of the video feed is on screen; videos do not autoplay meanwhile.
     */
    public static boolean IS_GESTURE_SHOWN = false;

    /**
     * Chat id of the customer service agent. UserPresenter replaces it with the id the server
     * names ("admin" + customerId).
     */
    public static String MEIQIA_SERVICE_AGENT_ID = "";
}
