/*
 * Measures the current page with unbounded height and forces the pager to that height, or to its
 * minimum height if that is larger. When a height is already shown and the target differs, a
 * ValueAnimator steps shownHeight to the new value and requests layout on each frame. While the
 * animation runs, new targets are ignored. With no current page set, the pager measures like a
 * normal ViewPager.
 */
package com.dorrolix.zhubao.adapter.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager as high as its current page; when the page changes, the height moves to the new
 * page's height over the animation duration. The Wrapping*PagerAdapters report the page.
 */
public class WrappingViewPager extends ViewPager {

    private View currentView;
    private int animationDuration = 100;
    /**
     * Stays -1 until the first measure. A value of 0 or less makes the first height apply at once
     * instead of animating.
     */
    private int shownHeight = -1;
    private ValueAnimator animator;

    public WrappingViewPager(Context context) {
        super(context);
    }

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageChanged(View currentPage) {
        currentView = currentPage;
        requestLayout();
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int target = Math.max(currentView.getMeasuredHeight(), getMinimumHeight());
            if (animator == null || !animator.isRunning()) {
                // For example, with 300 shown and a new page 500 high, the height animates from
                // 300 to 500 over 100 ms. On the first measure shownHeight is -1, so 500 applies
                // at once, and a duration of 0 also jumps straight there.
                if (shownHeight > 0 && target != shownHeight && animationDuration > 0) {
                    animateHeight(shownHeight, target);
                } else {
                    shownHeight = target;
                }
            }
            // Uses shownHeight, not the target, so each animation frame lays the pager out at the
            // step's height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(shownHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void animateHeight(int from, int to) {
        animator = ValueAnimator.ofInt(from, to).setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownHeight = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }
}
