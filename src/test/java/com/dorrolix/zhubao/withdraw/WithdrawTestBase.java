package com.dorrolix.zhubao.withdraw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.ui.view.MyPayPasswordView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Fresh users with cards and a withdrawal password on the stand-in; screens, fragments, dialogs. */
abstract class WithdrawTestBase extends ApiTestBase {
    static final String PWD = "135792";
    private static int nextId = 9160000;
    /** The app keeps the password state in statics; each test starts as a freshly started app. */
    @Before
    public void resetStatics() {
        WithdrawConst.pwd = "false";
        WithdrawConst.PWD_STATE = false;
        WithdrawConst.WITHDRAW_PWD_COUNT = 5;
        ShadowToast.reset();
    }

    /** Signs in a new user with this balance and stand-in password (null: none set); returns its id. */
    static String freshUser(double balance, String password) {
        String mobile = "1396" + (1000000 + new Random().nextInt(8999999));
        String uid = signIn(mobile);
        user(uid).addProperty("balance", balance);
        if (password != null) user(uid).addProperty("_cashPwd", password);
        return uid;
    }

    static JsonObject user(String uid) {
        return server.store().user(uid);
    }

    /** Adds a withdrawal account (type 1 Alipay, 2 bank) for the user on the stand-in. */
    static JsonObject card(String uid, String type, String account, String bank) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++nextId));
        c.addProperty("_uid", uid);
        c.addProperty("userId", uid);
        c.addProperty("type", type);
        c.addProperty("account", account);
        c.addProperty("bankName", bank);
        c.addProperty("cardUsername", "王小明");
        c.addProperty("createTime", "2024-05-06 10:00:00");
        server.store().table("cards").add(c);
        return c;
    }

    static List<JsonObject> rows(String table, String uid) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : server.store().table(table)) if (uid.equals(o.get("_uid").getAsString())) r.add(o);
        return r;
    }

    /** Pauses and resumes the screen, as when the user comes back to it. */
    void comeBack(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().resume();
    }

    /** The added fragment of this class, searched through child fragment managers. */
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        return frag(a.getSupportFragmentManager(), type);
    }

    /** The first view under root whose text contains this text. */
    static View textContaining(View root, String text) {
        return first(root, v -> v instanceof TextView && text(v).contains(text));
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for a shown dialog that holds this text. */
    static Dialog dialogWith(final String s) throws Exception {
        waitFor(() -> later() && dialog() != null && textContaining(dialog().getWindow().getDecorView(), s) != null);
        return dialog();
    }

    /** Clicks the view whose text contains this text, or the nearest parent that takes clicks. */
    static void clickContaining(View root, String label) {
        clickNearest(textContaining(root, label));
    }

    /** Taps the first password field under root (the dialog's or a page's) and types the six figures. */
    static void password(View root, String pwd) {
        MyPayPasswordView v = find(root, MyPayPasswordView.class);
        v.requestFocus();
        Context c = v.getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        shadowOf((Activity) c).setCurrentFocus(v);
        v.setText(pwd);
    }

    /** Types the six figures into the password dialog shown last. */
    static void dialogPassword(String pwd) throws Exception {
        waitFor(() -> dialog() != null && find(dialog().getWindow().getDecorView(), MyPayPasswordView.class) != null);
        password(dialog().getWindow().getDecorView(), pwd);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Clicks the laid-out row at the adapter position. */
    static void clickRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Moves the main looper's clock on, so that the screens' delayed posts run. */
    static boolean later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
