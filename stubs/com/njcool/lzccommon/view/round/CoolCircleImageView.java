// Stand-in for com.njcool.lzccommon (the maker's common library, not served): image view clipped to a circle.
package com.njcool.lzccommon.view.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CoolCircleImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public CoolCircleImageView(Context context) {
        super(context);
    }

    public CoolCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
