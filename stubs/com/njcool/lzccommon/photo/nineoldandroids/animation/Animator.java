// Stand-in for com.njcool.lzccommon (the maker's common library, not served): its NineOldAndroids copy, handing the work to android.animation.
package com.njcool.lzccommon.photo.nineoldandroids.animation;

import android.animation.TimeInterpolator;

public abstract class Animator {
    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    final android.animation.Animator target;

    Animator(android.animation.Animator target) {
        this.target = target;
    }

    public abstract Animator setDuration(long duration);

    public void addListener(final AnimatorListener listener) {
        target.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                listener.onAnimationStart(Animator.this);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.onAnimationEnd(Animator.this);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                listener.onAnimationCancel(Animator.this);
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                listener.onAnimationRepeat(Animator.this);
            }
        });
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        target.setInterpolator(interpolator);
    }

    public void start() {
        target.start();
    }

    public boolean isRunning() {
        return target.isRunning();
    }
}
