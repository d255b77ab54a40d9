/*
 * Shows a full-width bottom sheet with two share targets and two ways to close it. Picking a
 * target closes the sheet and passes that target's tag, parsed as an int, to the Callback given at
 * construction. The constructor sets up the base dialog first, then wires the clicks in initViews.
 * Every click, handled or not, is reported to the analytics helper after the switch.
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

public class ShareLiveDialog extends BaseDialog implements View.OnClickListener {
    private Callback callback;

    public ShareLiveDialog(@NonNull Context context, Callback callback) {
        super(context);
        setContentView(R.layout.dialog_share_live);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
        // and sizes to its content.
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        canceledOnTouchOutside(true);
        this.callback = callback;
        initViews();
    }

    public void initViews() {
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_circle).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.close_share).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat:
            case R.id.ll_circle:
                dismiss();
                // The layout must give each target view a tag whose text parses as an int; a
                // missing tag turns into "null" and parseInt throws. The sheet is dismissed before
                // the callback runs.
                callback.onShareWayChosen(Integer.parseInt(String.valueOf(v.getTag())));
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.close_share:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onShareWayChosen(int value);
    }
}
