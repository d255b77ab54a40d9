/*
 * Shows a centered, promotional-style image taken from a LiveAcyivityBean and acts on it when
 * tapped. The action depends on actionType: 1 opens the bean's url in HtmlActivity, 2 matches the
 * url against fixed in-app routes, and 3 passes it to ActivityBoxUtils. The dialog is dismissed
 * after any tap on the image. The constructor casts its Context to MainActivity, so only a
 * MainActivity can host this dialog; tab switching and the type-3 action both rely on that cast.
 * Outside touches do not dismiss it.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.njcool.lzccommon.utils.CoolGlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.order.CouponListActivity;
import com.dorrolix.zhubao.activity.user.InviteBonusActivity;
import com.dorrolix.zhubao.model.live.LiveAcyivityBean;
import com.dorrolix.zhubao.util.ActivityBoxUtils;

/**
 * 活动
 *
 */
public class HuoDongDialogMore extends BaseDialog2 implements View.OnClickListener {
    private LiveAcyivityBean liveAcyivityBean;
    private ImageView image;
    MainActivity mainActivity;

    public HuoDongDialogMore(Context context, LiveAcyivityBean liveAcyivityBean) {
        super(context);
        setContentView(R.layout.dialog_huodong_more);
        // If the context is not a MainActivity, the constructor throws ClassCastException before
        // any view is set up.
        mainActivity = (MainActivity) context;
        // The bean must be stored before initViews runs, because initViews reads its image field.
        this.liveAcyivityBean = liveAcyivityBean;
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        gravity(Gravity.CENTER);
        findViewById(R.id.imb_close).setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(this);
        // With no image URL, the ImageView keeps whatever the layout gives it, and it can still be
        // tapped.
        if (liveAcyivityBean.image != null) {
            CoolGlideUtil.urlInto(getContext(), liveAcyivityBean.image, image);
        }
        canceledOnTouchOutside(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_close:
                dismiss();
                break;
            case R.id.image:
                // An actionType other than 1, 2 or 3 does nothing, but the dialog is still
                // dismissed below.
                switch (liveAcyivityBean.actionType) {
                    case 1:
                        Intent intent = new Intent(getContext(), HtmlActivity.class);
                        intent.putExtra("url", liveAcyivityBean.url);
                        getContext().startActivity(intent);
                        break;
                    case 2:
                        if (liveAcyivityBean.url.equals("wzfc://home")) {
                            mainActivity.switchTab(0);
                        } else if (liveAcyivityBean.url.equals("wzfc://discovery")) {
                            mainActivity.switchTab(1);
                        } else if (liveAcyivityBean.url.equals("wzfc://invitation")) {
                            getContext().startActivity(new Intent(getContext(), InviteBonusActivity.class));
                        } else if (liveAcyivityBean.url.equals("wzfc://myCoupon")) {
                            getContext().startActivity(new Intent(getContext(), CouponListActivity.class));
                        } else if(liveAcyivityBean.url.equals("wzfc://my")){
                            mainActivity.switchTab(4);
                        }
                        break;
                    case 3:
                        ActivityBoxUtils.trigger(mainActivity, liveAcyivityBean.url);
                        break;
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
