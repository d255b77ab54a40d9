/*
 * Exercises the shared HTTP helper against the test server. setUp installs an OkHttp client whose
 * interceptor records each outgoing request in sent, and registers this test on the default
 * EventBus so posted MyBusEvent codes collect in events. The callback appends every parsed reply
 * to results. tearDown unregisters and points ApiAddress.PROPERTY back at the test server, undoing
 * the unreachable address one test sets. The tests cover parameter rewriting, expired-session
 * handling, cached replay on failure, and how HttpResult derives its status.
 */
package com.dorrolix.zhubao.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.ApiAddress;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** The rules HttpUtils and MyCacheCallback apply to every request and reply. */
public class HttpLayerTest extends ApiTestBase {
    /**
     * Holds requests in the order the client sends them. The first test reads index 0 as the GET
     * and index 1 as the POST, so it assumes they leave in call order.
     */
    private final List<Request> sent = new ArrayList<>();
    private final List<HttpResult> results = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();

    private final MyHttpCallback callback = new MyHttpCallback() {
        @Override
        public void onResponse(HttpResult result) {
            results.add(result);
        }
    };

    @Subscribe
    public void onEvent(MyBusEvent event) {
        events.add(event.event);
    }

    @Before
    public void setUp() {
        // The client is derived from ApiAddress.client(), so its other settings are kept and only
        // the recording interceptor is added; it must be installed before any request the test
        // makes.
        OkHttpUtils.initClient(ApiAddress.client().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                sent.add(chain.request());
                return chain.proceed(chain.request());
            }
        }).build());
        // Registration is what makes the @Subscribe method receive events; tearDown must undo it,
        // or later tests would still feed this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.setProperty(ApiAddress.PROPERTY, server.baseUrl());
    }

    /**
     * The condition becomes true once at least count replies have arrived; using >= means an extra
     * reply cannot stall the wait.
     */
    private Callable<Boolean> replies(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() >= count;
            }
        };
    }

    @Test
    public void userIdGoesOutUnderFourNamesWithTheTokenAndEmptyValuesAreDropped() throws Exception {
        String uid = signIn("13900000101");
        Map<String, String> params = new HashMap<>();
        params.put("state", "1");
        // An empty value and a null value are passed on purpose: both must be missing from the GET
        // query and from the POST body.
        params.put("type", "");
        params.put("name", null);
        HttpUtils.get("coupon/getMyCoupons.action", params, callback);
        HttpUtils.post("coupon/getMyCoupons.action", params, callback);
        waitFor(replies(2));

        Request get = sent.get(0);
        // The signed-in user id must go out under each of the four parameter names.
        for (String name : new String[]{"userid", "userId", "user_id", "memberNo"}) {
            assertEquals(uid, get.url().queryParameter(name));
        }
        assertEquals("1", get.url().queryParameter("state"));
        assertFalse(get.url().queryParameterNames().contains("type"));
        assertFalse(get.url().queryParameterNames().contains("name"));
        // size=35 is expected even though the caller never passed it.
        assertEquals("35", get.url().queryParameter("size"));
        assertEquals(HttpUtils.getToken(), get.header("token"));
        assertTrue(get.header("User-Agent").startsWith("Android "));
        // The form body is written into an okio buffer so its encoded text can be searched.
        okio.Buffer form = new okio.Buffer();
        sent.get(1).body().writeTo(form);
        String body = form.readUtf8();
        assertTrue(body, body.contains("memberNo=" + uid) && body.contains("state=1") && !body.contains("type="));
        assertTrue(results.get(0).status && results.get(1).status);
    }

    @Test
    public void anExpiredSessionPostsEvent3AndSkipsTheCallbackUnlessLoginIsOnTop() throws Exception {
        // Clearing local storage drops the session. The reply must then post EXIT_ALL_ACTIVITY and
        // never reach the callback.
        CoolSPUtil.clearDataFromLoacl(Utils.getContext());
        HttpUtils.get("coupon/getMyCoupons.action", null, callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(MyBusEvent.EXIT_ALL_ACTIVITY);
            }
        });
        assertTrue(results.isEmpty());

        events.clear();
        // With LoginActivity in front, neither the event nor the callback may fire. The test
        // settles for a fixed second because it is waiting for something not to happen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        HttpUtils.get("coupon/getMyCoupons.action", null, callback);
        settle(1000);
        assertFalse(events.contains(MyBusEvent.EXIT_ALL_ACTIVITY));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aFailedCachedRequestReplaysTheLastBodyAndAnUncachedOneReportsTheError() throws Exception {
        signIn("13900000102");
        // The fourth argument asks for caching; this first successful reply becomes the body that
        // is replayed later.
        HttpUtils.get("coupon/getMyCoupons.action", null, callback, true);
        waitFor(replies(1));
        assertTrue(results.get(0).status);

        // Nothing is expected to listen on port 1 of the loopback address, so both following
        // requests fail.
        System.setProperty(ApiAddress.PROPERTY, "http://127.0.0.1:1/");
        HttpUtils.get("coupon/getMyCoupons.action", null, callback, true);
        HttpUtils.get("coupon/getMyCoupons.action", null, callback);
        waitFor(replies(3));
        // The two failing replies can arrive in either order, so they are told apart by status.
        HttpResult cached = results.get(1).status ? results.get(1) : results.get(2);
        HttpResult failed = results.get(1).status ? results.get(2) : results.get(1);
        // The cached request must replay exactly the first reply's text, while the uncached one
        // reports failure with no object.
        assertEquals(results.get(0).toString(), cached.toString());
        assertFalse(failed.status);
        assertNull(failed.object);
    }

    @Test
    public void statusComesFromResultCodeOne() {
        // Status is true only when resultCode is "1". The message comes from errorMessage, and
        // text that is not JSON gives a false status and a null object.
        assertTrue(new HttpResult("{\"resultCode\":\"1\"}").status);
        assertFalse(new HttpResult("{\"resultCode\":\"0\",\"errorMessage\":\"no\"}").status);
        assertEquals("no", new HttpResult("{\"resultCode\":\"0\",\"errorMessage\":\"no\"}").message);
        assertFalse(new HttpResult("{\"errorMessage\":\"\"}").status);
        HttpResult broken = new HttpResult("<html>");
        assertFalse(broken.status);
        assertNull(broken.object);
    }
}
