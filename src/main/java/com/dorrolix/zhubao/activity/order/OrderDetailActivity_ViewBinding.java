/*
 * Binds OrderDetailActivity's view fields to the views in its layout and sends clicks on nine of
 * them to target.onViewClicked. The constructor looks up each required id under source, casts it
 * to the field's type and stores it on the target. It also keeps each clickable view in this
 * class's own fields, so unbind can still reach it after the activity's fields are cleared. unbind
 * may run only once: it drops the target, nulls every bound field on the activity, then detaches
 * and forgets each listener.
 */
package com.dorrolix.zhubao.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.njcool.lzccommon.view.CoolNestedScrollView;
import com.dorrolix.zhubao.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private OrderDetailActivity target;

  /**
   * Views that carry a click listener, kept here because unbind nulls the activity's fields before
   * it removes the listeners.
   */
  private View imgCloseView;
  private View tvKefuView;
  private View tvCancelView;
  private View tvDeleteView;
  private View tvLogiticsView;
  private View tvPayView;
  private View tvConfirmView;
  private View tvCommitView;
  private View tvRebackView;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Looks views up under the window's decor view, so any id in the activity's window can be
    // found; call only after the content view is set, otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method so the error shows which binding failed; the same raw view is then cast for the field
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same method; the activity tells the buttons apart by the
        // clicked view passed in as p0.
        target.onViewClicked(p0);
      }
    });
    // Display-only views get no listener, so unbind only has to null their fields.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.linearAddress = Utils.findRequiredViewAsType(source, R.id.linear_address, "field 'linearAddress'", LinearLayout.class);
    target.imgPic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'imgPic'", ImageView.class);
    target.tvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tvGoodName'", TextView.class);
    target.tvGoodsTag = Utils.findRequiredViewAsType(source, R.id.tv_goods_tag, "field 'tvGoodsTag'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvGoodsMoney = Utils.findRequiredViewAsType(source, R.id.tv_goods_money, "field 'tvGoodsMoney'", TextView.class);
    target.tvLogiticsFee = Utils.findRequiredViewAsType(source, R.id.tv_logitics_fee, "field 'tvLogiticsFee'", TextView.class);
    target.tvExtrasFee = Utils.findRequiredViewAsType(source, R.id.tv_extras_fee, "field 'tvExtrasFee'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.tvRealPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_real_pay_money, "field 'tvRealPayMoney'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'tvOrderCreateTime'", TextView.class);
    target.linearCreateTime = Utils.findRequiredViewAsType(source, R.id.linear_create_time, "field 'linearCreateTime'", LinearLayout.class);
    target.tvOrderPayTime = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_time, "field 'tvOrderPayTime'", TextView.class);
    target.linearPayTime = Utils.findRequiredViewAsType(source, R.id.linear_pay_time, "field 'linearPayTime'", LinearLayout.class);
    target.tvOrderSendTime = Utils.findRequiredViewAsType(source, R.id.tv_order_send_time, "field 'tvOrderSendTime'", TextView.class);
    target.linearSendTime = Utils.findRequiredViewAsType(source, R.id.linear_send_time, "field 'linearSendTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_kefu, "field 'tvKefu' and method 'onViewClicked'");
    target.tvKefu = Utils.castView(view, R.id.tv_kefu, "field 'tvKefu'", TextView.class);
    tvKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The cast throws if the layout element at this id is not a CoolNestedScrollView.
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", CoolNestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logitics, "field 'tvLogitics' and method 'onViewClicked'");
    target.tvLogitics = Utils.castView(view, R.id.tv_logitics, "field 'tvLogitics'", TextView.class);
    tvLogiticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reback, "field 'tvReback' and method 'onViewClicked'");
    target.tvReback = Utils.castView(view, R.id.tv_reback, "field 'tvReback'", TextView.class);
    tvRebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
    target.activityOrderDetail = Utils.findRequiredViewAsType(source, R.id.activity_order_detail, "field 'activityOrderDetail'", LinearLayout.class);
    // Field tvPurchaseFee is bound from the id spelled tv_purchse_fee, so a rename must change
    // both sides together.
    target.tvPurchaseFee = Utils.findRequiredViewAsType(source, R.id.tv_purchse_fee, "field 'tvPurchaseFee'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so every later call sees null and throws.
    this.target = null;

    // After this the activity's view fields are null, so code that uses them after unbinding would
    // throw a NullPointerException.
    target.imgClose = null;
    target.tvStatus = null;
    target.tvEndTime = null;
    target.tvName = null;
    target.tvAddress = null;
    target.linearAddress = null;
    target.imgPic = null;
    target.tvGoodName = null;
    target.tvGoodsTag = null;
    target.tvGoodsPrice = null;
    target.tvGoodsMoney = null;
    target.tvLogiticsFee = null;
    target.tvExtrasFee = null;
    target.tvOrderMoney = null;
    target.tvRealPayMoney = null;
    target.tvOrderNumber = null;
    target.tvOrderCreateTime = null;
    target.linearCreateTime = null;
    target.tvOrderPayTime = null;
    target.linearPayTime = null;
    target.tvOrderSendTime = null;
    target.linearSendTime = null;
    target.tvKefu = null;
    target.nsv = null;
    target.tvCancel = null;
    target.tvDelete = null;
    target.tvLogitics = null;
    target.tvPay = null;
    target.tvConfirm = null;
    target.tvCommit = null;
    target.tvReback = null;
    target.imgStatus = null;
    target.activityOrderDetail = null;
    target.tvPurchaseFee = null;
    target.tvCoupon = null;

    // Listeners are removed through the saved view references, since the activity's fields are
    // already null; each saved reference is then dropped as well.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    tvKefuView.setOnClickListener(null);
    tvKefuView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvLogiticsView.setOnClickListener(null);
    tvLogiticsView = null;
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    tvRebackView.setOnClickListener(null);
    tvRebackView = null;
  }
}
