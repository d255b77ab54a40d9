/*
 * Sends account, address, points, invitation, order, coupon and version requests, and for most of
 * them passes the reply to baseView.onResponse under the caller's what code. A few methods act on
 * shared state instead. updateDeviceToken registers the push registration id with the server and
 * with the analytics profile. getCustomers loads the customer service accounts into the
 * RongUserInfoManager cache. getDefaultCustomer writes the default agent id into a static Const
 * field. The requests are independent and need no fixed call order.
 */
package com.dorrolix.zhubao.presenter;

import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.model.chat.Customer;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class UserPresenter extends BasePresenter {

    public UserPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * Posts the given user id under the key id.
     */
    public void getUserInfo(final int what, String userid) {
        HttpUtils.post("user/getUserId.action", getMap("id", userid), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取地址列表
     */
    public void getAddressList(final int what, int page) {
        HttpUtils.post("address/getAddressList.action", getMap("page", String.valueOf(page)), new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


    /**
     * 获取积分记录
     */
    public void getMyPoint(final int what, int page) {
        HttpUtils.get("point/selectMyPoint.action", getMap("page", String.valueOf(page)), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取邀请积分排行榜
     */
    public void getInvitorRankList(final int what) {
        // Asks for the invitation ranking with rows fixed at 6 and no page.
        HttpUtils.get("point/getInviterList.action", getMap("rows",String.valueOf(6)), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取我的邀请记录
     */
    public void getMyInviteList(final int what, int page) {
        HttpUtils.get("point/getMyInviterList.action", getMap("page",String.valueOf(page)), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    public void updateDeviceToken() {
        // Reads the JPush registration id from the app context and sends it together with the
        // current user id.
        String deviceToken = JPushInterface.getRegistrationID(Utils.getContext());
        Map<String, String> params = getMap("deviceToken", deviceToken);
        params.put("id", HttpUtils.getUserId());
        // The callback body is empty, so the server's reply is ignored and nothing reaches the
        // view.
        HttpUtils.post("user/updateDeviceToken.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
            }
        });

        // Sets the push id on the analytics profile under jgId right after the post call, without
        // waiting for the reply.
        SensorsDataAPI.sharedInstance().profilePushId("jgId", deviceToken);
    }

    @Override
    public void getLatestVersion(final int what) {
        HttpUtils.post("renovate/getrenovate.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 查询是否有优惠券
     */
    public void isThereCoupon(final int what) {
        HttpUtils.post("coupon/queryCouponsActive.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取各种类型订单的数量
     */
    public void getOrderCount(final int what) {
        HttpUtils.post("order/countOrder.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取已付款金额
     */
    public void getPaidMoney(final int what) {
        // Sends the current user id from HttpUtils.getUserId rather than a caller argument.
        HttpUtils.get("user/paid/money.action", getMap("id", HttpUtils.getUserId()), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * Loads the customer service accounts and takes no what code.
     */
    public void getCustomers() {
        HttpUtils.post("su/admin/customerList.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                // Only on a successful status is the data array turned into Customer beans. Each
                // bean is stored in RongUserInfoManager as a UserInfo built from its id, name and
                // avatar URI.
                if (result.status) {
                    JSONArray array = result.object.optJSONArray("data");
                    List<Customer> customers = Customer.getBeans(array);
                    for (int i = 0; i < customers.size(); i++) {
                        Customer bean = customers.get(i);
                        UserInfo userInfo = new UserInfo(bean.id, bean.name, Uri.parse(bean.avatar));
                        RongUserInfoManager.getInstance().setUserInfo(userInfo);
                    }

                }

                // Notifies the view with code 0 after any reply, successful or not, but only when
                // baseView is non-null.
                if (baseView != null) {
                    baseView.onResponse(0, result);
                }

            }
        });
    }

    /**
     * 获取默认的客服信息
     */
    public void getDefaultCustomer() {
        // Posts with no parameters; nothing is forwarded to the view.
        HttpUtils.post("customerSet/default.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                if (result.status) {
                    JSONObject object = result.object.optJSONObject("data");
                    // On success, stores "admin" followed by the data object's customerId in the
                    // static Const.MEIQIA_SERVICE_AGENT_ID field.
                    Const.MEIQIA_SERVICE_AGENT_ID = "admin" + object.optString("customerId");
                }
            }
        });
    }

    /**
     * 修改订单的收货人信息
     */
    public void changeOrderInfo(final int what, AddressBean entity, String orderId) {

        // Sends the consignee as name, the phone as phone and the order id as id.
        Map<String, String> map = getMap("name", entity.consignee);
        map.put("phone", entity.phone);
        // Joins area and street address with one space, so an area "A" and an address "B 5" give
        // "A B 5".
        map.put("address", entity.area + " " + entity.address);
        map.put("id", orderId);
        HttpUtils.post("order/updateOrderId.action", map, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });

    }
}
