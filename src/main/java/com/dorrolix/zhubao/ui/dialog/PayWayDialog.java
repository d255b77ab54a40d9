/*
 * Bottom sheet offering payment options. Each option dismisses the dialog and reports the clicked
 * view's tag as the chosen way, together with the id stored through setId; cancel or a tap outside
 * just closes it.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class PayWayDialog extends BaseDialog implements View.OnClickListener {

    private Callback callback;
    /**
     * Opaque value passed back unchanged in onWayChosen; it is null if setId was never called.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public PayWayDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;

        setContentView(R.layout.dialog_pay);
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        canceledOnTouchOutside(true);

        initViews();
    }

    public void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.ll_ali).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_service).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_cancel) {
            dismiss();
        } else if (i == R.id.ll_ali) {
            dismiss();
            // The way string is the tag defined on the clicked view; String.valueOf turns a
            // missing tag into the text "null" rather than throwing.
            callback.onWayChosen(String.valueOf(v.getTag()), id);
        } else if (i == R.id.ll_wechat) {
            dismiss();
            callback.onWayChosen(String.valueOf(v.getTag()), id);
        } else if (i == R.id.ll_service) {
            dismiss();
            callback.onWayChosen(String.valueOf(v.getTag()), id);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onWayChosen(String way, String id);
    }
}
