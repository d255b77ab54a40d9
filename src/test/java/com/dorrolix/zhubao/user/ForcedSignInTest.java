package com.dorrolix.zhubao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.user.SettingActivity;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.util.Utils;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A class of its own: screens of other tests would stay on the event bus and get event 3 too. */
public class ForcedSignInTest extends ApiTestBase {

    @Test
    public void oneRefusedSessionWithTwoScreensOpenReachesOneLoginScreen() throws Exception {
        signIn("13911113333");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1000);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "token2", "expired");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        settle(500);

        // Each open screen starts the login screen and closes ...
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertEquals(Arrays.asList(LoginActivity.class.getName(), LoginActivity.class.getName()), started);
        assertTrue(main.isFinishing() && setting.isFinishing());
        // ... and the second start reaches the login screen the first one opened (Robolectric keeps no task).
        ActivityInfo login = main.getPackageManager().getActivityInfo(new ComponentName(main, LoginActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.launchMode);
    }
}
