/*
 * Parses withdrawal records from JSON into serializable beans, one per object. The list method
 * feeds each array element through the single-object parser. Codes stay as ints, and the amount
 * stays the server's string, so formatting is left to whoever displays it.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：提现
 */
public class IncomeBean implements Serializable {

    public int id;//id
    public String name;//提现账户名称（银行卡号/支付宝账号）
    public int status;// 审核状态 -1：失败 0：审核中 1：成功
    public String money;// 提现金额
    public int type;//提现方式 1：银行卡 2：支付宝
    public String createTime;// 提现时间

    public IncomeBean() {
    }

    /**
     * optInt maps a missing status to 0, which is the in-review code, so a record without status
     * looks pending. A missing type becomes 0, which matches neither account kind.
     */
    public static IncomeBean getBean(JSONObject objectBean) {
        IncomeBean dataBean = new IncomeBean();
        if (objectBean != null) {
            dataBean.id = objectBean.optInt("id");
            dataBean.name = objectBean.optString("name");
            dataBean.status = objectBean.optInt("status");
            dataBean.money = objectBean.optString("money");
            dataBean.type = objectBean.optInt("type");
            dataBean.createTime = objectBean.optString("createTime");
        }
        return dataBean;
    }

    /**
     * A null array gives an empty list. Elements that are not objects still add a bean whose ints
     * are 0 and whose strings are null.
     */
    public static List<IncomeBean> getBeans(JSONArray objectBean) {
        List<IncomeBean> dataBeanList = new ArrayList<>();
        if (objectBean != null) {
            for (int i = 0; i < objectBean.length(); i++) {
                dataBeanList.add(getBean(objectBean.optJSONObject(i)));
            }
        }
        return dataBeanList;
    }
}
