/*
 * Connects LiveListActivity's annotated fields and click handler to views in a root view. The
 * constructor looks up each required view by id, casts it and stores it in the target. It also
 * gives the message button a debounced listener that forwards clicks to onViewClicked. unbind
 * reverses this: it nulls the fields, removes the listener and forgets the target. After that, a
 * second unbind throws.
 */
package com.dorrolix.zhubao.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;

public class LiveListActivity_ViewBinding implements Unbinder {
  private LiveListActivity target;

  private View linearMessageBtnView;

  @UiThread
  public LiveListActivity_ViewBinding(LiveListActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveListActivity_ViewBinding(final LiveListActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.linear_message_btn, "field 'linearMessageBtn' and method 'onViewClicked'");
    target.linearMessageBtn = Utils.castView(view, R.id.linear_message_btn, "field 'linearMessageBtn'", LinearLayout.class);
    // Kept so unbind can detach the listener later.
    linearMessageBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap opens the message screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tabLayout'", SlidingTabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_message_num, "field 'tvMessageNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveListActivity target = this.target;
    // A null target means unbind already ran; a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearMessageBtn = null;
    target.tabLayout = null;
    target.pager = null;
    target.tvMessageNum = null;

    // The anonymous listener captures target, so removing it lets the view stop referencing the
    // activity.
    linearMessageBtnView.setOnClickListener(null);
    linearMessageBtnView = null;
  }
}
