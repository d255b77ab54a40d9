// Stand-in for com.njcool.lzccommon (the maker's common library, not served): what a verification-code input offers.
package com.njcool.lzccommon.view.vertifycode;

public interface CoolVerificationAction {
    void setFigures(int figures);

    void setVerCodeMargin(int margin);

    void setBottomSelectedColor(int color);

    void setBottomNormalColor(int color);

    void setSelectedBackgroundColor(int color);

    void setBottomLineHeight(int height);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }
}
