/*
 * Centered confirmation dialog tied to a single auction id. Pressing OK passes that id to
 * Callback.cancel and closes the dialog, and the cancel button only closes it. Callers attach the
 * callback and can store any target object to read back later.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class CancelReminderDialog extends BaseDialog implements View.OnClickListener {
    private TextView btnOk;
    private TextView cancel;
    private Callback callback;
    private Object target;
    /**
     * Id given to the constructor and passed unchanged to the callback.
     */
    int auctionId;

    public Object getTarget() {
        return target;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public CancelReminderDialog(@NonNull Context context, int id) {
        super(context);
        auctionId = id;
        setContentView(R.layout.dialog_cancel_auction);

        animType(AnimInType.CENTER);
        canceledOnTouchOutside(true);

        // Views are looked up only after setContentView, because findViewById needs the inflated
        // layout.
        initViews();
    }

    public void initViews() {
        btnOk = (TextView) findViewById(R.id.btn_ok);
        cancel = (TextView) findViewById(R.id.cancel);
        btnOk.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void setOnPositiveButton(String content) {
        btnOk.setText(content);
    }

    /**
     * Replaces this dialog as the OK button's listener, so onClick no longer runs for OK and the
     * callback is not called.
     */
    public void setOnPositiveButton(String content, View.OnClickListener listener) {
        btnOk.setText(content);
        btnOk.setOnClickListener(listener);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // With no callback set, pressing OK does nothing and the dialog stays open.
                if (callback != null) {
                    callback.cancel(auctionId);
                    dismiss();
                }
                break;

            case R.id.cancel:
                dismiss();
                break;
        }
        // Reports the click to the analytics SDK for both buttons.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void cancel(int auctionId);
    }
}
