// Stand-in for com.njcool.lzccommon (the maker's common library, not served): NineOldAndroids AnimatorSet over android.animation.AnimatorSet.
package com.njcool.lzccommon.photo.nineoldandroids.animation;

public final class AnimatorSet extends Animator {
    public AnimatorSet() {
        super(new android.animation.AnimatorSet());
    }

    public void playTogether(Animator... items) {
        ((android.animation.AnimatorSet) target).playTogether(unwrap(items));
    }

    public void playSequentially(Animator... items) {
        ((android.animation.AnimatorSet) target).playSequentially(unwrap(items));
    }

    @Override
    public AnimatorSet setDuration(long duration) {
        target.setDuration(duration);
        return this;
    }

    private static android.animation.Animator[] unwrap(Animator[] items) {
        android.animation.Animator[] result = new android.animation.Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = items[i].target;
        }
        return result;
    }
}
