/*
 * Floats images upward from the lower right. Construction loads all 17 icon drawables. Each
 * addImage call adds an ImageView showing a random icon, starts its animation and removes the view
 * once the animation ends. getAnimator builds a new random path from screen size and the margin
 * and duration tables, so each image sways and rises differently. addHeart(int) repeats addImage
 * on a 300 ms timer to make a burst.
 */
package com.dorrolix.zhubao.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    /**
     * One shared random source feeds the icon choice and every path parameter.
     */
    private Random random = new Random();

    private Drawable[] drawables;

    private int[] icons = new int[]{
            R.drawable.icon_feicui_01,
            R.drawable.icon_feicui_02,
            R.drawable.icon_feicui_03,
            R.drawable.icon_feicui_04,
            R.drawable.icon_feicui_05,
            R.drawable.icon_feicui_06,
            R.drawable.icon_feicui_07,
            R.drawable.icon_feicui_08,
            R.drawable.icon_feicui_09,
            R.drawable.icon_feicui_10,
            R.drawable.icon_feicui_11,
            R.drawable.icon_feicui_12,
            R.drawable.icon_feicui_13,
            R.drawable.icon_feicui_14,
            R.drawable.icon_feicui_15,
            R.drawable.icon_feicui_16,
            R.drawable.icon_feicui_17
    };
    /**
     * Horizontal sway offsets in dp for the x animation's control points.
     */
    private int[] xMargins = new int[]{20, 25, 30, 35};
    /**
     * Rise distances in dp. The same random index picks the yDurations entry, so a longer rise
     * also lasts longer.
     */
    private int[] yMargins = new int[]{250, 300, 350, 400};
    private long[] yDurations = new long[]{3000, 3200, 3400, 3600};
    private int dWidth, dHeight;
    private int mWidth, mHeight;
    private Interpolator interpolator;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    private void init() {
        drawables = new Drawable[icons.length];
        interpolator = new LinearInterpolator();
        for (int i = 0; i < icons.length; i++) {
            Drawable d = Utils.getDrawable(icons[i]);
            drawables[i] = d;
        }
        // The first icon's size stands for all of them, so init needs icons to be non-empty.
        dWidth = drawables[0].getIntrinsicWidth();
        dHeight = drawables[0].getIntrinsicHeight();
    }

    private LayoutParams getParams(Drawable d) {
        LayoutParams params = new LayoutParams(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Each image is placed in the bottom right corner before the animator moves it.
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        return params;
    }

    public void addHeart() {
        addImage();
    }

    public void addImage() {
        // Without a context no ImageView can be built, so the call does nothing.
        if (getContext() == null)
            return;
        final ImageView iv = new ImageView(getContext());
        int item = random.nextInt(icons.length);
        Drawable d = drawables[item];
        iv.setImageDrawable(d);
        iv.setLayoutParams(getParams(d));
        addView(iv);
        // Each image starts at 70% scale and fully transparent, and the alpha animation fades it
        // in.
        iv.setScaleX(0.7f);
        iv.setScaleY(0.7f);
        iv.setAlpha(0f);

        Animator set = getAnimator(iv);
        set.start();
    }


    public void addHeart(int time) {
        // Adds about one image per 300 ms over time × 300 ms; time 5 gives a 1500 ms burst, with
        // tick timing set by CountDownTimer.
        CountDownTimer timer = new CountDownTimer(time * 300L, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                addHeart();
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    /**
     * 设置心的路线动画
     */
    private Animator getAnimator(final View target) {
        // start position
        int startDelta = (random.nextInt(3) + 6) * 10;
        // Start x lies 60, 70 or 80 dp left of the screen's right edge.
        int sl = Utils.getScreenWidth() - Utils.dip2px(startDelta);
        // Start y lies 180, 190 or 200 dp above the bottom of the screen.
        int st = Utils.getScreenHeight() - Utils.dip2px((random.nextInt(3) + 18) * 10);

        //  control position
        int xl = sl - Utils.dip2px(xMargins[random.nextInt(xMargins.length)]);
        // xl and xr fall 20–35 dp left of the start and r the same range right of it, so moving
        // through sl, xl, r, xr swings the image side to side.
        int xr = sl - Utils.dip2px(xMargins[random.nextInt(xMargins.length)]);

        int r = sl + Utils.dip2px(xMargins[random.nextInt(xMargins.length)]);

        // end position
        int item = random.nextInt(yMargins.length);
        // End y is 250 to 400 dp above the start.
        int et = st - Utils.dip2px(yMargins[item]);

        // target x y alpha animator
        long duration = yDurations[item] + 200;
        // Duration is the matching yDurations entry plus 200 ms, e.g. index 2 rises 350 dp in 3600
        // ms. x, y and alpha all share it and play together.
        ObjectAnimator x = ObjectAnimator.ofFloat(target, "x", sl, xl, r, xr).setDuration(duration);
        ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", st, et).setDuration(duration);
        // Alpha goes 0 → 1 → 0 over the run, so the image fades in and then out.
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 0f).setDuration(duration);

        final AnimatorSet set = new AnimatorSet();

        // remove target when animatorSet.end
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished view keeps children from piling up. A cancelled
                // AnimatorSet also reaches onAnimationEnd, so cancelled images are removed too.
                removeView(target);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.playTogether(
                x,
                y,
                alphaIn
        );
        return set;
    }
}
