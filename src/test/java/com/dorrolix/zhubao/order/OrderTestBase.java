package com.dorrolix.zhubao.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Fresh users with copied seed records, screens opened from intents, texts, rows and dialogs. */
abstract class OrderTestBase extends ApiTestBase {
    private static int nextId = 9140000;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Signs in a user nobody has used yet; returns its id. */
    static String freshUser() {
        String mobile;
        do mobile = "1391" + (1000000 + new Random().nextInt(8999999)); while (has("users", "phone", mobile));
        return signIn(mobile);
    }

    static boolean has(String table, String key, String value) {
        for (JsonObject o : server.store().table(table)) if (o.has(key) && value.equals(o.get(key).getAsString())) return true;
        return false;
    }

    /** A copy of a seed record for the user, with a new id and the given field changes (null drops one). */
    static JsonObject copy(String table, String seedId, String uid, Object... changes) {
        JsonObject o = server.store().find(table, seedId).deepCopy();
        String id;
        do id = String.valueOf(++nextId); while (server.store().find(table, id) != null);
        o.addProperty("id", id);
        o.addProperty("_uid", uid);
        if (o.has("userid")) o.addProperty("userid", uid);
        if (o.has("code")) o.addProperty("code", "T" + id);
        for (int i = 0; i < changes.length; i += 2) {
            Object v = changes[i + 1];
            if (v == null) o.remove((String) changes[i]);
            else o.add((String) changes[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        server.store().table(table).add(o);
        return o;
    }

    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) ? null : o.get(key).getAsString();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen the activity started last, checking its class. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent n = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), n == null ? null : n.getComponent().getClassName());
        return open(type, n);
    }

    static Intent started(Activity from, Class<?> type) {
        Intent n = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), n == null ? null : n.getComponent().getClassName());
        return n;
    }

    /**
     * Butterknife's click guard is static and re-armed by a message on the main looper; a test that
     * ends before that message runs would leave every later bound click ignored.
     */
    @Before
    public void armClicks() throws Exception {
        java.lang.reflect.Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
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

    static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView v = list(((ViewGroup) root).getChildAt(i));
            if (v != null) return v;
        }
        return null;
    }

    /** Clicks the view showing this text, or the nearest parent that takes clicks. */
    static void click(View root, String label) {
        View v = text(root, label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clicks the view showing this text in the dialog shown last. */
    static void clickInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.getWindow().getDecorView(), label);
    }

}
