/*
 * Connects the views and click handlers of ActivityFindFavorite. The constructor fills cbAll,
 * linearAll, tvConfirm and linearBottom. It routes clicks on linear_all, tv_confirm and imb_back
 * to onViewClicked through debouncing listeners. The clicked views are kept in fields so that
 * unbind can detach their listeners, clear the activity's fields, and refuse a second call with
 * IllegalStateException.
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

public class ActivityFindFavorite_ViewBinding implements Unbinder {
  private ActivityFindFavorite target;

  /**
   * Holds the linear_all view so unbind can remove its listener.
   */
  private View view2131296839;

  /**
   * Holds the tv_confirm view so unbind can remove its listener.
   */
  private View view2131297661;

  /**
   * Holds the imb_back view so unbind can remove its listener.
   */
  private View view2131296700;

  @UiThread
  public ActivityFindFavorite_ViewBinding(ActivityFindFavorite target) {
    // Searches under the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityFindFavorite_ViewBinding(final ActivityFindFavorite target, View source) {
    this.target = target;

    View view;
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linear_all, "field 'linearAll' and method 'onViewClicked'");
    target.linearAll = Utils.castView(view, R.id.linear_all, "field 'linearAll'", LinearLayout.class);
    view2131296839 = view;
    // DebouncingOnClickListener ignores rapid repeat taps before forwarding the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    view2131297661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    // imb_back gets only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.imb_back, "method 'onViewClicked'");
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFindFavorite target = this.target;
    // Clearing target makes a second unbind fail instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAll = null;
    target.linearAll = null;
    target.tvConfirm = null;
    target.linearBottom = null;

    view2131296839.setOnClickListener(null);
    view2131296839 = null;
    view2131297661.setOnClickListener(null);
    view2131297661 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
  }
}
