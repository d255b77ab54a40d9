/*
 * Coupon presenter; its constructor passes the given BaseView up to BasePresenter, which holds it.
 */
package com.dorrolix.zhubao.presenter;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;

public class CouponPresenter extends BasePresenter {
    public CouponPresenter(BaseView baseView) {
        super(baseView);
    }

    public void getCouponList(final int what) {
    }

}
