/*
 * Parses the commission summary: four amount strings, one per bucket, taken from a single JSON
 * object with no list form.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 说明：我的佣金
 */
public class MyCommissionBean implements Serializable {

    public String regain;//可提现的佣金
    public String delay;//审核中的佣金
    public String blocking;//不可提现的收益
    public String cashOut;//提现中的佣金
    
    public MyCommissionBean() {
    }

    /**
     * Amounts are kept as the server's strings. A missing key gives an empty string, and a null
     * object leaves all four fields null.
     */
    public static MyCommissionBean getBean(JSONObject objectBean) {
        MyCommissionBean dataBean = new MyCommissionBean();
        if (objectBean != null) {
            dataBean.regain = objectBean.optString("regain");
            dataBean.delay = objectBean.optString("delay");
            dataBean.blocking = objectBean.optString("blocking");
            dataBean.cashOut = objectBean.optString("cashOut");
        }
        return dataBean;
    }
}
