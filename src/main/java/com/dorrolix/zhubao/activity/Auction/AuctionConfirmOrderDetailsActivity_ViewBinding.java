/*
 * Looks up every view of the order confirmation screen in a given root view and stores each one in
 * a field of the activity. It then wires three of those views to the activity's click handler.
 * Construction must run on the UI thread after the layout is set. unbind reverses the work: it
 * nulls the activity's view fields and detaches the three click listeners, using the activity and
 * the three clickable views kept between the two calls.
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

public class AuctionConfirmOrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  private AuctionConfirmOrderDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the address row.
   */
  private View linearAddressView;
  private View linearCouponsView;
  private View tvSubmitView;

  @UiThread
  public AuctionConfirmOrderDetailsActivity_ViewBinding(AuctionConfirmOrderDetailsActivity target) {
    // Uses the window's decor view as the search root, so every id looked up below must exist in
    // the activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuctionConfirmOrderDetailsActivity_ViewBinding(final AuctionConfirmOrderDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or of the wrong type, naming the field in
    // the message, so a layout edit fails at binding time instead of later with a null field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // Found as a plain View first because it is needed both as a typed field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.linear_address, "field 'linearAddress' and method 'onViewClicked'");
    target.linearAddress = Utils.castView(view, R.id.linear_address, "field 'linearAddress'", LinearLayout.class);
    linearAddressView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // dispatched, so rapid taps reach onViewClicked once. The clicked view is passed on so the
    // activity can tell the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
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
    view = Utils.findRequiredView(source, R.id.linear_coupons, "field 'linearCoupons' and method 'onViewClicked'");
    target.linearCoupons = Utils.castView(view, R.id.linear_coupons, "field 'linearCoupons'", LinearLayout.class);
    linearCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSendWay = Utils.findRequiredViewAsType(source, R.id.tv_send_way, "field 'tvSendWay'", TextView.class);
    target.linearSendWay = Utils.findRequiredViewAsType(source, R.id.linear_send_way, "field 'linearSendWay'", LinearLayout.class);
    target.tvGoodsNums = Utils.findRequiredViewAsType(source, R.id.tv_goods_nums, "field 'tvGoodsNums'", TextView.class);
    target.tvGoodsMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_goods_money_all, "field 'tvGoodsMoneyAll'", TextView.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", CoolNestedScrollView.class);
    target.tvMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_money_all, "field 'tvMoneyAll'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The field is named radioGroup but is bound to the id rg.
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
    AuctionConfirmOrderDetailsActivity target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer references the activity.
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

    // Each anonymous listener holds the activity, so removing it stops the views from referencing
    // the activity through the listener.
    linearAddressView.setOnClickListener(null);
    linearAddressView = null;
    linearCouponsView.setOnClickListener(null);
    linearCouponsView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
