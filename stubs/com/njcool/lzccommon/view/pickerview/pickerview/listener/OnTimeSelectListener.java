// Stand-in for com.njcool.lzccommon (the maker's common library, not served): time picker result.
package com.njcool.lzccommon.view.pickerview.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
