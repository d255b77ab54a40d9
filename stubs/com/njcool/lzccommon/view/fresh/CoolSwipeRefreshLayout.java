// Stand-in for com.njcool.lzccommon (the maker's common library, not served): pull-to-refresh on SwipeRefreshLayout.
package com.njcool.lzccommon.view.fresh;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CoolSwipeRefreshLayout extends SwipeRefreshLayout {
    /** Called when the user pulls far enough (setOnRefreshListener is SwipeRefreshLayout's). */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    /** Told how far the spinner has been pulled down, from 0 to 1. */
    public interface RefreshCallback {
        void onDragPercentChange(float percent);
    }

    private RefreshCallback callback;
    private float lastPercent;

    public CoolSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CoolSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library's spinner styles; this stand-in has the one standard spinner for all of them. */
    public void setRefreshStyle(int style) {
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        notifyDrag();
        return handled;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        notifyDrag();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        notifyDrag();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        notifyDrag();
    }

    /** The spinner is the first child SwipeRefreshLayout adds; its travel from the start to the end offset is the drag. */
    private void notifyDrag() {
        if (callback == null || getChildCount() == 0) {
            return;
        }
        float travel = getProgressViewEndOffset();
        float percent = travel <= 0 ? 0 : (getChildAt(0).getTop() - getProgressViewStartOffset()) / travel;
        percent = Math.max(0f, Math.min(1f, percent));
        if (percent != lastPercent) {
            lastPercent = percent;
            callback.onDragPercentChange(percent);
        }
    }
}
