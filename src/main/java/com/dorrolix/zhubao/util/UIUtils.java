/*
 * Turns server codes and raw values into display text, drawables and formatted strings, and adds
 * small helpers for phone and email checks, unread badges, view enabling and MediaStore URIs. The
 * status lookups index fixed arrays directly, so callers must pass codes inside each array's
 * range. getPhoneRatio picks the supported resolution label whose width-to-height ratio is nearest
 * to the screen's.
 */
package com.dorrolix.zhubao.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.chat.PrivateChatActivity;
import com.dorrolix.zhubao.activity.chat.PrivateChatDialogActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class UIUtils {
    /**
     * Live status codes 0 to 3 index these parallel tables; 0 and 1 both map to living, 2 to
     * finished and 3 to not started.
     */
    private static final String[] liveStatus = {"直播中", "直播中", "已结束", "未开始"};
    private static final int[] liveStatusDrawables = {R.drawable.icon_live_living, R.drawable.icon_live_living, R.drawable.icon_live_finished, R.drawable.icon_live_unstarted};
    private static final int[] liveStatusBackgrounds = {R.drawable.bg_live_status_living, R.drawable.bg_live_status_living, R.drawable.bg_live_status_finished, R.drawable.bg_live_status_unstarted};
    private static final int[] homeliveStatusBackgrounds = {R.drawable.bg_home_live_status_living, R.drawable.bg_home_live_status_living, R.drawable.bg_home_live_status_finished, R.drawable.bg_home_live_status_unstarted};
    private static final int[] liveHomeStatusDrawables = {R.drawable.icon_home_playing, R.drawable.icon_home_playing, R.drawable.icon_home_finished, R.drawable.icon_home_unstarted};
    /**
     * Index 0 is empty in both order tables, so real codes start at 1.
     */
    private static final String[] orderStatus = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "退款", "已取消"};
    private static final String[] orderRefundStatus = {"", "申请退款", "退款中", "已同意退款", "已拒绝退款", "已取消退款", "已退款"};

    /**
     * Type and scope codes index these tables; in couponScopes, indices 0 and 1 both mean the
     * whole platform.
     */
    private static final String[] couponTypes = {"优惠券", "代金券", "折扣券", "满减券", "代购券"};
    private static final String[] couponScopes = {"全平台", "全平台", "仅商城", "全部直播间", "特定直播间"};

    /**
     * Each ratio is width over height of the ratioStrings entry at the same index, e.g. 1440/2560
     * = 0.5625, so both arrays must keep the same length and order.
     */
    private static final float[] ratios = {0.5625f, 0.5f, 0.4864864865f,0.4736842105f,0.4615384615f};
    private static final String[] ratioStrings = {"1440*2560", "1440*2880", "1440*2960","1440*3040","1440*3120"};

    public static String getPhoneRatio(){
        int width = Utils.getScreenWidth();
        int height = Utils.getScreenHeight();
        // Multiplying by 1f forces float division, because integer division would give 0. A
        // 1080x2340 screen gives 0.4615, which matches index 4 and returns "1440*3120".
        float ratio = width * 1f / height;
        int closest = 0;
        float minDiff = Math.abs( ratio - ratios[0]);
        // Picks the entry closest to ratio. On a tie the earlier index wins, because only a
        // strictly smaller difference replaces it.
        for (int i = 1; i < ratios.length; i++) {
            float diff = Math.abs(ratios[i] - ratio);
            if(diff<minDiff){
                minDiff = diff;
                closest = i;
            }
        }
        return ratioStrings[closest];
    }


    /**
     * There is no bounds check, so a status outside 0..3 throws ArrayIndexOutOfBoundsException;
     * the other live-status getters behave the same way.
     */
    public static String getLiveStatus(int status) {
        return liveStatus[status];
    }

    public static int getLiveStatusDrawable(int status) {
        return liveStatusDrawables[status];
    }

    public static int getLiveStatusBackground(int status) {
        return liveStatusBackgrounds[status];
    }

    public static int getHomeLiveStatusBackground(int status) {
        return homeliveStatusBackgrounds[status];
    }

    /**
     * Only the upper bound is checked: codes past the end return an empty string, while a negative
     * code still throws.
     */
    public static String getCouponType(int couponType) {
        if(couponType > couponTypes.length - 1) {
            return "";
        }
        return couponTypes[couponType];
    }

    public static String getCouponScope(int couponScope) {
        if(couponScope > couponScopes.length - 1) {
            return "";
        }
        return couponScopes[couponScope];
    }

    public static int getHomeLiveStatusDrawable(int status) {
        return liveHomeStatusDrawables[status];
    }

    public static String getOrderStatus(int status) {
        if(status > orderStatus.length - 1) {
            return "";
        }
        return orderStatus[status];
    }

    /**
     * Refund codes past the end return the unknown label instead of an empty string.
     */
    public static String getOrderRefundStatus(int status) {
        if(status > orderRefundStatus.length - 1) {
            return "未知";
        }
        return orderRefundStatus[status];
    }

    /**
     * Unknown codes, including null, are returned unchanged.
     */
    public static String getIntegralAction(String action) {
        if( "1".equals(action) ) {
            return "直播积分增加";
        } else if ( "2".equals(action) ) {
            return "邀请好友积分增加";
        } else if ( "3".equals(action) ) {
            return "购买商品积分增加";
        }
        return action;
    }

    public static String getLiveAction(String action) {
        if( "1".equals(action) ) {
            return "观看直播";
        } else if ( "2".equals(action) ) {
            return "点赞直播";
        } else if ( "3".equals(action) ) {
            return "关注主播";
        }
        return action;
    }

    /**
     * Any value other than "2" to "5", including null, falls back to the base member label;
     * getLevelRes follows the same order with drawables.
     */
    public static String getLevel(String level) {
        if("2".equals(level)) {
            return "白银会员";
        } else if ("3".equals(level)) {
            return "黄金会员";
        } else if ("4".equals(level)) {
            return "铂金会员";
        }else if ("5".equals(level)) {
            return "钻石会员";
        }
        return "翠友";
    }

    public static int getLevelRes(String level) {
        if("2".equals(level)) {
            return R.drawable.icon_silver;
        } else if ("3".equals(level)) {
            return R.drawable.icon_golden;
        } else if ("4".equals(level)) {
            return R.drawable.icon_pt;
        }else if ("5".equals(level)) {
            return R.drawable.icon_diamond;
        }
        return R.drawable.icon_common;
    }


    /**
     * Formats to two decimals, so "12.5" becomes "12.50"; null or unparsable input is caught and
     * returned unchanged. String.format uses the default locale, so the decimal separator can
     * differ between devices.
     */
    public static String getOrderMoney(String orderMonyString) {
        try {
            double v = Double.valueOf(orderMonyString);
            return String.format("%.2f", v);
        } catch (Exception e) {
            return orderMonyString;
        }
    }

    public static String getOrderMoney(double money) {
        return String.format("%.2f", money);
    }

    /**
     * A null badge returns at once. The count arrives asynchronously in the callback, and on error
     * the badge keeps its old number.
     */
    public static void setUnreadMessageNumber(final QBadgeView badgeView) {
        if (badgeView == null)
            return;
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                badgeView.setBadgeNumber(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Strips all whitespace and every "+86", then accepts any string that starts with 1 and has
     * length 11; other characters are not checked, so "1abcdefghij" passes.
     */
    public static boolean isMobile(String phoneNumber) {
        if (phoneNumber == null)
            return false;
        if (TextUtils.isEmpty(phoneNumber))
            return false;
        String regex = "\\s";
        phoneNumber = phoneNumber.replaceAll(regex, "");
        String regex2 = "\\+86";
        phoneNumber = phoneNumber.replaceAll(regex2, "");
        if (phoneNumber.startsWith("1")) {
            return phoneNumber.length() == 11;
        } else
            return false;
    }

    /**
     * Fails only on null, on empty input or when "@" is missing; no other format check is made.
     */
    public static boolean isEmail(String email){
        if (email == null)
            return false;
        if (TextUtils.isEmpty(email))
            return false;
        return email.contains("@");
    }

    /**
     * Does the same cleanup as isMobile but without validation; phoneNumber must not be null.
     */
    public static String getMobile(String phoneNumber) {
        String regex = "\\s";
        phoneNumber = phoneNumber.replaceAll(regex, "");
        String regex2 = "\\+86";
        phoneNumber = phoneNumber.replaceAll(regex2, "");
        return phoneNumber;
    }

    /**
     * Asks for at most one running task and returns true only when its top activity is one of the
     * two private chat activities or the live activity. On newer Android versions getRunningTasks
     * reports only the caller's own tasks.
     */
    public static boolean isServiceTop() {
        ActivityManager activityManager = (ActivityManager) Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        //栈顶Activity是否为聊天或直播页面
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            ComponentName currentActivity = tasksInfo.get(0).topActivity;
            if (currentActivity != null) {
                String name = currentActivity.getClassName();
                if (name.equals(PrivateChatActivity.class.getName()) || name.equals(NewLiveActivity.class.getName()) || name.equals(PrivateChatDialogActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the literal text "null" as empty, as well as null and "".
     */
    public static boolean isTextEmpty(String text) {
        if (text == null) {
            return true;
        }
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if ("null".equals(text)) {
            return true;
        }
        return false;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * disableView and enableView set the same four flags to opposite values, so each undoes the
     * other.
     */
    public static void disableView(View view) {
        view.setEnabled(false);
        view.setClickable(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    public static void enableView(View view) {
        view.setEnabled(true);
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Returns the last four characters, so "1234567890" gives "7890". Shorter strings are returned
     * whole, and input that Utils.isStringEmpty reports as empty gives "".
     */
    public static String getLastBankNo(String bankNo) {

        if (Utils.isStringEmpty(bankNo)) {
            return "";
        } else {
            int length = bankNo.length();

            if (length < 4) {
                return bankNo;
            } else {
                return bankNo.substring(length - 4);
            }
        }
    }
}
