/*
 * Centered dialog showing the coupon instruction layout, closed by imb_close through
 * BaseDialog2.onClick.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.dorrolix.zhubao.R;

/**
 * 优惠券说明
 */
public class CouponInstructionDialog extends BaseDialog2 {
    public CouponInstructionDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_coupon_instruction);

        gravity(Gravity.CENTER);
        animType(AnimInType.CENTER);

        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // The close listener is wired here because this class leaves initViews empty.
        findViewById(R.id.imb_close).setOnClickListener(this);
    }
}
