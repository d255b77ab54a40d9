package com.dorrolix.zhubao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.ApiAddress;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import apistub.ApiServer;

/** Tests run the app's own code against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    protected static ApiServer server;

    /** Each test class gets a stand-in fresh from its seed, so no class sees another's changes. */
    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0);
        System.setProperty(ApiAddress.PROPERTY, server.baseUrl());
        System.setProperty(ApiAddress.SOCKET_PROPERTY, server.wsUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * ButterKnife ignores bound clicks until a message it posts re-enables them; a test that ends
     * before that message runs would leave them off for the next one.
     */
    @Before
    public void enableBoundClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper, where HTTP callbacks arrive, until done holds (checked while the stand-in writes nothing). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!holds(done)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holds(Callable<Boolean> done) throws Exception {
        synchronized (server == null ? ApiTestBase.class : server.store()) {
            return done.call();
        }
    }

    /** Runs the main looper for a while, so that replies in flight arrive. */
    public static void settle(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The adapter data a list shows, empty before it has an adapter. */
    public static List<?> data(RecyclerView rv) {
        return rv.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData() : new ArrayList<>();
    }

    /** The laid-out row at the adapter position. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the action and waits for the toast it leads to. */
    public static void toast(String expected, Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Plays WeChat's part: its answer reaches the app's entry screen in the intent that the SDK's own
     * sender builds, with the token WeChat adds.
     */
    public static void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Utils.getContext().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(Utils.getContext(), args);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        open(entry, sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
    }

    /** The screens a test opened; each is destroyed after it, so none stays on the event bus. */
    protected static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen the activity started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    public static Intent started(Activity from, Class<?> type) {
        Intent n = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), n == null ? null : n.getComponent().getClassName());
        return n;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (Throwable ignored) {
                // already gone
            }
        }
        opened.clear();
    }

    /** The first view under root, depth first, that passes the test. */
    public static View first(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View v = first(((ViewGroup) root).getChildAt(i), test);
            if (v != null) return v;
        }
        return null;
    }

    /** The first view under root showing this text. */
    public static View text(View root, String text) {
        return first(root, v -> v instanceof TextView && text.equals(text(v)));
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Clicks the view showing this text, or the nearest parent that takes clicks. */
    public static void click(View root, String label) {
        clickNearest(text(root, label));
    }

    /** Clicks the view, or its nearest parent that takes clicks. */
    public static void clickNearest(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clicks the view showing this text in the dialog shown last. */
    public static void clickInDialog(String label) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** The first view of this type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    /** The first list under root. */
    public static RecyclerView list(View root) {
        return find(root, RecyclerView.class);
    }

    /** The added fragment of this class, searched through child fragment managers. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T frag(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T in = f.isAdded() ? frag(f.getChildFragmentManager(), type) : null;
            if (in != null) return in;
        }
        return null;
    }

    /** A field of a stand-in record as text, null where it is missing. */
    public static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static int nextId = 9140000;

    /** A copy of a seed record for the user, with a new id and the given field changes (null drops one). */
    public static JsonObject copy(String table, String seedId, String uid, Object... changes) {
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

    /** Signs in on the stand-in and stores what the login screen stores. Returns the user id. */
    protected static String signIn(String mobile) {
        JsonObject r = server.store().signIn(mobile);
        for (String key : new String[]{"uid", "token", "token2"}) {
            CoolSPUtil.insertDataToLoacl(Utils.getContext(), key, r.get(key).getAsString());
        }
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "user", r.get("user").toString());
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "login_mobile", mobile);
        return r.get("uid").getAsString();
    }
}
