// Stand-in for com.njcool.lzccommon (the maker's common library, not served): item spacing for grids.
package com.njcool.lzccommon.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, right, top, bottom, spanCount;

    /** Every item gets left, right and bottom space; only the first row (spanCount items) gets top. */
    public SpacesItemDecoration(int left, int right, int top, int bottom, int spanCount) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(left, position >= 0 && position < spanCount ? top : 0, right, bottom);
    }
}
