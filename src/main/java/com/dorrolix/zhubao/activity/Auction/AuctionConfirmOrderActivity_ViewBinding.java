/*
 * Binds an AuctionConfirmOrderActivity to its layout with Butter Knife. The constructor looks up
 * each required view by id and stores it in the activity's fields. It also attaches debouncing
 * click listeners that forward taps on the address row, the coupon row and the submit button to
 * the activity's onViewClicked. Those three clickable views are kept here so that unbind can
 * detach their listeners later. unbind may run only once per binding; it nulls every field it
 * filled and drops the activity reference.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.njcool.lzccommon.view.CoolNestedScrollView;
import com.dorrolix.zhubao.R;

public class AuctionConfirmOrderActivity_ViewBinding implements Unbinder {
    private AuctionConfirmOrderActivity target;
    /**
     * Held only so unbind can clear the listener set in the constructor; the activity's own field
     * for the same view is nulled separately.
     */
    private View linearAddressView;
    private View linearCouponsView;
    private View tvSubmitView;

    @UiThread
    public AuctionConfirmOrderActivity_ViewBinding(AuctionConfirmOrderActivity target) {
        // Uses the window's decor view as the lookup root, so every id below is searched across
        // the whole window; the content view must already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuctionConfirmOrderActivity_ViewBinding(final AuctionConfirmOrderActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType throws IllegalStateException when the id is absent or the
        // view has another type; the quoted string only feeds that error message.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        // A view that is both a field and a click target is found once as a plain View and then
        // cast, so the same object gets the field and the listener.
        View view = Utils.findRequiredView(source, R.id.linear_address, "field 'linearAddress' and method 'onViewClicked'");
        target.linearAddress = Utils.castView(view, R.id.linear_address, "field 'linearAddress'", LinearLayout.class);
        linearAddressView = view;
        // The debouncing listener ignores further clicks until the current one has finished
        // dispatching, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three clickable views share onViewClicked, so the activity must tell them
                // apart by the view's id.
                target.onViewClicked(v);
            }
        });
        target.imgPic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'imgPic'", ImageView.class);
        target.tvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tvGoodName'", TextView.class);
        target.tvGoodsTag = Utils.findRequiredViewAsType(source, R.id.tv_goods_tag, "field 'tvGoodsTag'", TextView.class);
        target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
        target.tvServiceFee = Utils.findRequiredViewAsType(source, R.id.tv_service_fee, "field 'tvServiceFee'", TextView.class);
        target.tv_service_fee_title = Utils.findRequiredViewAsType(source, R.id.tv_service_fee_title, "field 'tv_service_fee_title'", TextView.class);
        target.tv_service_fee_context = Utils.findRequiredViewAsType(source, R.id.tv_service_fee_context, "field 'tv_service_fee_context'", TextView.class);
        target.cbService = Utils.findRequiredViewAsType(source, R.id.cb_service, "field 'cbService'", CheckBox.class);
        target.tvCoupons = Utils.findRequiredViewAsType(source, R.id.tv_coupons, "field 'tvCoupons'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.linear_coupons, "field 'linearCoupons' and method 'onViewClicked'");
        target.linearCoupons = Utils.castView(view2, R.id.linear_coupons, "field 'linearCoupons'", LinearLayout.class);
        linearCouponsView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSendWay = Utils.findRequiredViewAsType(source, R.id.tv_send_way, "field 'tvSendWay'", TextView.class);
        target.linearSendWay = Utils.findRequiredViewAsType(source, R.id.linear_send_way, "field 'linearSendWay'", LinearLayout.class);
        target.tvGoodsNums = Utils.findRequiredViewAsType(source, R.id.tv_goods_nums, "field 'tvGoodsNums'", TextView.class);
        target.tvGoodsMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_goods_money_all, "field 'tvGoodsMoneyAll'", TextView.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", CoolNestedScrollView.class);
        target.tvMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_money_all, "field 'tvMoneyAll'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view3, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field name differs from the layout id rg; the string names the field for the error
        // message.
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'radioGroup'", RadioGroup.class);
        target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
        target.tvChooseAddress = Utils.findRequiredViewAsType(source, R.id.tv_choose_address, "field 'tvChooseAddress'", TextView.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
        target.llLevel = Utils.findRequiredViewAsType(source, R.id.ll_level, "field 'llLevel'", LinearLayout.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionConfirmOrderActivity target = this.target;
        // A second unbind call fails here instead of dereferencing fields that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so the binding no longer holds the activity once unbind
        // returns.
        this.target = null;

        target.tvName = null;
        target.tvAddress = null;
        target.linearAddress = null;
        target.imgPic = null;
        target.tvGoodName = null;
        target.tvGoodsTag = null;
        target.tvGoodsPrice = null;
        target.tvServiceFee = null;
        target.tv_service_fee_title = null;
        target.tv_service_fee_context = null;
        target.cbService = null;
        target.tvCoupons = null;
        target.linearCoupons = null;
        target.tvSendWay = null;
        target.linearSendWay = null;
        target.tvGoodsNums = null;
        target.tvGoodsMoneyAll = null;
        target.nsv = null;
        target.tvMoneyAll = null;
        target.tvSubmit = null;
        target.radioGroup = null;
        target.rlAddress = null;
        target.tvChooseAddress = null;
        target.llAddress = null;
        target.llLevel = null;
        target.tvLevel = null;

        // Listeners are removed as well, because each anonymous listener captures target and would
        // otherwise keep the activity reachable through the views.
        linearAddressView.setOnClickListener(null);
        linearAddressView = null;
        linearCouponsView.setOnClickListener(null);
        linearCouponsView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
    }
}
