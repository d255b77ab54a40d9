// Stand-in for com.njcool.lzccommon (the maker's common library, not served): date/time wheels (years 1900-2100).
package com.njcool.lzccommon.view.pickerview.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.njcool.lzccommon.view.pickerview.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** type[0..5] show year, month, day, hour, minute, second; hidden fields keep today's value (time: 0). */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheel = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context, "", 0, 0);
        this.listener = listener;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int[] min = {1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            wheel[i] = addWheel();
            wheel[i].setMinValue(min[i]);
            wheel[i].setMaxValue(max[i]);
            wheel[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            // With no type array this stub shows all six wheels, unlike the library's picker,
            // which by default shows only year, month and day.
            wheel[i].setVisibility(type == null || (i < type.length && type[i]) ? View.VISIBLE : View.GONE);
            wheel[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fitDays();
                }
            });
        }
        fitDays();
    }

    /** The day wheel ends at the chosen month's last day. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheel[0].getValue(), wheel[1].getValue() - 1, 1);
        wheel[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm(View v) {
        for (int i = 0; i < 6; i++) {
            if (wheel[i].getVisibility() == View.VISIBLE) {
                calendar.set(FIELDS[i], wheel[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime(), v);
        }
    }
}
