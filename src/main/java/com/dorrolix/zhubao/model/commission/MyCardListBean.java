/*
 * Parses the user's saved withdrawal accounts from JSON. getBean fills one bean and getBeans
 * builds a list by applying it to every array element. The same bean shape covers bank cards and
 * Alipay accounts, and type tells them apart.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：我的银行卡
 */
public class MyCardListBean implements Serializable{

    public String createTime;//创建时间
    public int id;
    public int userId;//用户id
    public String account;//银行卡/支付宝账号
    public int type;//类型 1：银行卡 2：支付宝
    public String cardUsername;//卡用户名
    public String bankName;//银行卡名称

    public MyCardListBean () {
    }

    /**
     * A missing type reads as 0 through optInt, which is neither a bank card nor Alipay. Missing
     * text fields such as bankName become empty strings. A null object leaves every string null
     * and every int 0.
     */
    public static MyCardListBean getBean(JSONObject objectBean) {
        MyCardListBean dataBean = new MyCardListBean();
        if (objectBean != null) {
            dataBean.createTime = objectBean.optString("createTime");
            dataBean.id = objectBean.optInt("id");
            dataBean.userId = objectBean.optInt("userId");
            dataBean.account = objectBean.optString("account");
            dataBean.type = objectBean.optInt("type");
            dataBean.cardUsername = objectBean.optString("cardUsername");
            dataBean.bankName = objectBean.optString("bankName");
        }
        return dataBean;
    }

    /**
     * Keeps array order. A null array gives an empty list, and a non-object element adds a default
     * bean.
     */
    public static List<MyCardListBean> getBeans(JSONArray objectBean) {
        List<MyCardListBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}
