// Stand-in for GSYVideoPlayer 6.x (not served): playback progress (never reported: nothing is decoded here).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
