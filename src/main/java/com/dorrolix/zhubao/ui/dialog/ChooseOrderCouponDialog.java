/*
 * Bottom sheet that shows the dialog_choose_order_coupon layout, sized to three quarters of the
 * screen height and nearly the full width; it only sets up the layout and finds the rg RadioGroup.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

/**
 * 订单页选择使用优惠券
 */
public class ChooseOrderCouponDialog extends BaseDialog2 {
    private int width;
    private RadioGroup radioGroup;

    public ChooseOrderCouponDialog(Context context, String s) {
        super(context);
        setContentView(R.layout.dialog_choose_order_coupon);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        radioGroup = (RadioGroup) findViewById(R.id.rg);
    }

    @Override
    public void initData() {
        super.initData();

        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        // Integer division runs first, so a 1920 px screen gives 1920 / 4 * 3 = 1440 px. The width
        // is the screen width minus Utils.dip2px(20).
        int height = Utils.getScreenHeight() / 4 * 3;
        width = Utils.getScreenWidth() - Utils.dip2px(20);
        layoutParams(new ViewGroup.LayoutParams(
                width,
                height));

    }


}
