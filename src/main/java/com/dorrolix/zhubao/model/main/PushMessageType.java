/*
 * Holds the integer codes of push message kinds, whose hundreds group related kinds, as 1401 to
 * 1405 for orders and refunds, together with a shared, lazily built list of six default home
 * entries.
 */
package com.dorrolix.zhubao.model.main;

import java.util.ArrayList;
import java.util.List;

public class PushMessageType {
    public static final int SYSTEM_MESSAGE = 1000;//系统消息
    public static final int GET_LIVE_ORDER = 1101;//获取货记录
    public static final int GET_LIVE_ORDER_PAID = 1102;//获取货付款记录
    public static final int FOLLOWED_LIVE = 1201;//获取货关注主播
    public static final int SELECTED_LIVE = 1202;//获取入选推荐
    public static final int ORDER_CONFIRMED = 1401;//订单卖家确认
    public static final int ORDER_PAID = 1402;//订单已付款
    public static final int REFUND_AGREE = 1403;//退货同意
    public static final int REFUND_REJECT = 1405;//退货驳回
    public static final int USER_LEVEL_CHANGE = 1301;//用户等级变更
    public static final int USER_INFO_CHANGE = 1302;//用户基本信息变更
    public static final int GET_LIVE_PREDICTION = 1501;//直播预告
    public static final int GET_SERVICE_MESSAGE = 1601;//服务消息
    public static final int GET_ACTIVITY = 1603;//活动推送

    /**
     * Static and mutable, so every instance shares this one list, and changes made through the
     * returned reference are seen by all later callers.
     */
    public static List<HomeListBean> HOME_ACTIONS = new ArrayList<>();

    /**
     * Fills the list only when it is empty: the first call adds six entries, later calls return
     * the same list, and if something clears it the next call fills it again.
     */
    public List<HomeListBean> getActions() {
        if (HOME_ACTIONS.size() == 0) {
            HOME_ACTIONS.add(new HomeListBean("1", "1", "新品首发", "#49d8c0"));
            HOME_ACTIONS.add(new HomeListBean("2", "2", "限时特价", "#fe075e"));
            HOME_ACTIONS.add(new HomeListBean("3", "1", "尾货速拍", "#fa4c31"));
            HOME_ACTIONS.add(new HomeListBean("4", "2", "高端翡翠", "#0ec93a"));
            HOME_ACTIONS.add(new HomeListBean("5", "1", "精品细选", "#2fd1fa"));
            HOME_ACTIONS.add(new HomeListBean("6", "1", "翡翠手镯", "#26b968"));
        }
        return HOME_ACTIONS;
    }

}
