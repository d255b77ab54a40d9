// Stand-in for GSYVideoPlayer 6.x (not served): a player view without a renderer. It shows a black picture area with
// a back button and a title; setUp keeps the url; startPlayLogic makes it its manager's playing player and reports
// onStartPrepared, then onPrepared from the main looper; pause, resume and release change the playing state.
// Nothing is decoded, so progress and completion are never reported.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mStartAfterPrepared = true;
    protected boolean mNeedShowWifiTip = true;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected int mDismissControlTime = 2500;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected View mThumbImageView;
    private boolean playing;
    private int session;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final GSYRenderView renderView;

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderView = new GSYRenderView(surface);
        LinearLayout top = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        top.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The manager that runs this player; a subclass may return its own. */
    public GSYVideoBaseManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        titleTextView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) return;
        getGSYVideoManager().play(this);
        playing = true;
        final int started = ++session;
        final String url = mUrl;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(url, mTitle, this);
        // onPrepared is posted as soon as the main looper runs; nothing is loaded first, whereas
        // the library reports it only once the media player has prepared the stream.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started == session && mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(url, mTitle, StandardGSYVideoPlayer.this);
            }
        });
    }

    /**
     * Only the playing flag changes here; the library's onVideoPause also pauses the media through
     * its manager.
     */
    public void onVideoPause() {
        playing = false;
    }

    public void onVideoResume() {
        if (session > 0) playing = true;
    }

    /** Stops this player; its manager calls this when another player starts or on release. */
    public void release() {
        playing = false;
        session++;
    }

    public boolean isInPlayingState() {
        return playing;
    }

    public GSYRenderView getRenderProxy() {
        return renderView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /**
     * The listener is stored but never called here, since no progress exists without decoding.
     */
    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /**
     * The thumb view is only stored here and never added to the layout, unlike the library, which
     * shows it until playback starts.
     */
    public void setThumbImageView(View view) {
        mThumbImageView = view;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }
}
