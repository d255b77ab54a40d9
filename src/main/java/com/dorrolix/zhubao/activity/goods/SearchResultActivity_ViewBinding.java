/*
 * Wires the search result screen's five tappable views to SearchResultActivity.onViewClicked, in
 * the form ButterKnife generates. The constructor looks each view up by id under a root view,
 * keeps it in a field and gives it a debouncing click listener. unbind later clears those
 * listeners through the same fields. Construction needs an inflated layout, and unbind may run
 * only once.
 */
package com.dorrolix.zhubao.activity.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  /**
   * Keeps the bound view so unbind can detach its listener; the four fields below do the same for
   * the other ids.
   */
  private View view7f090251;

  private View view7f090265;

  private View view7f090261;

  private View view7f090254;

  private View view7f090266;

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description if the id is absent, so every
    // one of the five ids must exist in the layout.
    view = Utils.findRequiredView(source, R.id.linear_default, "method 'onViewClicked'");
    view7f090251 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_sales, "method 'onViewClicked'");
    view7f090265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_price, "method 'onViewClicked'");
    view7f090261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_filter_pop, "method 'onViewClicked'");
    view7f090254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_search, "method 'onViewClicked'");
    view7f090266 = view;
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
    // A second unbind throws here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090251.setOnClickListener(null);
    view7f090251 = null;
    view7f090265.setOnClickListener(null);
    view7f090265 = null;
    view7f090261.setOnClickListener(null);
    view7f090261 = null;
    view7f090254.setOnClickListener(null);
    view7f090254 = null;
    view7f090266.setOnClickListener(null);
    view7f090266 = null;
  }
}
