// Stand-in for com.njcool.lzccommon (the maker's common library, not served): NineOldAndroids ObjectAnimator over android.animation.ObjectAnimator.
package com.njcool.lzccommon.photo.nineoldandroids.animation;

public final class ObjectAnimator extends Animator {
    private ObjectAnimator(android.animation.ObjectAnimator target) {
        super(target);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        target.setDuration(duration);
        return this;
    }
}
