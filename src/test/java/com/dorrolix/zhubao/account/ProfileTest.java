/*
 * Edits the profile screen field by field and checks the matching field of the user's row in the
 * server's store after each save. wheels collects a dialog's NumberPickers in depth-first order,
 * pick sets them in that order and confirms, and profile opens the screen and waits until the
 * mobile and the title row are shown. Each test signs in with a fresh number, so the nickname and
 * title limits start unused. The phone test walks the two views of the change-phone screen: the
 * number is validated, a code is sent and only a correct code for an unowned number changes the
 * stored phone.
 */
package com.dorrolix.zhubao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.ChangePhoneActivity;
import com.dorrolix.zhubao.activity.user.InputTextActivity;
import com.dorrolix.zhubao.activity.user.PersonalInfoActivity;
import com.dorrolix.zhubao.util.Utils;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.photo.com.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The profile and its edits, changing the bound phone. */
public class ProfileTest extends AccountTestBase {

    /**
     * Depth-first order fixes each wheel's index for pick; the walk does not descend into a
     * NumberPicker.
     */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> into) {
        if (root instanceof NumberPicker) into.add((NumberPicker) root);
        else if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), into);
        return into;
    }

    /** Sets the wheels of the picker dialog shown last and confirms. */
    private static void pick(int... values) {
        List<NumberPicker> w = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<NumberPicker>());
        // Values map to wheels by index; extra values throw, and missing ones leave the later
        // wheels as they were.
        for (int i = 0; i < values.length; i++) w.get(i).setValue(values[i]);
        clickInDialog("确定");
    }

    private PersonalInfoActivity profile(String mobile) throws Exception {
        PersonalInfoActivity a = open(PersonalInfoActivity.class, new Intent());
        waitFor(() -> text(a, R.id.tv_mobile).equals(mobile) && a.findViewById(R.id.ll_level).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void profileEditsAreSavedOnTheStandIn() throws Exception {
        String mobile = freshMobile();
        // u is the row held by the store, so later reads of it show what the server has saved.
        JsonObject u = user("id", signIn(mobile));
        PersonalInfoActivity a = profile(mobile);
        assertEquals(s(u, "petname"), text(a, R.id.tv_name));

        a.findViewById(R.id.ll_gender).performClick();
        clickInDialog("女");
        waitFor(() -> "女".equals(s(u, "sex")));

        a.findViewById(R.id.ll_birthday).performClick();
        // Wheel values 1995, 6, 15 are saved as "1995-06-15".
        pick(1995, 6, 15);
        waitFor(() -> "1995-06-15".equals(s(u, "birthday")));
        assertEquals("1995-06-15", text(a, R.id.tv_birthday));
        a.findViewById(R.id.ll_birthday).performClick();
        // A future date is refused with a toast, and the label keeps the earlier date.
        toast("不能选择未来时间哦~", () -> pick(2099, 1, 1));
        assertEquals("1995-06-15", text(a, R.id.tv_birthday));

        a.findViewById(R.id.ll_area).performClick();
        // These are wheel positions, not names; 2, 0, 2 must produce the checked area text.
        pick(2, 0, 2);
        waitFor(() -> "广东省 广州市 天河区".equals(s(u, "site")));
        assertEquals("广东省 广州市 天河区", text(a, R.id.tv_area));

        a.findViewById(R.id.ll_level).performClick();
        // Changing the title goes through two confirm dialogs in a row.
        clickInDialog("确定");
        clickInDialog("确定");
        waitFor(() -> "玉石爱好者".equals(s(u, "gradeTitle")));
        assertEquals("1", s(u, "gradeTitleId"));
        // the other fields went along unchanged
        assertEquals("女", s(u, "sex"));
        assertEquals(mobile, s(u, "phone"));
        // A second title change right away is refused by the three-day rule.
        toast("头衔三天内只能修改一次哦", () -> a.findViewById(R.id.ll_level).performClick());

        a.findViewById(R.id.ll_avatar).performClick();
        clickInDialog("从相册选择");
        Intent pickPhoto = started(a, PhotoPickerActivity.class);
        File photo = new File(Utils.getContext().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The screen reads the picked file from the CAMEAR_PATH extra; the upload must leave an
        // imgurl under /files/ ending in .png.
        shadowOf(a).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        waitFor(() -> s(u, "imgurl").contains("/files/"));
        assertTrue(s(u, "imgurl").endsWith(".png"));

        a.findViewById(R.id.ll_mobile).performClick();
        started(a, ChangePhoneActivity.class);
    }

    @Test
    public void theNicknameGoesThroughTheTextScreenOnceInHalfAYear() throws Exception {
        String mobile = freshMobile();
        JsonObject u = user("id", signIn(mobile));
        PersonalInfoActivity a = profile(mobile);
        a.findViewById(R.id.ll_nickname).performClick();
        Intent edit = started(a, InputTextActivity.class);
        // The nickname editor is capped at 7 characters.
        assertEquals(7, edit.getIntExtra("length", 0));

        InputTextActivity input = open(InputTextActivity.class, edit);
        assertEquals("最多输入7位字符", text(input, R.id.tv_info));
        toast("未输入任何内容", () -> input.findViewById(R.id.tv_action).performClick());
        EditText et = input.findViewById(R.id.et_input);
        et.setText("翠 玉 人 家 123456");
        // The input keeps only the first 7 characters: "翠 玉 人 家" is four characters plus three
        // spaces, so "123456" is dropped.
        assertEquals("翠 玉 人 家", et.getText().toString());
        input.findViewById(R.id.tv_action).performClick();
        clickInDialog("取消");
        assertTrue(input.isFinishing());
        // Cancelling finishes the editor with no result intent.
        assertNull(shadowOf(input).getResultIntent());

        InputTextActivity again = open(InputTextActivity.class, edit);
        ((EditText) again.findViewById(R.id.et_input)).setText(" 翠玉 人家");
        again.findViewById(R.id.tv_action).performClick();
        clickInDialog("确定");
        assertTrue(again.isFinishing());
        // The two activities were built separately, so the editor's result is handed to the
        // profile screen by hand, using the original request intent.
        shadowOf(a).receiveResult(edit, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("翠玉人家", text(a, R.id.tv_name));
        waitFor(() -> "翠玉人家".equals(s(u, "petname")));
        toast("昵称半年内只能修改一次哦", () -> a.findViewById(R.id.ll_nickname).performClick());

        // the stand-in keeps the rule on a fresh screen too
        PersonalInfoActivity later = profile(mobile);
        toast("昵称半年内只能修改一次哦", () -> later.findViewById(R.id.ll_nickname).performClick());
        // After the refusal, no editor is started.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void changingThePhoneChecksTheCodeFirst() throws Exception {
        String mobile = freshMobile();
        JsonObject u = user("id", signIn(mobile));
        ChangePhoneActivity a = open(ChangePhoneActivity.class, new Intent());
        assertEquals("修改手机号", text(a, R.id.cool_top_title));
        EditText phone = a.findViewById(R.id.et_phone);
        phone.setText("12345");
        toast("请输入正确的手机号码", () -> a.findViewById(R.id.tv_next).performClick());
        // A malformed number is rejected before any request, so the store holds no code for it.
        assertNull(server.store().code("12345"));

        // a number another user has
        phone.setText("13800000002");
        // The code is sent even though another user owns the number; ownership is checked only
        // when confirming.
        toast("验证码发送成功", () -> a.findViewById(R.id.tv_next).performClick());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_code).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linear_mobile).getVisibility());
        assertEquals("13800000002", text(a, R.id.tv_phone));
        assertEquals("验证手机号", text(a, R.id.cool_top_title));
        // The send-code button is disabled right after a code is sent.
        assertFalse(a.findViewById(R.id.tv_send_code).isEnabled());
        EditText code = a.findViewById(R.id.et_code);
        toast("请输入验证码", () -> a.findViewById(R.id.tv_confirm).performClick());
        code.setText(server.store().code("13800000002"));
        toast("该手机号已被使用", () -> a.findViewById(R.id.tv_confirm).performClick());
        // The refused change leaves the stored phone untouched.
        assertEquals(mobile, s(u, "phone"));

        String next = freshMobile();
        phone.setText(next);
        // Typing a new number and resending issues a code for it and updates the shown number.
        a.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> server.store().code(next) != null && text(a, R.id.tv_phone).equals(next));
        String sent = server.store().code(next);
        // Chooses a code certain to differ from the one sent: "111111" if "000000" was issued,
        // else "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        toast("验证码不正确", () -> a.findViewById(R.id.tv_confirm).performClick());
        assertEquals(mobile, s(u, "phone"));
        code.setText(sent);
        toast("修改成功", () -> a.findViewById(R.id.tv_confirm).performClick());
        assertTrue(a.isFinishing());
        // Success finishes the screen and moves the user's phone to the new number.
        assertEquals(next, s(u, "phone"));
        assertNotNull(user("phone", next));
    }
}
