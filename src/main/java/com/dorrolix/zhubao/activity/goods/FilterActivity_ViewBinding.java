/*
 * Connects FilterActivity's views to its fields and click handler. The constructor looks up the
 * cover image and the radio group and stores them on the activity. Clicks on the cover, the
 * message button and the search view go to onViewClicked through debouncing listeners. unbind
 * undoes this once, clearing the fields and listeners.
 */
package com.dorrolix.zhubao.activity.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;

public class FilterActivity_ViewBinding implements Unbinder {
  private FilterActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View ivCoverView;
  private View imbMessageView;
  private View tvSearchView;

  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    // With no source view given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    // The cover both fills a field and forwards clicks, so one lookup serves both; if the view is
    // absent, findRequiredView fails with this description.
    view = Utils.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'onViewClicked'");
    target.ivCover = Utils.castView(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    ivCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio group is only stored; its check listener is set by FilterActivity itself.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.imb_message, "method 'onViewClicked'");
    imbMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    tvSearchView = view;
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
    FilterActivity target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.radioGroup = null;

    // Listeners are cleared before the view references are dropped, so the views no longer call
    // back into the activity.
    ivCoverView.setOnClickListener(null);
    ivCoverView = null;
    imbMessageView.setOnClickListener(null);
    imbMessageView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
