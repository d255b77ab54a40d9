// Stand-in for com.njcool.lzccommon (the maker's common library, not served): a tab title of CommonNavigator.
package com.njcool.lzccommon.view.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
