/*
 * Shows a small draggable overlay window that plays a live stream on top of other apps. A tap on
 * it reopens the live page. onStartCommand reads url, ids, covers and index from the intent and
 * checks whether floating is allowed. On the first start it builds and adds the window, starts
 * playback and starts a one-second watchdog timer; later starts only restart playback. Every way
 * of closing goes through llClose.performClick(): the timer, screen-off, a STOP_LIVE_DIALOG bus
 * event and the tap. That path releases the player, fades the window out and stops the service,
 * and onDestroy then removes the window and unregisters everything.
 */
package com.dorrolix.zhubao.util.service;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.njcool.lzccommon.utils.CoolStatusBarUtil;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.ui.view.player.FloatingVideo;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.dorrolix.zhubao.util.live.CustomManager;
import com.dorrolix.zhubao.util.permission.FloatWindowManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//悬浮播放窗口
public class LiveService extends Service implements View.OnClickListener {
    private static final String TAG = "LiveService";

    private FloatingVideo player;
    /**
     * Room IDs passed to the live page, with index selecting the current one.
     */
    private ArrayList<String> ids;
    private ArrayList<String> covers;
    private String id;
    private String url;
    private WindowManager.LayoutParams layoutParams;
    /**
     * startX/startY hold the latest raw touch point, with y shifted up by the status bar height;
     * endX/endY hold the touch offset inside the view captured on ACTION_DOWN.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private View rootView;
    private LinearLayout llClose;
    private WindowManager windowManager;
    private Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so the close click is posted to the UI thread before
     * touching views.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            // The window closes once the app leaves the foreground or the login page comes to the
            // top.
            if (!Utils.isAppForeground()||Utils.isLoginTop()){
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        llClose.performClick();
                    }
                });
            }

        }
    };
    /**
     * Window position at ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private int sx;
    private int sy;
    private AVLoadingIndicatorView loading;
    private int index;

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        myScreenReceiver=new MyScreenReceiver();
        IntentFilter intentFilter=new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(myScreenReceiver,intentFilter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // The intent can be null when the system restarts the service, in which case nothing is
        // changed.
        if (intent != null) {
            url = intent.getStringExtra("url");
            ids = intent.getStringArrayListExtra("ids");
            covers = intent.getStringArrayListExtra("covers");
            index = intent.getIntExtra("index", 0);
            // ids must be present and index in range, or this throws.
            id = ids.get(index);
            // Floating is kept only if it is enabled, overlay permission is granted, the app is in
            // the foreground and the login page is not on top.
            boolean needStopService=!(HttpUtils.isLiveFloat() &&FloatWindowManager.getInstance().checkPermission(this)&&Utils.isAppForeground()&&!Utils.isLoginTop());
            if (needStopService) {
                stopSelf();
            } else if (rootView == null) {
                show();
                startPlay();
                listen();
            } else if (rootView.getTag() == null) {
                // An open window switches to the stream of the room just left.
                startPlay();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void listen() {
        // First run after one second, then every second; a TimerTask can be scheduled only once,
        // so this is called only when the window is first created.
        timer.schedule(timerTask, 1000, 1000);

    }



    /**
     * Order matters: views are inflated before being added, and the window must be attached before
     * it is animated or dragged.
     */
    private void show() {
        initViews();
        addView2Window();
        playStartAnim();
        makeItDraggable();
    }

    private void startPlay() {

        player.setTag(TAG);
        player.setPlayPosition(0);
        player.setVideoAllCallBack(new MyVideoCallback() {


            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // The loading indicator stays visible until the stream is prepared.
                loading.hide();
            }
        });
        player.setStartAfterPrepared(true);
        player.setUp(url, false, null);
        player.startPlayLogic();

    }

    private void initViews() {
        rootView = View.inflate(this, R.layout.layout_floating_live, null);
        llClose = rootView.findViewById(R.id.ll_close);
        player = rootView.findViewById(R.id.player);
        loading = rootView.findViewById(R.id.my_loading);
        rootView.findViewById(R.id.ll_close).setOnClickListener(this);
    }

    private void addView2Window() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.width = Utils.dip2px(120);
        layoutParams.height = Utils.dip2px(200);
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. The window sits
        // 20dp from the right and 80dp above the bottom: on a 1080px-wide screen at density 3,
        // width is 360px and x = 1080 - 360 - 60 = 660.
        layoutParams.x = Utils.getScreenWidth() - layoutParams.width - Utils.dip2px(20);
        layoutParams.y = Utils.getScreenHeight() - layoutParams.height - Utils.dip2px(80);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input keeps going to the window behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(rootView, layoutParams);
    }

    private void playStartAnim() {

        AnimatorSet set = new AnimatorSet();
        // Grows and fades in from nothing over 300 ms.
        set.setDuration(300);
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "scaleX", 0, 1),

                ObjectAnimator.ofFloat(rootView, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(rootView, "alpha", 0, 1)
        );
        set.start();
    }

    private void makeItDraggable() {

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                startX = motionEvent.getRawX();
                startY = motionEvent.getRawY() - CoolStatusBarUtil.getStatusBarHeight(LiveService.this);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // a short drag counts as a tap that opens the live page
                        if (Math.abs(layoutParams.x - sx) < 20 && Math.abs(layoutParams.y - sy) < 20) {
                            int x = (int) motionEvent.getX();
                            int y = (int) motionEvent.getY();

                            // The release point inside the view must also be beyond 100px from its
                            // left and top edges, so a release at (50, 150) is ignored.
                            if (x > 100 && y > 100) {
                                onClick(player);
                            }

                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        endX = motionEvent.getX();

                        endY = motionEvent.getY();

                        sx = layoutParams.x;
                        sy = layoutParams.y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the grabbed point under the finger: with a down offset of (30, 40)
                        // and a current point of (500, 900), the window moves to (470, 860).
                        layoutParams.x = (int) (startX - endX);
                        layoutParams.y = (int) (startY - endY);
                        windowManager.updateViewLayout(rootView, layoutParams);
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
            }
        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service can stop before show() ran, in which case no window was added.
        if (windowManager != null && rootView != null) {
            windowManager.removeView(rootView);
        }

        // Cancelling the Timer ends its background thread; both fields are then dropped.
        timer.cancel();
        timerTask.cancel();
        timerTask=null;
        timer=null;
        if (myScreenReceiver!=null){
            unregisterReceiver(myScreenReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.ll_close) {
            // Several triggers can fire close; the tag check lets only the first one release the
            // player and start the fade.
            synchronized (rootView){
                // the tag marks that closing has already started
                if (rootView.getTag()==null){
                    rootView.setTag(false);
                    // Releases the media player registered under this player's key before fading
                    // out.
                    CustomManager.getCustomManager(player.getKey()).releaseMediaPlayer();

                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Stopping after the fade leads to onDestroy, which removes the
                            // window.
                            stopSelf();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    set.playTogether(
                            ObjectAnimator.ofFloat(rootView, "alpha", 1, 0)

                    );
                    set.start();

                }
            }

        }else if (view != null && view.getId() == R.id.player) {
            // Reopens the live page at the same room list and index; NEW_TASK is needed to start
            // an activity from a Service context.
            Intent intent = new Intent(this, NewLiveActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("ids", ids);
            intent.putExtra("covers", covers);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The floating window closes once the full page is launched.
            llClose.performClick();
        }
    }

    @Subscribe
    public void onBusEvent(MyBusEvent event){
        // llClose is null if the window was never shown, so the event is then ignored.
        if (event.event==MyBusEvent.STOP_LIVE_DIALOG&&llClose!=null){
            llClose.performClick();
        }
    }

    class MyScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off closes the floating window.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)&&llClose!=null){
                llClose.performClick();
            }

        }
    }
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    MyScreenReceiver myScreenReceiver;
}
