/*
 * Fills ConfirmOrderActivity's view fields from its layout and sends taps on the address row, the
 * coupon row and the submit button to the activity's onViewClicked. The constructor looks up each
 * view by id under the source view. If a view is missing or has the wrong type, ButterKnife's
 * Utils throws with the quoted field description in the message. The three clickable views are
 * also kept in this binder's own fields, so unbind can detach their listeners after it has nulled
 * the activity's fields. unbind works once; a second call throws IllegalStateException.
 */
package com.dorrolix.zhubao.activity.order;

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

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, and that null is what marks the bindings as
   * cleared.
   */
  private ConfirmOrderActivity target;

  /**
   * Held only so unbind can remove this view's click listener once target.linearAddress has been
   * nulled.
   */
  private View linearAddressView;

  private View linearCouponsView;

  private View tvSubmitView;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
    // Uses the window's decor view as the search root, so any id inside the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // The view is found untyped and then cast, because the same View is both stored in the field
    // and given a listener. The description names the field and the method so a lookup failure
    // says which binding broke.
    view = Utils.findRequiredView(source, R.id.linear_address, "field 'linearAddress' and method 'onViewClicked'");
    target.linearAddress = Utils.castView(view, R.id.linear_address, "field 'linearAddress'", LinearLayout.class);
    linearAddressView = view;
    // ButterKnife's debouncing listener drops a second tap that arrives before the first has been
    // handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views call this same method, so the activity has to tell them apart
        // by p0's id.
        target.onViewClicked(p0);
      }
    });
    target.imgPic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'imgPic'", ImageView.class);
    target.tvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tvGoodName'", TextView.class);
    target.tvGoodsTag = Utils.findRequiredViewAsType(source, R.id.tv_goods_tag, "field 'tvGoodsTag'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvServiceFee = Utils.findRequiredViewAsType(source, R.id.tv_service_fee, "field 'tvServiceFee'", TextView.class);
    // Underscore-style field names are bound the same way; each quoted name must match an
    // accessible field on the activity.
    target.tv_service_fee_title = Utils.findRequiredViewAsType(source, R.id.tv_service_fee_title, "field 'tv_service_fee_title'", TextView.class);
    target.tv_service_fee_context = Utils.findRequiredViewAsType(source, R.id.tv_service_fee_context, "field 'tv_service_fee_context'", TextView.class);
    target.cbService = Utils.findRequiredViewAsType(source, R.id.cb_service, "field 'cbService'", CheckBox.class);
    target.tvCoupons = Utils.findRequiredViewAsType(source, R.id.tv_coupons, "field 'tvCoupons'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_coupons, "field 'linearCoupons' and method 'onViewClicked'");
    target.linearCoupons = Utils.castView(view, R.id.linear_coupons, "field 'linearCoupons'", LinearLayout.class);
    linearCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSendWay = Utils.findRequiredViewAsType(source, R.id.tv_send_way, "field 'tvSendWay'", TextView.class);
    target.linearSendWay = Utils.findRequiredViewAsType(source, R.id.linear_send_way, "field 'linearSendWay'", LinearLayout.class);
    target.tvGoodsNums = Utils.findRequiredViewAsType(source, R.id.tv_goods_nums, "field 'tvGoodsNums'", TextView.class);
    target.tvGoodsMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_goods_money_all, "field 'tvGoodsMoneyAll'", TextView.class);
    // The cast is to the library's CoolNestedScrollView; if the layout puts another view type at
    // this id, the lookup fails here.
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", CoolNestedScrollView.class);
    target.tvMoneyAll = Utils.findRequiredViewAsType(source, R.id.tv_money_all, "field 'tvMoneyAll'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Id rg fills the field radioGroup, so view ids and field names need not match.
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
    ConfirmOrderActivity target = this.target;
    // Guards against a second unbind; target is null only after a previous call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable while its fields are cleared, even though the
    // binder is already marked as cleared.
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

    // Listeners are removed through the binder's own references, since the activity's fields were
    // just set to null.
    linearAddressView.setOnClickListener(null);
    linearAddressView = null;
    linearCouponsView.setOnClickListener(null);
    linearCouponsView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
