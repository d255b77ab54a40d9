package com.dorrolix.zhubao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.ApiAddress;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
        long end = System.currentTimeMillis() + 10000;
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
        Robolectric.buildActivity(entry, sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token")).setup();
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
