package com.dorrolix.zhubao.ui.view.pager;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.adapter.pager.CardPagerAdapter;

/**
 * Lifts the card in the middle of a card pager: it gets the most shadow and, with scaling on,
 * grows by up to 10 %; cards further off shrink back to normal.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final CardPagerAdapter adapter;
    private boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void enableScaling(boolean enable) {
        scalingEnabled = enable;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float closeness = 1 - Math.min(1f, Math.abs(position));
        if (scalingEnabled) {
            float scale = 1 + 0.1f * closeness;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        View child = page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0 ? ((ViewGroup) page).getChildAt(0) : null;
        if (child instanceof CardView) {
            float base = adapter.getBaseElevation();
            ((CardView) child).setCardElevation(base + base * (CardPagerAdapter.MAX_ELEVATION_FACTOR - 1) * closeness);
        }
    }
}
