package com.dorrolix.zhubao.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Screens opened from intents, fresh users, texts, rows, dialogs and toasts. */
abstract class AccountTestBase extends ApiTestBase {
    private static int nextMobile = 1000;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A mobile no user has yet. */
    static String freshMobile() {
        String m;
        do m = "1372000" + (nextMobile++); while (user("phone", m) != null);
        return m;
    }

    static JsonObject user(String key, String value) {
        for (JsonObject o : server.store().table("users")) if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        return null;
    }

    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static Intent started(Activity from, Class<?> type) {
        Intent n = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), n == null ? null : n.getComponent().getClassName());
        return n;
    }

    /** Destroys what the test opened, so no screen of it stays on the event bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                c.destroy();
            } catch (Throwable ignored) {
                // already gone
            }
        }
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment the activity's pager shows at this position, once it has a view. */
    static View page(FragmentActivity a, int position) throws Exception {
        ((android.support.v4.view.ViewPager) a.findViewById(com.dorrolix.zhubao.R.id.vp)).setCurrentItem(position, false);
        settle(50);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getUserVisibleHint()) return f.getView();
        throw new AssertionError("no page " + position);
    }

    static List<?> data(View root) {
        return data((RecyclerView) root.findViewById(com.dorrolix.zhubao.R.id.rcv));
    }

    /** The laid-out row at the adapter position. */
    static View row(View root, int position) {
        return row((RecyclerView) root.findViewById(com.dorrolix.zhubao.R.id.rcv), position);
    }

    /** Clicks the view showing this text, or the nearest parent that takes clicks. */
    static void click(View root, String label) {
        View v = find(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clicks the view showing this text in the dialog shown last. */
    static void clickInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.getWindow().getDecorView(), label);
    }

}
