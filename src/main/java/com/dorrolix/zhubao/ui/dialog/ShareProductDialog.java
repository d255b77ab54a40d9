/*
 * Shows a centered dialog with a close button and a share button. Share dismisses the dialog and
 * then calls the Callback's onShareClick, while close only dismisses. Every click is passed to the
 * analytics helper after the switch.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class ShareProductDialog extends BaseDialog implements View.OnClickListener {
    private Callback callback;

    public ShareProductDialog(@NonNull Context context, Callback callback) {
        super(context);
        setContentView(R.layout.dialog_share_product);
        canceledOnTouchOutside(true);
        animType(AnimInType.CENTER);
        initViews();
        // Setting this after initViews still works, because the listeners only read callback when
        // a click arrives after construction.
        this.callback = callback;
    }

    public void initViews() {
        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_close:
                dismiss();
                break;
            case R.id.tv_share:
                dismiss();
                callback.onShareClick();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onShareClick();
    }
}
