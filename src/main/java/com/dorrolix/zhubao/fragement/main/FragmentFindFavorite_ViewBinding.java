/*
 * Connects FragmentFindFavorite's annotated fields to views found in the inflated layout. Clicks
 * on the select-all row and on the confirm button are routed to the fragment's onViewClicked
 * through Butter Knife's debouncing listeners. The two clickable views are kept so that unbind can
 * detach their listeners and clear the fragment's fields. unbind may run only once.
 */
package com.dorrolix.zhubao.fragement.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;

public class FragmentFindFavorite_ViewBinding implements Unbinder {
  private FragmentFindFavorite target;

  /**
   * Held only so unbind can remove the click listeners.
   */
  private View linearAllView;
  private View tvConfirmView;

  @UiThread
  public FragmentFindFavorite_ViewBinding(final FragmentFindFavorite target, View source) {
    this.target = target;

    // A required lookup fails at bind time if the id is missing or has another type, and the
    // description string names the field in the error.
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.linear_all, "field 'linearAll' and method 'onViewClicked'");
    target.linearAll = Utils.castView(view, R.id.linear_all, "field 'linearAll'", LinearLayout.class);
    linearAllView = view;
    // Butter Knife's debouncing listener drops a click that follows the previous one too closely,
    // so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFindFavorite target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind reaches the exception above.
    this.target = null;

    target.cbAll = null;
    target.linearAll = null;
    target.tvConfirm = null;
    target.linearBottom = null;

    linearAllView.setOnClickListener(null);
    linearAllView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
