// Stand-in for com.njcool.lzccommon (the maker's common library, not served): star rating bar (whole stars).
package com.njcool.lzccommon.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

public class CoolRatingBar extends AppCompatRatingBar {
    public CoolRatingBar(Context context) {
        this(context, null);
    }

    public CoolRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStepSize(1f);
    }
}
