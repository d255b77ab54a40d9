/*
 * Connects SearchActivity's annotated fields to views found by id inside a source view. It routes
 * clicks on the cancel text and the clear button to onViewClicked through
 * DebouncingOnClickListener. The one-argument constructor uses the activity window's decor view as
 * that source. unbind nulls the bound fields and detaches both click listeners; a second call
 * throws IllegalStateException because target is already null.
 */
package com.dorrolix.zhubao.activity.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.ui.view.FlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SearchActivity target;

  /**
   * Kept so unbind can remove the cancel view's click listener.
   */
  private View view2131297652;

  /**
   * Kept so unbind can remove the clear button's click listener.
   */
  private View view2131296705;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or has the wrong type, naming the field in
    // the message.
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131297652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flHot = Utils.findRequiredViewAsType(source, R.id.fl_hot, "field 'flHot'", FlowLayout.class);
    target.flHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'flHistory'", FlowLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    // The clear button is looked up only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.imb_clear, "method 'onViewClicked'");
    view2131296705 = view;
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
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKeyword = null;
    target.tvCancel = null;
    target.flHot = null;
    target.flHistory = null;
    target.llHistory = null;

    view2131297652.setOnClickListener(null);
    view2131297652 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
  }
}
