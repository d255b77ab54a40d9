/*
 * Parses the payment options of a goods item from one JSON object. Fee and discount values are
 * kept as strings, and four Boolean switches cover free authentication, member discount, coupon
 * use, and coupon combined with member discount.
 */
package com.dorrolix.zhubao.model.goods;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsPayBean implements Serializable{

    /**
     * "authenticationFee":"authenticationFee",
     "authenticationTitle":"authenticationTitle",
     "authenticationDescription":"authenticationDescription",
     "freeAuthenticationFee":"freeAuthenticationFee",
     "allowApplyMemberDiscount":"allowApplyMemberDiscount",
     "allowApplyCoupon":"allowApplyCoupon",
     "allowCouponWithMemberDiscount":"allowCouponWithMemberDiscount",
     "memberDiscount":"memberDiscount",

     */
    public String authenticationFee;
    public String authenticationTitle;
    public String authenticationDescription;
    /**
     * These Boolean fields are boxed: they stay null when getBean receives a null object, and
     * unboxing them then throws NullPointerException.
     */
    public Boolean freeAuthenticationFee;
    public Boolean allowApplyMemberDiscount;
    public Boolean allowApplyCoupon;
    public Boolean allowCouponWithMemberDiscount;
    public String memberDiscount;

    /**
     * For a non-null object, optBoolean returns false when a key is missing or not a boolean (the
     * strings "true" and "false" are also accepted), so no switch is null after parsing.
     */
    public static GoodsPayBean getBean(JSONObject jsonObject){
        GoodsPayBean aboutUsBean=new GoodsPayBean();
        if(jsonObject!=null){
            aboutUsBean.authenticationFee=jsonObject.optString("authenticationFee");
            aboutUsBean.authenticationTitle=jsonObject.optString("authenticationTitle");
            aboutUsBean.authenticationDescription=jsonObject.optString("authenticationDescription");
            aboutUsBean.freeAuthenticationFee=jsonObject.optBoolean("freeAuthenticationFee");
            aboutUsBean.allowApplyCoupon=jsonObject.optBoolean("allowApplyCoupon");
            aboutUsBean.allowApplyMemberDiscount=jsonObject.optBoolean("allowApplyMemberDiscount");
            aboutUsBean.memberDiscount=jsonObject.optString("memberDiscount");
            aboutUsBean.allowCouponWithMemberDiscount=jsonObject.optBoolean("allowCouponWithMemberDiscount");
        }
        return aboutUsBean;
    }
}
