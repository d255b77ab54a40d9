// Stand-in for com.njcool.lzccommon (the maker's common library, not served): the mark under/behind the current tab.
package com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The title views, laid out in the same coordinates as the indicator. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
