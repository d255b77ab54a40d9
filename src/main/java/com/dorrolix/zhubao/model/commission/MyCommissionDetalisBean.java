/*
 * Parses one commission detail entry from a JSON object. The same shape carries earning records,
 * with a status and freeze times, and payout records, with a direction, amount and failure reason.
 * Only a single-object parser is provided. Ints default to 0 and strings to empty when keys are
 * missing.
 */
package com.dorrolix.zhubao.model.commission;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 说明：佣金明细
 */
public class MyCommissionDetalisBean implements Serializable {

    public int id;
    public String username;// 用户名称
    public String goodsName;// 商品类型
    public String commission;// 佣金金额
    /**
     * The status codes run from 0 to 4, and optInt turns a missing value into 0.
     */
    public int status;// 0：新佣金（待审核） 1：审核通过（待发放） 2：冻结（待解冻） 3：解冻（可提现） 4：已付款

    public String orderNo;//订单号
    public String createTime;//创建时间
    public String updateTime;//修改时间
    public String blockingTime;//冻结时间
    public String regainTime;//解冻时间
    public String cashOutName;//描述
    public String money;//支出的钱
    public int cashOutType;//类型 1出 2入
    public String errorMessage;//提现失败原因

    public MyCommissionDetalisBean() {
    }

    /**
     * A missing status reads as 0, the new-commission code. A missing cashOutType reads as 0,
     * which is neither out (1) nor in (2). Text fields such as errorMessage become empty strings
     * when absent. A null object gives a bean with ints at 0 and strings null.
     */
    public static MyCommissionDetalisBean getBean(JSONObject objectBean) {
        MyCommissionDetalisBean dataBean = new MyCommissionDetalisBean();
        if (objectBean != null) {
            dataBean.id = objectBean.optInt("id");
            dataBean.username = objectBean.optString("username");
            dataBean.goodsName = objectBean.optString("goodsName");
            dataBean.commission = objectBean.optString("commission");
            dataBean.status = objectBean.optInt("status");

            dataBean.orderNo = objectBean.optString("orderNo");
            dataBean.createTime = objectBean.optString("createTime");
            dataBean.updateTime = objectBean.optString("updateTime");
            dataBean.blockingTime = objectBean.optString("blockingTime");

            dataBean.regainTime = objectBean.optString("regainTime");
            dataBean.cashOutName = objectBean.optString("cashOutName");
            dataBean.money = objectBean.optString("money");
            dataBean.cashOutType = objectBean.optInt("cashOutType");
            dataBean.errorMessage = objectBean.optString("errorMessage");
        }
        return dataBean;
    }
}
