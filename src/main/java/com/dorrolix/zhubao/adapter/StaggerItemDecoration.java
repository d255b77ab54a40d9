package com.dorrolix.zhubao.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Item spacing of a staggered grid with spanCount columns. Columns on the outer edge get the
 * full left/right space, inner edges share it, so all gaps look alike. Full-span items get none.
 */
public class StaggerItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final int spanCount;

    public StaggerItemDecoration(int left, int right, int top, int bottom, int spanCount) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            outRect.set(left, top, right, bottom);
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            return;
        }
        int column = lp.getSpanIndex();
        outRect.left = column == 0 ? left : left / 2;
        outRect.right = column == spanCount - 1 ? right : right / 2;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
