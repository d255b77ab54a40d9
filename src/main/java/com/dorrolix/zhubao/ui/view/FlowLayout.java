/*
 * A ViewGroup that places children left to right and starts a new row when the next child's width,
 * margins included, would overflow the row. onMeasure and onLayout delegate to two static helpers
 * that apply the same wrap rule. Measuring must therefore finish before layout, because layoutFlow
 * reads each child's measured size. The static helpers work on any ViewGroup whose children carry
 * MarginLayoutParams; the layout-params overrides guarantee that here.
 */
package com.dorrolix.zhubao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them into a new line when a line is full.
 * Children's margins are kept apart.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Returns {width, height}, each already resolved against its spec.
        int[] size = measureFlow(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Passes the real laid-out width; rows wrap the same way as in measurement only if this
        // equals the measured width.
        layoutFlow(this, r - l);
    }

    /**
     * Measures the children of parent (their LayoutParams must be MarginLayoutParams) as
     * wrapping lines and returns the parent's width and height.
     */
    static int[] measureFlow(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
        int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
        // An UNSPECIFIED width puts every child on one row. Otherwise the row limit is the spec
        // width minus horizontal padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // GONE children take no space and do not count towards any row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is measured against the parent spec minus padding and its own margins, so
            // a MATCH_PARENT child fills one whole row.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingV + lp.topMargin + lp.bottomMargin, lp.height));
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test means a child wider than the limit still goes on its own row
            // and is never preceded by an empty one. With a 300px limit and children 120, 120 and
            // 120 wide, the third child wraps because 240 + 120 = 360 > 300.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // Closes the current row: its width counts towards the widest row, and its tallest
                // child adds to the total height.
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is added here. With no visible
        // children, the size is just the padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // resolveSize respects EXACTLY and AT_MOST specs. In the earlier example the content is
        // 240px wide and two rows high, before padding.
        return new int[]{resolveSize(usedWidth + paddingH, widthMeasureSpec), resolveSize(height + paddingV, heightMeasureSpec)};
    }

    /**
     * Places the children measured by measureFlow into lines of the given width.
     */
    static void layoutFlow(ViewGroup parent, int width) {
        // x + childWidth > maxRight equals lineWidth + childWidth > width - padding, the same wrap
        // test measureFlow uses.
        int maxRight = width - parent.getPaddingRight();
        int x = parent.getPaddingLeft();
        int y = parent.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Never wraps the first child of a row, which matches the lineWidth > 0 rule in
            // measurement.
            if (x > parent.getPaddingLeft() && x + childWidth > maxRight) {
                x = parent.getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Margins offset the child inside its slot, while the slot width still includes them
            // for the next x.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets XML layout_margin attributes apply, since both helpers cast every child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts foreign params when a child is added, keeping margins if present; without this
        // the cast in the helpers would throw.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for non-margin params makes addView call the converting
        // generateLayoutParams above.
        return p instanceof MarginLayoutParams;
    }
}
