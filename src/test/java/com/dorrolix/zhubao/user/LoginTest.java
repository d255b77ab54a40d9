/*
 * Robolectric tests for sign-in. A session without stored data leads to the login screen with a
 * "请重新登录" toast. A wrong SMS code is refused and the right one signs in. Login trouble sent from
 * the login screen is stored as feedback with the device info. The tests wait on toasts and then
 * check the stored user id, token and feedback rows.
 */
package com.dorrolix.zhubao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.util.Utils;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.util.http.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class LoginTest extends ApiTestBase {

    /**
     * Builds a wait condition that holds once the latest toast is exactly text.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void aRefusedSessionOpensTheLoginScreen() throws Exception {
        // Clearing local data removes the stored session, so opening the main screen must start
        // the login screen.
        CoolSPUtil.clearDataFromLoacl(Utils.getContext());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so repeated polling does not lose it.
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSignsIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String mobile = "13911112222";
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        activity.findViewById(R.id.tv_send_code).performClick();
        waitFor(toast("验证码已发送"));
        // The real code is read from the server store for this number.
        String code = server.store().code(mobile);

        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any toast after the send-code one, since the refusal toast has no
                // fixed text.
                return ShadowToast.getTextOfLatestToast() != null && !"验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refused attempt leaves no user id and keeps the screen open.
        assertEquals("", HttpUtils.getUserId());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_commit).performClick();
        waitFor(toast("登录成功"));
        assertTrue(activity.isFinishing());
        // After the right code, the stored user id is the one the server maps to the current
        // token.
        assertEquals(server.store().tokens().get(HttpUtils.getToken()), HttpUtils.getUserId());
    }

    @Test
    public void troubleSigningInIsSentFromTheLoginScreenAndStored() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_feedback).performClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_account)).setText("13911114444");
        ((EditText) dialog.findViewById(R.id.et_content)).setText("收不到验证码");
        // The feedback dialog's positive button sends the account and text.
        toast("提交成功", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        List<JsonObject> feedbacks = server.store().table("feedbacks");
        JsonObject saved = feedbacks.get(feedbacks.size() - 1);
        assertEquals("13911114444", saved.get("account").getAsString());
        assertEquals("收不到验证码", saved.get("content").getAsString());
        // The newest feedback row must also hold the device info string from Utils.getMobileInfo.
        assertEquals(Utils.getMobileInfo(), saved.get("deviceInfo").getAsString());
    }
}
