/*
 * Parses a coupon from JSON into text fields plus int codes for state, coupon type, scope of use
 * and effect-time type, and defines the constants those codes are compared with. The no-arg
 * constructor presets id to empty and sets a fixed name, so getBean(null) returns a bean carrying
 * that preset; OrderBean gets this bean when its coupon key is absent. If no apply start time is
 * given, the apply window is taken from insertTime and expiryTime. getBeans maps each array slot
 * through getBean.
 */
package com.dorrolix.zhubao.model.order;

import com.dorrolix.zhubao.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponBean implements Serializable {

    public String couponName;
    public String num;
    public String start;
    public String typeName;
    public String lowReduce;
    public String goodType;

    public String channel;
    public String discount;
    public String remark;
    public String rows;
    public String couponid;
    public String userid;
    public String voucherMoney;
    public String insertTime;
    public String topReduce;
    public String describe;

    public String page;
    public String id;

    //优惠券的使用状态 1未使用 2已使用 3已过期
    public int state;
    public String applyStarttime;
    public String applyEndtime;
    public String reduceMoney;
    public int couponType;
    public String remark2;

    public String designatedLiveTitle;

    public int scopeOfUse;

    public int effectTimeType;


    public static CouponBean getBean(JSONObject obj) {
        CouponBean bean = new CouponBean();
        if (obj != null) {

            bean.couponName = obj.optString("couponName");
            bean.num = obj.optString("num");
            bean.start = obj.optString("start");
            bean.typeName = obj.optString("typeName");
            bean.lowReduce = obj.optString("lowReduce");
            bean.goodType = obj.optString("goodType");
            bean.channel = obj.optString("channel");

            bean.discount = obj.optString("discount");
            bean.remark = obj.optString("remark");
            bean.rows = obj.optString("rows");
            bean.couponid = obj.optString("couponid");
            bean.userid = obj.optString("userid");
            bean.voucherMoney = obj.optString("voucherMoney");
            bean.insertTime = obj.optString("insertTime");
            bean.topReduce = obj.optString("topReduce");
            bean.reduceMoney = obj.optString("reduceMoney");
            // optInt gives 0 when couponType is missing, a value that none of FULL_MINUS,
            // REPLACE_MONEY or DISCOUNT uses.
            bean.couponType = obj.optInt("couponType");

            bean.page = obj.optString("page");
            bean.id = obj.optString("id");
            bean.describe = obj.optString("describe");

            // The same holds for state: it is 0 when absent, outside the UNUSED, USED, EXPIRED and
            // HELP_PURCHASE codes.
            bean.state = obj.optInt("state");
            bean.applyEndtime = obj.optString("applyEndtime");
            bean.applyStarttime = obj.optString("applyStarttime");
            bean.remark2 = obj.optString("remark2");

            bean.designatedLiveTitle = obj.optString("designatedLiveTitle");
            // This is 0 when absent, matching none of the SCOPE_ constants 1 to 4.
            bean.scopeOfUse = obj.optInt("scopeOfUse");

            bean.effectTimeType = obj.optInt("effectTimeType");

            // No apply window given: fall back to insert and expiry times
            if (UIUtils.isTextEmpty(bean.applyStarttime)) {
                // Both ends are replaced together, so an applyEndtime sent without a start time is
                // overwritten by expiryTime, or by "" if that key is missing.
                bean.applyStarttime = obj.optString("insertTime");
                bean.applyEndtime = obj.optString("expiryTime");
            }


        }

        return bean;
    }

    public static List<CouponBean> getBeans(JSONArray jsonArray) {
        List<CouponBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(CouponBean.getBean(obj));
            }
        }
        return list;
    }


    /**
     * Codes for couponType as parsed in getBean.
     */
    public static final int FULL_MINUS = 3;//满减
    public static final int REPLACE_MONEY = 1;//代金券
    public static final int DISCOUNT = 2;

    /**
     * Selection flag not taken from JSON; it is false for every new bean.
     */
    public boolean isChecked;
    public static final int UNUSED = 1;  //未使用
    public static final int USED = 2;    //已使用
    public static final int EXPIRED = 3; //已过期
    public static final int HELP_PURCHASE = 4;
    /**
     * Codes for scopeOfUse.
     */
    public static final int SCOPE_ALL = 1;
    public static final int SCOPE_MALL_ONLY = 2;
    public static final int SCOPE_ALL_LIVE = 3;
    public static final int SCOPE_SPECIFIC_LIVE = 4;

    /**
     * Every getBean call starts from these presets. For a non-null object, parsing overwrites both
     * id and couponName, with "" if a key is missing.
     */
    public CouponBean() {
        this.id = "";
        this.couponName = "不使用";

    }
}
