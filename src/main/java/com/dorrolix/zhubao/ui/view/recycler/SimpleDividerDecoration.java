/*
 * getItemOffsets and onDraw apply the same rule on adapter position. The first reserves
 * dividerHeight pixels below every item but the last, and the second paints a rectangle into that
 * gap across the list's width inside its padding.
 */
package com.dorrolix.zhubao.ui.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider below every item of a vertical list but the last, dividerHeight pixels high.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used by the constructor that takes no colour resource.
     */
    private static final int DEFAULT_COLOR = 0xFFEEEEEE;

    private final int dividerHeight;
    private final Paint paint = new Paint();

    public SimpleDividerDecoration(Context context, int dividerHeight) {
        this.dividerHeight = dividerHeight;
        paint.setColor(DEFAULT_COLOR);
    }

    /**
     * @param colorRes colour resource of the divider
     */
    public SimpleDividerDecoration(Context context, int dividerHeight, int colorRes) {
        this.dividerHeight = dividerHeight;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child with NO_POSITION, such as one being removed, gets no gap. With 5 items,
        // positions 0 to 3 get one and position 4 does not.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A zero or negative height paints nothing.
        if (dividerHeight <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Starts below the child's bottom margin, where the reserved offset begins. Example:
            // bottom 300, margin 8 and height 2 paint rows 308 to 310.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
