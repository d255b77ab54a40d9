/*
 * Centered alert closed by an outside touch or the close_activity image. Callers set the message
 * as plain text or styled Spanned text and may add a title. target is an object the caller
 * attaches and reads back, and the dialog never uses it.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class MyAlertActivityDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvMessage;
    private TextView tvTitle;
    private View     divider;
    /**
     * Caller-owned value with no role inside the dialog. It lets the host tell which item an open
     * alert belongs to.
     */
    private Object target;
    ImageView close_activity;

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;

    }

    public MyAlertActivityDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.dialog_alert_close_activity);
        animType(AnimInType.CENTER);
        canceledOnTouchOutside(true);
        initViews();
    }

    public void initViews() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        close_activity = (ImageView) findViewById(R.id.close_activity);
        divider = findViewById(R.id.divider);

        close_activity.setOnClickListener(this);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * The Spanned overload keeps any styling spans in the message, such as colored or bold ranges.
     */
    public void setMessage(Spanned ss) {
        tvMessage.setText(ss);
    }

    /**
     * An empty or null title leaves the title view untouched. A title shown earlier stays visible,
     * and the layout's initial visibility otherwise applies.
     */
    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close image is wired to this listener, and it dismisses the dialog.
        if(v.getId()==R.id.close_activity){
            dismiss();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
