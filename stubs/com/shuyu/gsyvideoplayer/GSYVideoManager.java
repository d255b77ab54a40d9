// Stand-in for GSYVideoPlayer 6.x (not served): the shared manager. There is no full-screen window in this stand-in.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager extends GSYVideoBaseManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.releaseMediaPlayer();
    }

    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
