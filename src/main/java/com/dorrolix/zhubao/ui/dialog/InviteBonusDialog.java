/*
 * Shows a full-screen dialog, anchored at the bottom, that offers two invite targets. It reports
 * the choice through an optional Callback: the friends button sends 0 and the group button sends
 * 1. The callback is set after construction with setCallback, and a tap made while it is unset is
 * ignored. Choosing a target does not dismiss the dialog. The close button goes to the onClick
 * inherited from BaseDialog2, because this class defines none.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

/**
 * 邀请奖励
 *
 */
public class InviteBonusDialog extends BaseDialog2 {
    /**
     * May stay null; both button listeners check for that.
     */
    private InviteBonusDialog.Callback callback;

    public InviteBonusDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_invite_bonus);
        initViews();
        initData();
    }

    public void setCallback(InviteBonusDialog.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The window is MATCH_PARENT in both dimensions, and the content sits at the bottom,
        // sliding in from below.
        layoutParams(new ViewGroup.LayoutParams(-1, -1));
        animType(BaseDialog.AnimInType.BOTTOM);
        gravity(Gravity.BOTTOM);
        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.imb_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    // 0 means the friends button and 1 means the group button. The dialog stays
                    // open after the call.
                    callback.onComplete(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.imb_group).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.onComplete(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface Callback {
        void onComplete(int type);
    }
}
