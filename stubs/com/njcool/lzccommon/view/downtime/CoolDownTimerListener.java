// Stand-in for com.njcool.lzccommon (the maker's common library, not served): count-down callbacks.
package com.njcool.lzccommon.view.downtime;

public interface CoolDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
