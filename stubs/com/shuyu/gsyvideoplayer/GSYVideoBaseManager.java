// Stand-in for GSYVideoPlayer 6.x (not served): a manager runs one player at a time, as one media player would;
// starting another player stops the one before. Subclass it for a manager of one's own (players choose theirs
// through StandardGSYVideoPlayer.getGSYVideoManager()).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoBaseManager {
    private StandardGSYVideoPlayer current;
    private boolean needMute;

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void play(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    public void releaseMediaPlayer() {
        StandardGSYVideoPlayer player = current;
        current = null;
        if (player != null) player.release();
    }
}
