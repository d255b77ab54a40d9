/*
 * Drives the sign-in and settings screens under Robolectric and checks both what they show and
 * what ends up in the local preference store and the test server's store. Each test sets up its
 * own cleared or signed-in state, clicks views by id, confirms dialogs by button text, and waits
 * for a toast or a view change before asserting. Sign-out is checked as a partial wipe: the
 * session keys must read back empty, while the last mobile, the switch index and the first-run and
 * guide flags must remain.
 */
package com.dorrolix.zhubao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.order.MyAddressListActivity;
import com.dorrolix.zhubao.activity.user.PersonalInfoActivity;
import com.dorrolix.zhubao.activity.user.SettingActivity;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Empty sign-in fields, a refused session on a screen, sign out, settings. */
public class SettingsTest extends AccountTestBase {

    /**
     * Reads through the same CoolSPUtil store the screens write to, so assertions see exactly what
     * was persisted; the sign-out test expects a cleared key to read back as the empty string.
     */
    private static String pref(String key) {
        return CoolSPUtil.getDataFromLoacl(Utils.getContext(), key);
    }

    @Test
    public void signInRefusesEmptyFieldsWithoutAsking() throws Exception {
        // Clears the stored preferences first so a leftover session or remembered mobile from an
        // earlier test cannot pre-fill the form or let a check pass.
        CoolSPUtil.clearDataFromLoacl(Utils.getContext());
        LoginActivity a = open(LoginActivity.class, new Intent());
        // The send-code button and the submit button are both tried with an empty mobile field,
        // and each must stop at the same validation toast.
        toast("请输入正确的手机号", () -> a.findViewById(R.id.tv_send_code).performClick());
        toast("请输入正确的手机号", () -> a.findViewById(R.id.btn_commit).performClick());
        String mobile = freshMobile();
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        // With a mobile entered but no code, submit must still stop locally with its own toast.
        toast("请输入验证码", () -> a.findViewById(R.id.btn_commit).performClick());
        // Gives any stray request 200 ms to reach the server before checking that none did: no
        // code is stored for the number, no user exists with it and no user id was kept.
        settle(200);
        assertNull(server.store().code(mobile));
        assertNull(user("phone", mobile));
        assertEquals("", HttpUtils.getUserId());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRefusedSessionOnAnyScreenOpensLoginAndClosesIt() throws Exception {
        signIn(freshMobile());
        // Overwrites the secondary token with a value the server should not accept, so the
        // settings screen's first authenticated request is refused.
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "token2", "expired");
        SettingActivity a = open(SettingActivity.class, new Intent());
        // The refusal must surface as a toast, then the settings screen must start login and be
        // finishing.
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void signOutClearsTheSessionButKeepsTheMobileAndTheSwitch() throws Exception {
        String mobile = freshMobile();
        signIn(mobile);
        // Seeds two preferences before sign-out: SWITCH_INDEX must survive it, while is_live_float
        // must come back empty.
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "SWITCH_INDEX", "2");
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "is_live_float", "true");
        SettingActivity a = open(SettingActivity.class, new Intent());
        a.findViewById(R.id.tv_logout).performClick();
        // Cancelling the confirm dialog must change nothing: the current user id still resolves to
        // the same phone, and no screen was started.
        clickInDialog("取消");
        assertEquals(mobile, s(user("id", HttpUtils.getUserId()), "phone"));
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tv_logout).performClick();
        clickInDialog("确定");
        Intent login = started(a, LoginActivity.class);
        // Exact equality, so the login intent must carry NEW_TASK and CLEAR_TASK together and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(a.isFinishing());
        // Each session key must read back empty; the key is passed as the assertion message so a
        // failure names it.
        for (String key : new String[]{"uid", "token", "token2", "user", "is_live_float"}) assertEquals(key, "", pref(key));
        assertEquals(mobile, pref("login_mobile"));
        assertEquals("2", pref("SWITCH_INDEX"));
        // After sign-out, the first-run flag in the CoolSPUtil store and the guide flag in the
        // spXML preferences are both expected to be set.
        assertEquals("true", pref("firstin"));
        assertTrue(Utils.getContext().getSharedPreferences("spXML", 0).getBoolean("is_guide_shown", false));
        // the login screen offers the kept number
        assertEquals(mobile, text(open(LoginActivity.class, login), R.id.et_mobile));
    }

    @Test
    public void settingsShowTheProfileClearTheCacheAndKeepTheFloatSwitch() throws Exception {
        signIn("13800000001");
        // Stores a cached profile with a different nickname, so the wait below shows the screen
        // replacing it with the nickname of the signed-in user.
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "user", "{\"petname\":\"旧名\"}");
        File cached = new File(Utils.getContext().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 3 × 1024 = 3072 bytes into the cache directory; the screen must label this
            // 3.00KB, and after clearing it must show 0.00MB.
            out.write(new byte[3 * 1024]);
        }
        SettingActivity a = open(SettingActivity.class, new Intent());
        assertEquals("3.00KB", text(a, R.id.tv_storage));
        waitFor(() -> text(a, R.id.tv_nick_name).equals("昵称：翡翠小白"));

        a.findViewById(R.id.rl_cache).performClick();
        clickInDialog("确定");
        // Advances the main looper by 2.1 seconds so any delayed step of the clear has run before
        // the toast, the label and the file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00MB", text(a, R.id.tv_storage));
        assertFalse(cached.exists());

        SwitchButton sw = a.findViewById(R.id.sw_live);
        assertEquals(HttpUtils.isLiveFloat(), sw.isChecked());
        // The array is filled before the loop, so it holds the opposite of the starting state and
        // then the starting state. After each toggle the switch, the is_live_float preference and
        // HttpUtils.isLiveFloat must agree, and the second pass leaves the setting where it began.
        for (boolean on : new boolean[]{!sw.isChecked(), sw.isChecked()}) {
            sw.toggle();
            // Waits 400 ms so the toggle can be saved before the three reads.
            settle(400);
            assertEquals(on, sw.isChecked());
            assertEquals(String.valueOf(on), pref("is_live_float"));
            assertEquals(on, HttpUtils.isLiveFloat());
        }

        a.findViewById(R.id.tv_address).performClick();
        started(a, MyAddressListActivity.class);
        a.findViewById(R.id.ll_info).performClick();
        started(a, PersonalInfoActivity.class);
        a.findViewById(R.id.tv_advice).performClick();
        // The feedback entry starts a chat intent whose data URI carries the chat title as a query
        // parameter.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("玩转客服", chat.getData().getQueryParameter("title"));
    }
}
