package com.dorrolix.zhubao.ui.view.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrolix.zhubao.util.live.CustomManager;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

/**
 * Player of the floating live window. It plays on a manager of its own (CustomManager, by
 * getKey()), so it does not stop the players of the app's screens.
 */
public class FloatingVideo extends EmptyControlVideo {

    public FloatingVideo(Context context) {
        super(context);
    }

    public FloatingVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names this player's manager: the play tag and position.
     */
    public String getKey() {
        return "floating" + mPlayTag + mPlayPosition;
    }

    @Override
    public GSYVideoBaseManager getGSYVideoManager() {
        return CustomManager.getCustomManager(getKey());
    }
}
