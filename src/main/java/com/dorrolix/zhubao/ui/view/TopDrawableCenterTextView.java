/*
 * Draws a TextView shifted down when a top compound drawable is set. onDraw sums the drawable
 * height, its padding and the text size, then moves the canvas down by half the height they leave
 * unused. Without a top drawable it draws as a plain TextView.
 */
package com.dorrolix.zhubao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TopDrawableCenterTextView extends AppCompatTextView {
    public TopDrawableCenterTextView(Context context) {
        this(context, null);
    }

    public TopDrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable topDrawable = getCompoundDrawables()[1];//获取顶部drawable
        if (topDrawable != null) {
            //获取顶部drawable高度，得到图文间contentHeight
            int topDrawableHeight = topDrawable.getIntrinsicHeight();
            int padding = getCompoundDrawablePadding();
            // The text size stands in for the text's height, which fits a single line.
            int height = (int) getTextSize();
            int contentHeight = topDrawableHeight + padding + height;
            //translate:上负下正
            canvas.save();
            // Example: height 200, drawable 48, padding 8 and text size 32 give content 88 and a
            // downward shift of (200 - 88) / 2 = 56 px.
            canvas.translate(0, (getHeight() - contentHeight) / 2);

        }
        super.onDraw(canvas);
    }
}
