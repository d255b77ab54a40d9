/*
 * Butter Knife's generated binder for LiveShowOperationFragment, with the same structure as the
 * second variant but a different set of nine ids. These include feedback, live id and people
 * counters, and have no order-count or unread views. The constructor resolves each id from the
 * source view and wires a debounced click that forwards to target.onViewClicked(View). unbind
 * later undoes that exactly once. The fragment's layout must contain every id here, or binding
 * stops at the first missing one with an exception.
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
 * Butter Knife binding for LiveShowOperationFragment: every button of the live room controls goes to
 * onViewClicked. Each id must be in the layout, a missing one throws.
 */
public class LiveShowOperationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks this field to detect a repeat call.
   */
  private LiveShowOperationFragment target;

  /**
   * Stored views exist only for unbind's cleanup; the fragment reaches them through its own
   * lookups.
   */
  private View imgLikeView;
  private View tvAttentionView;
  private View tvFeedbackView;
  private View tvReplyView;
  private View tvScoreView;
  private View tvServiceView;
  private View tvShareView;
  private View tvLiveIdView;
  private View tvPeopleView;

  @UiThread
  public LiveShowOperationFragment_ViewBinding(final LiveShowOperationFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException when img_like is absent, with a message
    // built from the description string.
    view = Utils.findRequiredView(source, R.id.img_like, "method 'onViewClicked'");
    imgLikeView = view;
    // Debounced, so a quick double tap produces one onViewClicked call; all bound views share one
    // handler, which switches on the view id.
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
    // tv_feedback exists only in this variant's layout; the other operation binder has no such id.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
    tvFeedbackView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_score, "method 'onViewClicked'");
    tvScoreView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_live_id and tv_people are plain text views made clickable by attaching a listener;
    // binding alone does not change their text.
    view = Utils.findRequiredView(source, R.id.tv_live_id, "method 'onViewClicked'");
    tvLiveIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Final lookup; if any earlier id was missing the constructor has already thrown and this line
    // is not reached.
    view = Utils.findRequiredView(source, R.id.tv_people, "method 'onViewClicked'");
    tvPeopleView = view;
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
    // Guards against double unbinding: after the first call target is null, and every view field
    // is null too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference goes first, so the handler can no longer be reached through this
    // binder.
    target = null;

    // Detaching each listener stops the anonymous classes, which capture target, from keeping the
    // fragment alive through the views.
    imgLikeView.setOnClickListener(null);
    imgLikeView = null;
    tvAttentionView.setOnClickListener(null);
    tvAttentionView = null;
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
    tvReplyView.setOnClickListener(null);
    tvReplyView = null;
    tvScoreView.setOnClickListener(null);
    tvScoreView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvLiveIdView.setOnClickListener(null);
    tvLiveIdView = null;
    // Last view cleaned; afterwards every field is null and the binder cannot be reused.
    tvPeopleView.setOnClickListener(null);
    tvPeopleView = null;
  }
}
