// Stand-in for com.njcool.lzccommon (the maker's common library, not served): up to three linked option wheels.
package com.njcool.lzccommon.view.pickerview.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.njcool.lzccommon.view.pickerview.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** Wheel 2 shows options2.get(wheel 1), wheel 3 shows options3.get(wheel 1).get(wheel 2). */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1, wheel2, wheel3;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private int select1, select2, select3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int textColorCenter, int contentTextSize) {
        super(context, title, textColorCenter, contentTextSize);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(newVal, 0, 0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheel1.getValue(), newVal, 0);
            }
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        setItems(wheel1, options1, select1);
        fill(wheel1.getValue(), select2, select3);
    }

    /** Selects these indexes now or, before setPicker, once the options are set. */
    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
        if (options1 != null) {
            setItems(wheel1, options1, option1);
            fill(wheel1.getValue(), option2, option3);
        }
    }

    private void fill(int i1, int i2, int i3) {
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        if (options2 != null) {
            setItems(wheel2, i1 < options2.size() ? options2.get(i1) : null, i2);
        }
        if (options3 != null) {
            List<List<T>> areas = i1 < options3.size() ? options3.get(i1) : null;
            int c = wheel2.getValue();
            setItems(wheel3, areas != null && c < areas.size() ? areas.get(c) : null, i3);
        }
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
        }
    }
}
