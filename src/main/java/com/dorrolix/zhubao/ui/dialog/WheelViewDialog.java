/*
 * Shows a bottom sheet holding a WheelView. setItems forwards the strings to the wheel, and
 * tapping OK reports the wheel's current index and item to the OnItemClickListener.
 * isChosenDismiss decides whether OK also closes the sheet, which lets callers keep it open for
 * repeated picks. The constructor makes no canceledOnTouchOutside call, so that behaviour stays at
 * the base dialog's setting.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.ui.view.WheelView;

import java.util.Arrays;
import java.util.List;

public class WheelViewDialog extends BaseDialog implements View.OnClickListener{
    private WheelView wheelView;
    private TextView tvOk;
    private OnItemClickListener listener;
    /**
     * Defaults to true; when false, OK reports the selection but leaves the sheet showing.
     */
    private boolean isChosenDismiss = true;

    public WheelViewDialog(@NonNull Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_wheel_view);
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        initViews();
    }

    public void setChosenDismiss(boolean chosenDismiss) {
        isChosenDismiss = chosenDismiss;
    }

    public void initViews() {
        wheelView = (WheelView) findViewById(R.id.wv);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
    }

    public void setItems(List<String> items) {
        wheelView.setItems(items);
    }

    public void setItems(String[] items) {
        setItems(Arrays.asList(items));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if(isChosenDismiss)
                    dismiss();
                // This runs whether or not the sheet was dismissed, and the wheel's index and item
                // are read at the time of the tap.
                listener.onItemSelected(wheelView.getSeletedIndex(), wheelView.getSeletedItem());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
