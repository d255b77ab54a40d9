// Stand-in for com.njcool.lzccommon (the maker's common library, not served): a count-down ticking each second.
package com.njcool.lzccommon.view.downtime;

import android.os.CountDownTimer;

public class CoolDownTimer {
    private CountDownTimer timer;
    private CoolDownTimerListener listener;

    public void setListener(CoolDownTimerListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) a count-down of the given milliseconds. */
    public void startDown(long millis) {
        stopDown();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    public void stopDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
