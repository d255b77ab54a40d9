// Stand-in for com.njcool.lzccommon (the maker's common library, not served): options picker result.
package com.njcool.lzccommon.view.pickerview.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
