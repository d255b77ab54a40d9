/*
 * Binds LogiticsActivity's annotated fields to views found under a root view and routes tv_copy
 * clicks to onViewClicked. unbind() clears every field and removes the click listener, and calling
 * it a second time throws.
 */
package com.dorrolix.zhubao.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;

public class LogiticsActivity_ViewBinding implements Unbinder {
  private LogiticsActivity target;

  /**
   * Kept so unbind() can detach the click listener from the same view it was attached to.
   */
  private View tvCopyView;

  @UiThread
  public LogiticsActivity_ViewBinding(LogiticsActivity target) {
    // Uses the window's decor view as the root, so every bound id must be in the activity's
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogiticsActivity_ViewBinding(final LogiticsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not of the given type; the
    // quoted text names the field in that error.
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'onViewClicked'");
    target.tvCopy = Utils.castView(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    tvCopyView = view;
    // The debouncing listener drops repeat clicks that come in close together, so a double tap
    // copies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.order_id = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'order_id'", TextView.class);
    target.lvDetails = Utils.findRequiredViewAsType(source, R.id.lv_details, "field 'lvDetails'", RecyclerView.class);
    target.swp = Utils.findRequiredViewAsType(source, R.id.swp, "field 'swp'", CoolSwipeRefreshLayout.class);
    target.activityLogistics = Utils.findRequiredViewAsType(source, R.id.activity_logistics, "field 'activityLogistics'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogiticsActivity target = this.target;
    // The target reference is nulled first, so this check makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCompany = null;
    target.tvNum = null;
    target.tvCopy = null;
    target.order_id = null;
    target.lvDetails = null;
    target.swp = null;
    target.activityLogistics = null;

    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
  }
}
