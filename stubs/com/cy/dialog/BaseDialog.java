// Stand-in for com.cy.dialog BaseDialog (not served): a title-less Dialog on a transparent window whose
// gravity, size, outside-touch cancelling and entry animation are set through short calls.
package com.cy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class BaseDialog extends Dialog {
    public enum AnimInType { CENTER, RIGHT, BOTTOM }

    private AnimInType animType;

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public BaseDialog gravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public BaseDialog layoutParams(ViewGroup.LayoutParams params) {
        getWindow().setLayout(params.width, params.height);
        return this;
    }

    public BaseDialog canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** The window content slides in from that side (or grows from the centre) each time the dialog shows. */
    public BaseDialog animType(AnimInType type) {
        animType = type;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animType == null) return;
        Animation anim;
        switch (animType) {
            case CENTER:
                anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            case RIGHT:
                anim = slide(1, 0);
                break;
            default:
                anim = slide(0, 1);
        }
        anim.setDuration(250);
        getWindow().findViewById(android.R.id.content).startAnimation(anim);
    }

    private static Animation slide(float fromX, float fromY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0);
    }
}
