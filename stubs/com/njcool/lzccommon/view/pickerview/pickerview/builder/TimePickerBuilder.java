// Stand-in for com.njcool.lzccommon (the maker's common library, not served): builds a TimePickerView.
package com.njcool.lzccommon.view.pickerview.pickerview.builder;

import android.content.Context;

import com.njcool.lzccommon.view.pickerview.pickerview.listener.OnTimeSelectListener;
import com.njcool.lzccommon.view.pickerview.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** The picker is always shown in a dialog here. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type);
    }
}
