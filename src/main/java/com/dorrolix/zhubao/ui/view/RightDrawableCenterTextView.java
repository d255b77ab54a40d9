/*
 * Draws a TextView shifted left when a right compound drawable is set. onDraw measures the trimmed
 * text plus the drawable and its padding, then moves the canvas left by half the width they leave
 * unused. Without a right drawable it draws as a plain TextView.
 */
package com.dorrolix.zhubao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RightDrawableCenterTextView extends AppCompatTextView {

    public RightDrawableCenterTextView(Context context) {
        this(context, null);
    }

    public RightDrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable rightDrawable = getCompoundDrawables()[2];//获取右drawable
        if (rightDrawable != null) {
            //获取右drawable宽度，得到图文间contentWidth
            int leftDrawableWidth = rightDrawable.getIntrinsicWidth();
            int padding = getCompoundDrawablePadding();
            int width = (int) getPaint().measureText(getText().toString().trim());
            // Content width is the drawable's intrinsic width plus the compound padding plus the
            // measured width of the trimmed text.
            int contentWidth = leftDrawableWidth + padding + width;
            //translate:右正左负
            canvas.save();
            // Example: width 300, drawable 24, padding 8 and text 100 give content 132 and a shift
            // of -(300 - 132) / 2 = -84 px.
            canvas.translate(-(getWidth() - contentWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
