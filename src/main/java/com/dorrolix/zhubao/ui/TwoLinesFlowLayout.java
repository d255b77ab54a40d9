/*
 * Extends LinearLayout but replaces its measuring and layout with a flow layout that places
 * children left to right and starts a new row when the next child would overflow the width.
 * onMeasure finds the widest row and the sum of row heights, margins included, and onLayout places
 * children by the same wrapping rule. Child LayoutParams must be MarginLayoutParams, since both
 * passes cast them.
 */
package com.dorrolix.zhubao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TwoLinesFlowLayout extends LinearLayout {

    public TwoLinesFlowLayout(Context context) {
        super(context);
    }

    public TwoLinesFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // wrap_content
        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        // Children are measured with the parent's own specs before their sizes and margins are
        // read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + cParams.leftMargin
                    + cParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + cParams.topMargin
                    + cParams.bottomMargin;

            // Wraps when the row plus this child plus horizontal padding exceeds the available
            // width. With width 300, padding 10 per side and 100px children, the third child gives
            // 200 + 100 + 20 = 320 > 300 and starts a second row.
            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > sizeWidth) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            }
            else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is never closed by a wrap, so its height and width are added here; with
            // no children, only padding remains.
            if (i == cCount - 1) {
                height += lineHeight;
                width = Math.max(lineWidth, width);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec keeps the parent's size, and otherwise the computed content size plus
        // padding is used.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
                : width, (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight
                : height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 控件宽度
        int sizeWidth = r - l;
        int cCount = getChildCount();
        // lineWidth is the x cursor for the current row, starting at the left padding and reset to
        // it on each wrap.
        int lineWidth = getPaddingLeft();//初始设定值
        int lineHeight = 0;

        int top = getPaddingTop();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Uses the same overflow test as onMeasure, counting the margins and right padding
            // against the laid-out width.
            if (lineWidth + childWidth + cParams.leftMargin + cParams.rightMargin + getPaddingRight() > sizeWidth) {
                lineWidth = getPaddingLeft();
                top += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
            }
            else {
                lineHeight = Math.max(lineHeight, (childHeight + cParams.topMargin + cParams.bottomMargin));
            }
            int left = lineWidth + cParams.leftMargin;
            int right = left + childWidth;
            int bottom = top + childHeight + cParams.topMargin;
            // The child sits inside its margins, with its top shifted by topMargin and its bottom
            // at top + topMargin + measured height.
            child.layout(left, top + cParams.topMargin, right, bottom);
            lineWidth += (cParams.leftMargin + childWidth + cParams.rightMargin);

        }
    }
}
