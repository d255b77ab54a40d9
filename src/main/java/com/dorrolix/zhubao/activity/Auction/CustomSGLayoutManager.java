/*
 * Staggered grid layout manager that scales every horizontal scroll delta by speedRatio before the
 * normal scrolling logic handles it.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class CustomSGLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Stays 0.0 until setSpeedRatio is called, and at 0.0 every scaled delta becomes zero.
     */
    private double speedRatio;

    public CustomSGLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSGLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With ratio 0.5 and dx 100, the parent scrolls 50. If it used all 50, 100 is reported
        // back so the gesture counts as fully consumed. If it stopped short at an edge, the
        // smaller real amount is returned.
        int scrollRange = super.scrollHorizontallyBy((int) (speedRatio * dx), recycler, state);
        if (scrollRange == (int) (speedRatio * dx)) {
            scrollRange = dx;
        }
        return scrollRange;
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }

}
