/*
 * Sends analytics events through the Sensors Data SDK's shared instance, with one public method
 * per user action. Each method fills an ArrayMap with properties read from the passed beans and
 * hands it to reportAction with one of the event-name constants. reportAction copies the map into
 * a JSONObject and calls track. The live-room source given to reportWatchLive is kept in a static
 * field and reused as room_source by quitWatchingLive, speakInLive and shareLive, so those only
 * carry it after reportWatchLive has run. Installation and login use their own SDK calls as well.
 */
package com.dorrolix.zhubao.util;

import android.os.Build;
import android.util.ArrayMap;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dorrolix.zhubao.activity.Auction.AuctionGoodsDetailsBean;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.order.OrderBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorReportUtil {

    /**
     * Live-room source from the last reportWatchLive call, read by the later room events; it is
     * null until that method runs and is overwritten on each new room entry.
     */
    private static String entrance;

    public static final String SPEAK_IN_LIVE = "message";// 直播间内发言

    public static final String JOIN_CHATROOM = "gotoRoom"; // 加入聊天室
    public static final String QUIT_CHATROOM = "leaveRoom";// 退出聊天室

    public static final String FOLLOW_LIVE = "subscribe";// 关注主播
    public static final String SHARE_LIVE = "share";// 分享直播间
    public static final String GET_VERIFY_CODE = "getVerificationCode";// 获取验证码
    public static final String SUBMIT_CODE = "Verificate";// 提交验证码
    public static final String LOGIN = "login";// 登录
    /**
     * CONTACT_SERVICE is sent by the live-room overload, CONTACT_SERVICE_GOODS by the goods and
     * auction overloads, and CONTACT_SERVICE_ORDER by the order overload, so the three contact
     * paths are counted apart.
     */
    public static final String CONTACT_SERVICE = "contact";// 联系客服
    public static final String CONTACT_SERVICE_GOODS = "contact1";// 联系客服
    public static final String CONTACT_SERVICE_ORDER = "contact2";// 联系客服
    public static final String ACTIVATE_APP = "AppInstall";// 激活
    public static final String CLICK_BANNER = "clickBanner";// 点击Banner位
    public static final String SHOW_LIVE_COMMENT = "evaluate_show";// 显示评价直播间
    public static final String ORDER_EVALUATE = "evaluate";// 订单评价
    public static final String VISIT_LOGIN_PAGE = "visitLoginPage";// 访问登录注册界面
    public static final String QUICK_LOGIN = "quicklogin";// 快速登录
    public static final String WE_CHAT_LOGIN = "wxlogin";// 微信登录

    /**
     * JSONObject.put throws JSONException for NaN or infinite numbers; the stack trace is printed
     * and the whole event is dropped, because track is never reached. A null value is not stored,
     * since put with null removes the key, so that property is simply absent from the event.
     */
    public static void reportAction(ArrayMap<String, Object> propertiesMap, String eventName) {
        try {
            JSONObject properties = new JSONObject();
            for (String s : propertiesMap.keySet()) {
                properties.put(s, propertiesMap.get(s));
            }
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the event with no custom properties.
     */
    public static void reportAction(String eventName) {
        SensorsDataAPI.sharedInstance().track(eventName);
    }

    /**
     * 点击Banner位
     *
     * @param bannerId       banner_id:Banner位标识
     * @param bannerName     banner_name:Banner位名称
     * @param bannerPosition banner_position ：位置
     */
    public static void reportClickBanner(String bannerId, String bannerName, String bannerPosition) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("banner_id", bannerId);
        properties.put("banner_name", bannerName);
        properties.put("banner_position", bannerPosition);
        reportAction(properties, CLICK_BANNER);
    }

    /**
     * 观看直播间
     *
     * @param liveBean   直播间Bean
     * @param entrance   room_source ：直播间来源
     */
    public static void reportWatchLive(LiveBean liveBean, String entrance) {
        // Saved before the properties are built so the quit, speak and share events for this room
        // report the same room_source.
        SensorReportUtil.entrance = entrance;
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("room_source", entrance);
        properties.put("room_id", liveBean.id);
        properties.put("room_code", UserBean.getUserPoint());
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        reportAction(properties, JOIN_CHATROOM);
    }

    /**
     * 退出聊天室
     */
    public static void quitWatchingLive(LiveBean liveBean, long duration) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        // Uses the source saved by the last reportWatchLive call; if none ran, the value is null
        // and reportAction leaves the key out.
        properties.put("room_source", entrance);
        properties.put("room_id", liveBean.id);
        properties.put("room_code", UserBean.getUserPoint());
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        // Integer division truncates: a duration of 65432 gives longtime 65, and anything under
        // 1000 gives 0.
        properties.put("longtime", duration/1000);
        reportAction(properties, QUIT_CHATROOM);
    }

    /**
     * 直播间内发言
     *
     * @param liveBean       直播间Bean
     * @param messageNumber  发言数
     */
    public static void speakInLive(LiveBean liveBean, int messageNumber) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("room_source", entrance);
        properties.put("room_id", liveBean.id);
        properties.put("room_code", UserBean.getUserPoint());
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        // messageNumber is sent as passed; nothing is counted here.
        properties.put("message_number", messageNumber);
        reportAction(properties, SPEAK_IN_LIVE);
    }

    /**
     * 分享直播间
     *
     * @param liveBean  直播间bean
     * @param shareType share_type ：分享方式
     */
    public static void shareLive(LiveBean liveBean, String shareType) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("room_source", entrance);
        properties.put("room_id", liveBean.id);
        properties.put("room_code", UserBean.getUserPoint());
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        properties.put("share_type", shareType);
        reportAction(properties, SHARE_LIVE);
    }

    /**
     * 关注主播
     *
     * @param liveBean       直播间Bean
     * @param currentPage    页面
     * @param subscribe      关注true/取消关注false
     */
    public static void follow(LiveBean liveBean, String currentPage, boolean subscribe) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        // solicitude carries the Chinese follow or unfollow label chosen by subscribe, not a
        // boolean.
        properties.put("solicitude", subscribe ? "关注" : "取消关注");
        properties.put("solicitude_currentpage", currentPage);
        properties.put("room_id", liveBean.id);
        properties.put("anchor_id", liveBean.adminid);
        // liveBean.adminBean must be non-null, because its name is read directly.
        properties.put("anchor_name", liveBean.adminBean.name);
        // anchor_level is always sent as 0; no level is read from the bean.
        properties.put("anchor_level", 0);
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        reportAction(properties, FOLLOW_LIVE);
    }

    /**
     * 获取验证码
     */
    public static void getVerifyCode(String loginPhone) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("loginPhone", loginPhone);
        reportAction(properties, GET_VERIFY_CODE);
    }

    /**
     * 提交验证码
     */
    public static void verifyCode(String loginPhone) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("loginPhone", loginPhone);
        reportAction(properties, SUBMIT_CODE);
    }

    /**
     * 登录
     *
     * @param loginPhone   手机号
     * @param loginUID     ID
     * @param isFirstLogin 是否首次登录
     */
    public static void login(String loginPhone, String loginUID, boolean isFirstLogin) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("loginPhone", loginPhone);
        properties.put("loginUID", loginUID);
        properties.put("isFirstlogin", isFirstLogin);
        reportAction(properties, LOGIN);

        // The login event is tracked first, and only afterwards is loginUID bound through the
        // SDK's login, so the event itself is sent before the ID is bound.
        SensorsDataAPI.sharedInstance().login(loginUID);
    }

    /**
     * 联系客服
     */
    public static void contactService(LiveBean liveBean) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("room_id", liveBean.id);
        properties.put("room_code", UserBean.getUserPoint());
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        // Here the page is fixed to the live-room label, while the goods and order overloads take
        // it from the caller.
        properties.put("contact_currentpage", "直播间");
        reportAction(properties, CONTACT_SERVICE);
    }

    /**
     * 联系客服
     *
     * @param currentPage 当前页面
     */
    public static void contactService(GoodsBean goodsBean, String currentPage) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("goods_id", goodsBean.id);
        properties.put("goods_label", goodsBean.name);
        properties.put("goods_name", goodsBean.name);
        properties.put("contact_currentpage", currentPage);
        reportAction(properties, CONTACT_SERVICE_GOODS);
    }

    /**
     * Sends the same properties and event as the GoodsBean overload, read from an auction goods
     * bean.
     */
    public static void contactServiceAuction(AuctionGoodsDetailsBean goodsBean, String currentPage) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("goods_id", goodsBean.id);
        properties.put("goods_label", goodsBean.name);
        properties.put("goods_name", goodsBean.name);
        properties.put("contact_currentpage", currentPage);
        reportAction(properties, CONTACT_SERVICE_GOODS);
    }

    /**
     * 联系客服
     *
     * @param currentPage 当前页面
     */
    public static void contactService(OrderBean orderBean, String currentPage) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("order_id", orderBean.id);
        // order_amount is sent exactly as orderBean.money holds it, with no formatting.
        properties.put("order_amount", orderBean.money);
        properties.put("contact_currentpage", currentPage);
        reportAction(properties, CONTACT_SERVICE_ORDER);
    }

    /**
     * 激活
     */
    public static void installApp() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            // Joins manufacturer and brand with one space; for example, a manufacturer "M" and a
            // brand "B" give "M B".
            String channel = manufacturer + " " + brand;

            JSONObject json = new JSONObject();
            json.put("DownloadChannel", channel);
            // trackInstallation is the SDK's activation call, not plain track; any exception,
            // including one from the SDK, is printed and swallowed.
            SensorsDataAPI.sharedInstance().trackInstallation(ACTIVATE_APP, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示直播中评价
     *
     * @param liveBean 直播间Bean
     */
    public static void showLiveComment(LiveBean liveBean) {
        // Sends only id- and title-based fields, with no room_source or room_code.
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("room_id", liveBean.id);
        properties.put("room_name", liveBean.title);
        properties.put("room_label", liveBean.title);
        reportAction(properties, SHOW_LIVE_COMMENT);
    }

    /**
     * 评价订单
     */
    public static void evaluateOrder(OrderBean orderBean) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("order_id", orderBean.id);
        properties.put("order_amount", orderBean.money);
        properties.put("payment_amount", orderBean.money);
        properties.put("goods_id", orderBean.goodsid);
        // orderBean.goodsBean must be non-null; its name fills both goods_name and goods_label.
        properties.put("goods_name", orderBean.goodsBean.name);
        properties.put("goods_label", orderBean.goodsBean.name);
        reportAction(properties, ORDER_EVALUATE);
    }

    /**
     * 快速登录
     */
    public static void quickLogin(String phone) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("loginPhone", phone);
        reportAction(properties, QUICK_LOGIN);
    }

    /**
     * 微信登录
     */
    public static void weChatLogin(String openId, String unionId, String gender) {
        ArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("openid", openId);
        properties.put("unionid", unionId);
        properties.put("gender", gender);
        reportAction(properties, WE_CHAT_LOGIN);
    }
}
