/*
 * Bottom sheet for picking one coupon on the order page. fillCoupon must be called after
 * construction to build the rows. It first puts a blank CouponBean at the head of the list as a
 * choice of its own, then inflates one row per bean. Each bean is stored on its row's CheckBox,
 * and the CheckBox on its row. A row tap leaves only that row's box checked, and tv_ok dismisses
 * the sheet and passes the checked bean to the Callback.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.model.order.CouponBean;
import com.dorrolix.zhubao.util.UIUtils;

import java.util.List;

/**
 * 优惠券（在订单页面使用）
 */
public class CouponDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used without a null check in onClick, so it must be non-null before tv_ok is tapped.
     */
    private Callback callback;
    private LinearLayout llCoupon;

    public CouponDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.dialog_coupon);

        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        canceledOnTouchOutside(true);

        initViews();
    }

    public void fillCoupon(List<CouponBean> couponBeans, double realMoney) {
        //添加一个不使用优惠券的
        CouponBean couponBean = new CouponBean();
        // Inserts into the caller's list, so that list must be mutable, and calling again with the
        // same list adds another blank entry.
        couponBeans.add(0, couponBean);

        llCoupon.removeAllViews();
        for (CouponBean bean : couponBeans) {
            View view = View.inflate(getContext(), R.layout.item_coupon_order, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);

            tvName.setText(bean.couponName);
            // Rows whose id UIUtils.isTextEmpty reports as empty show no expiry line.
            if (UIUtils.isTextEmpty(bean.id)) {
                tvTime.setText("");
            } else {
                tvTime.setText("有效期至：" + bean.applyEndtime);
            }
            // onClick follows this chain: the row's tag gives its CheckBox, and the CheckBox's tag
            // gives the bean.
            cb.setTag(bean);
            view.setTag(cb);

            view.setOnClickListener(this);
            llCoupon.addView(view);
        }
    }

    public void initViews() {
        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.imb_close).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_coupon_item:
                // Every box is cleared before the toggle, so the clicked box always ends up
                // checked: an already checked row is set to false here, then flipped back to true.
                for (int i = 0; i < llCoupon.getChildCount(); i++) {
                    View childAt = llCoupon.getChildAt(i);
                    CheckBox cb = (CheckBox) childAt.findViewById(R.id.cb);
                    cb.setChecked(false);
                }
                CheckBox clicked = (CheckBox) v.getTag();
                clicked.setChecked(!clicked.isChecked());
                break;
            case R.id.tv_ok:
                dismiss();
                // Reports each checked bean; if none is checked, the callback is not called at
                // all.
                for (int i = 0; i < llCoupon.getChildCount(); i++) {
                    View view = llCoupon.getChildAt(i);
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                    if (cb.isChecked()) {
                        CouponBean tag = (CouponBean) cb.getTag();
                        callback.onCouponChosen(tag);
                    }
                }
                break;
            case R.id.imb_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onCouponChosen(CouponBean coupon);
    }
}
