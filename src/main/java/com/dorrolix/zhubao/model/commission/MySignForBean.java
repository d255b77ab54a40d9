/*
 * Parses the user's delivered-order entries, each with customer, goods, commission, status and
 * times, from JSON into serializable beans. getBeans applies getBean to each element of an array.
 * Values are read with the opt methods, so a missing key gives 0 or an empty string and never
 * throws.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：我的签收列表
 */
public class MySignForBean implements Serializable{


    public int id;
    public String username;// 用户昵称
    public String goodsName;// 商品名称
    public String commission;// 佣金
    /**
     * The status codes run from 0 to 4, matching the commission detail statuses.
     */
    public int status;// 0：新送达订单（待审核） 1：审核通过（待发放） 2：冻结（待解冻） 3：解冻（可提现） 4：已付款
    public String avatar;// 客户头像
    public String createTime;// 创建时间
    public String regainTime;//返佣时间

    public MySignForBean() {
    }

    /**
     * A missing status reads as 0, so the entry looks like a new order awaiting review. Missing
     * text keys become empty strings, and a null object leaves them null.
     */
    public static MySignForBean getBean(JSONObject objectBean) {
        MySignForBean dataBean = new MySignForBean();
        if (objectBean != null) {
            dataBean.id = objectBean.optInt("id");
            dataBean.username = objectBean.optString("username");
            dataBean.goodsName = objectBean.optString("goodsName");
            dataBean.commission = objectBean.optString("commission");
            dataBean.status = objectBean.optInt("status");
            dataBean.avatar = objectBean.optString("avatar");
            dataBean.createTime = objectBean.optString("createTime");
            dataBean.regainTime = objectBean.optString("regainTime");
        }
        return dataBean;
    }

    /**
     * Returns an empty list for a null array. A non-object element still produces a bean, so the
     * list length always equals the array length.
     */
    public static List<MySignForBean> getBeans(JSONArray objectBean) {
        List<MySignForBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}
