/*
 * Collects static helpers that all work on the Context passed to init, so init must run before any
 * other call here. init also registers lifecycle callbacks that keep two pieces of shared state:
 * top, the activity most recently created or resumed, and started, the number of activities
 * currently started. isLoginTop, isProductDetailTop and isAppForeground read that state. saveImage
 * and runOnUIThread move work between a worker thread and the main looper.
 */
package com.dorrolix.zhubao.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App-wide helpers on the application Context, which MyApplication hands in at start. The
 * activity on top is followed through the activity lifecycle.
 */
public final class Utils {
    /**
     * Holds the Application passed to init, not an activity, so helpers that start activities must
     * add FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context context;
    /**
     * Set when an activity is created or resumed. It is cleared only when that same activity is
     * destroyed, so a paused or stopped activity can still be top.
     */
    private static Activity top;
    /**
     * Incremented on start and decremented on stop, so it stays above zero while any activity is
     * started.
     */
    private static int started;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    /**
     * The counters are reset before the callbacks are registered, so a second init starts from
     * zero again.
     */
    public static void init(Application app) {
        context = app;
        top = null;
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { top = a; }
            public void onActivityStarted(Activity a) { started++; }
            public void onActivityResumed(Activity a) { top = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { started--; }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (top == a) top = null; }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds half up. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which becomes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static ColorStateList getColorState(int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static Drawable getBoundedDrawable(int drawableRes) {
        Drawable d = getDrawable(drawableRes);
        // Callers such as TextView.setCompoundDrawables need bounds already set, so they are set
        // here to the drawable's intrinsic size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    public static int getDrawableResourceIdByName(String name) {
        // Returns 0 when the package has no drawable with that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String[] getStringArray(int arrayRes) {
        return context.getResources().getStringArray(arrayRes);
    }

    public static View inflate(Context c, int layoutRes) {
        // With a null root, the layout_* attributes of the inflated root view have no parent to
        // apply to.
        return LayoutInflater.from(c).inflate(layoutRes, null);
    }

    public static void hiddenSoftBorad(Context c) {
        // Only an activity has a current focus to take the window token from, so any other Context
        // does nothing.
        if (!(c instanceof Activity)) return;
        View focus = ((Activity) c).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static boolean isStringEmpty(String s) {
        // Also counts blank strings and the literal text "null" as empty. " null" with spaces is
        // not counted as empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static void shake(View view) {
        // Moves the view 8 dp along X over 500 ms. CycleInterpolator(4) turns that into four
        // swings back and forth around the start.
        TranslateAnimation shake = new TranslateAnimation(0, dip2px(8), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static long getStringToDate(String date, String pattern) {
        try {
            // Returns epoch milliseconds, or 0 when the text does not match the pattern.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Saves the picture at url to the gallery, off the main thread. */
    public static void saveImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // submit().get() blocks until Glide has the file, which is why this runs on a
                    // new thread.
                    File file = Glide.with(context).asFile().load(url).submit().get();
                    // A null result means the gallery insert failed, so no toast is shown.
                    if (MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null) == null) return;
                    // The toast is posted to the main looper because this code runs on the worker
                    // thread.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已保存到相册", Toast.LENGTH_SHORT);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        }).start();
    }

    public static boolean isLoginTop() {
        return isTop("LoginActivity");
    }

    public static boolean isProductDetailTop() {
        return isTop("ProductDetailsActivity");
    }

    /**
     * Compares only the simple class name, so a class with that name in any package matches.
     */
    private static boolean isTop(String simpleName) {
        return top != null && top.getClass().getSimpleName().equals(simpleName);
    }

    public static boolean isAppForeground() {
        return started > 0;
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobileInfo() {
        // Produces "release; model; version", for example "9; SM-G960; 2.1.0", with an empty
        // version when the package lookup fails.
        return Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + getVersionName();
    }

    public static void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 0 is PERMISSION_GRANTED. Without the permission, the action becomes ACTION_DIAL, which
        // opens the dialer with the number and does not place the call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != 0) {
            intent.setAction(Intent.ACTION_DIAL);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // Returns "" when the service is missing, when there is no id, or when the permission
            // is denied.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static void runOnUIThread(Runnable r) {
        // Posts the runnable to the main looper even when called from the main thread, so it
        // always runs later, never inline.
        MAIN.post(r);
    }
}
