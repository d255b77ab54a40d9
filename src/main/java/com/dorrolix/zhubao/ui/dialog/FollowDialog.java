/*
 * Bottom popup that shows an avatar loaded from imageUrl, offers a follow button, and closes
 * itself after a countdown. startTime must be called to begin the countdown; until then the label
 * shows the full time. Each timer tick subtracts one second from time_no and updates the label.
 * The dialog dismisses when time_no reaches 0 or when the timer finishes. dismiss and the cancel
 * listener both cancel the timer, so no tick runs after the dialog closes.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.njcool.lzccommon.view.round.CoolCircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.ImageUtils;

public class FollowDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Remaining countdown in milliseconds, starting at 6000 for a six-second display. startTime
     * does not restore it, so a second call continues from whatever is left.
     */
    private long time_no=6000;
    private TextView time;
    private CountDownTimer timer;
    private Callback callback;
    /**
     * Nothing in this class reads it besides getId.
     */
    private String id;
    private String imageUrl;
    public void setId(String id){
        this.id=id;
    }
    public String getId(){
        return id;
    }

    public FollowDialog(@NonNull Context context, Callback callback, String imageUrl) {
        super(context);
        this.callback = callback;
        this.imageUrl = imageUrl;
        setContentView(R.layout.dialog_follow);
        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gravity(Gravity.BOTTOM);
        // Outside taps do not close it; the close button or the countdown does.
        canceledOnTouchOutside(false);

        initViews();
    }

    public void initViews() {
        findViewById(R.id.follow_close).setOnClickListener(this);
        time=(TextView)findViewById(R.id.time);
        time.setText(time_no/1000+"秒后关闭");
        CoolCircleImageView imgHead=(CoolCircleImageView)findViewById(R.id.img_head);
        ImageUtils.loadImage(imageUrl,imgHead);
        findViewById(R.id.button).setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(timer!=null){
                    timer.cancel();
                }
            }
        });
    }
    public void startTime(){
        // Cancelling the old timer prevents two timers from both decrementing time_no.
        if(timer!=null){
            timer.cancel();
        }
        timer = new CountDownTimer(time_no,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                time_no=time_no-1000;
                // The >= 0 guard keeps the label from going negative if ticks outlast the count.
                // At exactly 0 the label reads "0秒后关闭" and the dialog dismisses.
                if(time_no>=0) {
                    time.setText(time_no / 1000 + "秒后关闭");
                    if (time_no == 0) {
                        dismiss();
                    }
                }

            }

            @Override
            public void onFinish() {
                dismiss();

            }
        };
        timer.start();
    }

    @Override
    public void dismiss() {
        if(timer!=null){
            timer.cancel();
        }
        super.dismiss();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_close:
                dismiss();
                break;
            case R.id.button:
                // Following does not close the dialog, and the countdown keeps running.
                callback.goToFollow();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    public interface Callback {
        void goToFollow();
    }
}
