/*
 * Wires FindActivity's manage and message views to onViewClicked through debouncing click
 * listeners, keeping the views so unbind can later detach them. No activity fields are set, since
 * FindActivity finds its views itself.
 */
package com.dorrolix.zhubao.activity.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;

public class FindActivity_ViewBinding implements Unbinder {
  private FindActivity target;

  private View tvManageView;
  private View imbMessageView;

  @UiThread
  public FindActivity_ViewBinding(FindActivity target) {
    // With no source view given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindActivity_ViewBinding(final FindActivity target, View source) {
    this.target = target;

    View view;
    // If the view is absent, findRequiredView fails with this description naming the missing
    // method binding.
    view = Utils.findRequiredView(source, R.id.tv_manage, "method 'onViewClicked'");
    tvManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_message, "method 'onViewClicked'");
    imbMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvManageView.setOnClickListener(null);
    tvManageView = null;
    imbMessageView.setOnClickListener(null);
    imbMessageView = null;
  }
}
