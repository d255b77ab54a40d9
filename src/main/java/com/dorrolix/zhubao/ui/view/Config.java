/*
 * Holds public, mutable settings in a plain class. The support annotations declare space as at
 * least 2, parallex within 1 to 2, and both scale fields within 0 to 1. Lint checks these ranges,
 * but nothing enforces them at runtime.
 */
package com.dorrolix.zhubao.ui.view;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;

public class Config {


    @IntRange(from = 2)
    public int space = 60;
    public int maxStackCount = 3;
    public int initialStackCount = 0;
    @FloatRange(from = 1.0f, to = 2.0f)
    public float parallex = 1.0f;

    @FloatRange(from = 0.0f, to = 1.0f)
    public float secondaryScale;

    @FloatRange(from = 0.0f, to = 1.0f)
    public float scaleRatio;
    public Align align;
    

}
