/*
 * Holds the title and the selected and unselected icon resources for one tab, which the tab layout
 * reads through the CustomTabEntity getters.
 */
package com.dorrolix.zhubao.ui.view;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.dorrolix.zhubao.R;

public class MyTabEntity implements CustomTabEntity {
    public String text;
    public int selectedIcon;
    public int unselectedIcon;

    public MyTabEntity(String text) {
        this.text = text;
        // Title-only tabs show the launcher icon in both states.
        this.selectedIcon = R.drawable.ic_launcher;
        this.unselectedIcon = R.drawable.ic_launcher;
    }

    public MyTabEntity(String text, int selectedIcon, int unselectedIcon) {
        this.text = text;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return text;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
