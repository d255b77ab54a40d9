/*
 * Sends address-book and order-address changes to the server. Each method packs its arguments into
 * a string map, posts it to one endpoint, and passes the reply to baseView.onResponse with the
 * caller's what code, so a single view can tell which request answered. The methods share only
 * baseView from BasePresenter and need no call order.
 */
package com.dorrolix.zhubao.presenter;

import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

public class AddressPresenter extends BasePresenter {

    public AddressPresenter(BaseView baseView) {
        super(baseView);
    }


    public void deleteAddress(final int what, String addressId) {
        HttpUtils.post("address/deleteAddress.action", getMap("id", addressId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Sends the same five fields as addAddress plus the address id, starting from getMap so the id
     * is in the map before the rest are added.
     */
    public void updateAddress(final int what, AddressBean bean) {
        Map<String, String> params = getMap("id", bean.id);
        params.put("isdefault", bean.isdefault);
        params.put("consignee", bean.consignee);
        params.put("phone", bean.phone);
        params.put("area", bean.area);
        params.put("address", bean.address);
        HttpUtils.post("address/updateAddress.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    public void setDefaultAddress(final int what, String addressId, boolean cancelDef) {
        Map<String, String> params = getMap("id", addressId);
        // String.valueOf turns the flag into "true" or "false".
        params.put("cancelDef", String.valueOf(cancelDef));
        HttpUtils.post("address/gmakeDefault.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    public void addAddress(final int what, AddressBean bean) {
        // Unlike updateAddress it sends no id, so the map starts empty.
        Map<String, String> params = new ArrayMap<>();
        params.put("isdefault", bean.isdefault);
        params.put("consignee", bean.consignee);
        params.put("phone", bean.phone);
        params.put("area", bean.area);
        params.put("address", bean.address);
        HttpUtils.post("address/addAddress.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Posts name, phone and address to the order endpoint; shopId travels under the key "id" and
     * confirtStatus is fixed at "1".
     */
    public void changeOrderInfo(final int what, String shopId, String name, String phone, String address) {
        Map<String, String> params = getMap("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("id", shopId);
        params.put("confirtStatus", "1");
        HttpUtils.post("order/updateOrderId.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}
