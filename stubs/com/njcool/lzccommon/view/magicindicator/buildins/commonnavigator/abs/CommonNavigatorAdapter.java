// Stand-in for com.njcool.lzccommon (the maker's common library, not served): supplies CommonNavigator's tabs.
package com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** Must return a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null; a View to be shown. */
    public abstract IPagerIndicator getIndicator(Context context);
}
