// Stand-in for com.njcool.lzccommon (the maker's common library, not served): toast, money, keyboard, clipboard helpers.
package com.njcool.lzccommon.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoolPublicMethod {
    public static void Toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Two decimals, e.g. 12.5 gives "12.50"; text that is no number comes back as it is. */
    public static String getMoney(double money) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(money);
    }

    public static String getMoney(String money) {
        try {
            return getMoney(Double.parseDouble(money.trim()));
        } catch (Exception e) {
            return money == null ? "" : money;
        }
    }

    /** Closes the library's own progress dialog; the code never opens one (it shows its own), so nothing is open here. */
    public static void hideProgressDialog() {
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hintKbTwo(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void copy(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /** True when the "yyyy-MM-dd" date is today or earlier. */
    public static boolean checkBirthDay(String birthday) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = sdf.parse(birthday);
            return !date.after(sdf.parse(sdf.format(new Date())));
        } catch (Exception e) {
            return false;
        }
    }
}
