/*
 * Butter Knife's generated binder for LiveShowOperation2Fragment. The constructor looks up eight
 * views in the inflated layout, keeps each one, and sends all their clicks to the single
 * target.onViewClicked(View), which must tell the buttons apart by the view passed in. unbind must
 * run once, before the fragment's view is destroyed. It removes every listener and drops the
 * references, so the binder no longer holds the fragment or its views.
 */
package com.dorrolix.zhubao.fragement.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolix.zhubao.R;

/**
 * Butter Knife binding for LiveShowOperation2Fragment: every button of the live room controls goes to
 * onViewClicked. Each id must be in the layout, a missing one throws.
 */
public class LiveShowOperation2Fragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binder as spent.
   */
  private LiveShowOperation2Fragment target;

  /**
   * Each view is kept only so unbind can detach its listener; nothing else reads these fields.
   */
  private View tvShareView;
  private View tvScoreView;
  private View tvReplyView;
  private View tvAttentionView;
  private View tvServiceView;
  private View tvUnreadMqView;
  private View tvOrderNumView;
  private View imgLikeView;

  @UiThread
  public LiveShowOperation2Fragment_ViewBinding(final LiveShowOperation2Fragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the id and the "method 'onViewClicked'" description if
    // the layout lacks tv_share. No later view is then bound.
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    tvShareView = view;
    // A debounced listener drops a second tap that arrives before the main thread re-enables
    // clicks, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Every binding follows the same three steps: find the required view, store it, and attach a
    // listener that forwards to the one handler.
    view = Utils.findRequiredView(source, R.id.tv_score, "method 'onViewClicked'");
    tvScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reply, "method 'onViewClicked'");
    tvReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attention, "method 'onViewClicked'");
    tvAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "method 'onViewClicked'");
    tvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_unread_mq is bound as a clickable view, not as a text field; the fragment must find it
    // again to update its text.
    view = Utils.findRequiredView(source, R.id.tv_unread_mq, "method 'onViewClicked'");
    tvUnreadMqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_num, "method 'onViewClicked'");
    tvOrderNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last lookup; the constructor completes only if all eight ids exist in the source view.
    view = Utils.findRequiredView(source, R.id.img_like, "method 'onViewClicked'");
    imgLikeView = view;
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
    // A second unbind fails fast here instead of calling setOnClickListener on views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views, so the binder holds no fragment reference even if a later step
    // throws.
    target = null;

    // Listeners are removed one view at a time, in constructor order. The fields are then nulled
    // so the detached views can be collected.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvScoreView.setOnClickListener(null);
    tvScoreView = null;
    tvReplyView.setOnClickListener(null);
    tvReplyView = null;
    tvAttentionView.setOnClickListener(null);
    tvAttentionView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
    tvUnreadMqView.setOnClickListener(null);
    tvUnreadMqView = null;
    tvOrderNumView.setOnClickListener(null);
    tvOrderNumView = null;
    imgLikeView.setOnClickListener(null);
    imgLikeView = null;
  }
}
