/*
 * Centered delete confirmation tied to a single auction id. Pressing OK passes that id to
 * Callback.delete and closes the dialog, and the cancel button only closes it. It uses the same
 * dialog_cancel_auction layout as the cancel-reminder dialog.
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

public class DeleteDialog extends BaseDialog implements View.OnClickListener {
    private TextView btnOk;
    private TextView cancel;
    private Callback callback;
    private Object target;
    /**
     * Id given to the constructor and handed unchanged to Callback.delete.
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

    public DeleteDialog(@NonNull Context context, int id) {
        super(context);
        auctionId = id;
        setContentView(R.layout.dialog_cancel_auction);

        animType(AnimInType.CENTER);
        canceledOnTouchOutside(true);

        // Runs after setContentView because findViewById needs the inflated layout.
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
     * Installing another listener on OK replaces this dialog's own handler, so onClick and the
     * delete callback are skipped for that button.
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
                // When no callback has been set, OK neither deletes nor closes the dialog.
                if (callback != null) {
                    callback.delete(auctionId);
                    dismiss();
                }
                break;

            case R.id.cancel:
                dismiss();
                break;
        }
        // Reports the click to the analytics SDK whichever button was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void delete(int auctionId);
    }
}
