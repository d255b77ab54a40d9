/*
 * The constructor hooks a global-layout listener on the popup's view to handleLayout, so each
 * resize the keyboard causes triggers a new measurement. lastHeight filters repeats, so the
 * observer hears only changes, each with the current screen orientation.
 */
package com.dorrolix.zhubao.util.keyboard;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the on-screen keyboard: an invisible, zero-width popup as high as the screen is
 * resized by the keyboard, and the height it loses is the keyboard's height. start() once the
 * activity's views are attached, close() when done.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;
    /**
     * A measured height is never below 0, so -1 makes the first layout pass always report, even a
     * height of 0.
     */
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // Resize mode makes the popup's visible frame end where the keyboard starts, which
        // handleLayout measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        parentView = activity.findViewById(android.R.id.content);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleLayout();
            }
        });
    }

    public void start() {
        // showAtLocation needs a window token, so before the content view is attached start() does
        // nothing and must be called again later.
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared before dismissing, so a layout pass during teardown reports to
        // no one.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // Example: a 1920 px screen with the visible frame ending at 1200 gives 720; where the
        // frame reaches the screen's bottom the result is 0, and max keeps it from going negative.
        int height = Math.max(0, screen.y - rect.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
