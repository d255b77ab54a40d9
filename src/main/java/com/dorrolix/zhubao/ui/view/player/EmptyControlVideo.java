/*
 * Every constructor hides the back button and the title text once the base player's constructor
 * has finished. Other controls stay as the base player sets them.
 */
package com.dorrolix.zhubao.ui.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player without controls: only the picture shows (live rooms, previews).
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context) {
        super(context);
        hideControls();
    }

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        hideControls();
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideControls();
    }

    /**
     * Runs at the end of each constructor, after super() has built the player.
     */
    private void hideControls() {
        getBackButton().setVisibility(View.GONE);
        getTitleTextView().setVisibility(View.GONE);
    }
}
