/*
 * Drives the withdrawal-password screens under Robolectric against the test server's store:
 * first-time setting from the withdraw button, refusal of bad codes and of weak or mismatched
 * passwords, change with the old password, and the forgotten-password route through the SMS code.
 * The helpers smsCode and twice walk the pager pages that SetPasswordActivity and
 * ChangePwdActivity both use. smsCode must be called while the pager shows the verify page, and
 * twice while it shows the first entry page. Each test checks the screen outcome (page index,
 * toast, finishing, result code), the stored user fields _cashPwd and residueCount, and the static
 * WithdrawConst state that resetStatics restores before every test.
 */
package com.dorrolix.zhubao.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.PwdSettleActivity;
import com.dorrolix.zhubao.activity.user.SetPasswordActivity;
import com.dorrolix.zhubao.activity.user.cash.ChangePwdActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawActivity;
import com.dorrolix.zhubao.fragement.me.withdraw.InputPwdFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.SetPwdStep01Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.SetPwdStep02Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.SetPwdStep03Fragment;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.util.Utils;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Set the withdrawal password, change it (remembering the old one, or through the SMS code). */
public class PasswordTest extends WithdrawTestBase {

    /**
     * Reads the pager index, which the tests use as the step number of the multi-page flows.
     */
    static int page(Activity a) {
        return ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem();
    }

    /** Asks for the SMS code on the verify page (once) and enters it, or the given wrong one. */
    static void smsCode(android.support.v4.app.FragmentActivity a, String uid, String wrong) throws Exception {
        View v = frag(a, SetPwdStep01Fragment.class).getView();
        String mobile = user(uid).get("phone").getAsString();
        // Asks for a code only while the store has none for this mobile, so a second call after a
        // wrong code reuses the code already sent instead of pressing send again.
        if (server.store().code(mobile) == null) v.findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous, so the code is read only once the store holds one.
        waitFor(() -> server.store().code(mobile) != null);
        String code = server.store().code(mobile);
        // With wrong null the real code is typed, otherwise the given wrong one. If the wrong one
        // happens to equal the real code, 5555 is typed instead so the entry stays wrong: real
        // code 0000 and wrong 0000 gives 5555.
        type(v, R.id.et_code, wrong == null ? code : code.equals(wrong) ? "5555" : wrong);
        v.findViewById(R.id.btn_ok).performClick();
    }

    /** Enters the new password on the two entry pages. */
    static void twice(android.support.v4.app.FragmentActivity a, String first, String second) throws Exception {
        // The starting page is recorded because the first entry page is index 1 on
        // SetPasswordActivity and 2 on ChangePwdActivity, and the wait below must work on both.
        int at = page(a);
        password(frag(a, SetPwdStep02Fragment.class).getView(), first);
        // The first entry moves the pager on by itself, and the confirm fragment's view is looked
        // up only after that move.
        waitFor(() -> page(a) == at + 1);
        View confirm = frag(a, SetPwdStep03Fragment.class).getView();
        password(confirm, second);
        confirm.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void setsThePasswordBeforeTheFirstWithdrawal() throws Exception {
        // Balance 300 with no stored password, so the invite screen must report the unset state
        // before withdraw is pressed.
        String uid = freshUser(300, null);
        MyInviteBonusActivity invite = open(MyInviteBonusActivity.class, new Intent());
        // The shown balance and the saved PAY_PAS_STATE flag both arrive from asynchronous loads,
        // and pressing earlier could take the branch for a password that is already set.
        waitFor(() -> text(invite.getWindow().getDecorView(), R.id.cash_out).equals("300.00")
                && "FALSE".equals(CoolSPUtil.getDataFromLoacl(invite, "PAY_PAS_STATE", "")));
        invite.findViewById(R.id.btn_withdraw).performClick();
        WithdrawActivity w = next(invite, WithdrawActivity.class);
        // With no password set, WithdrawActivity starts SetPasswordActivity with TAG_TOP true, and
        // the test opens that intent itself.
        Intent set = started(w, SetPasswordActivity.class);
        assertTrue(set.getBooleanExtra("TAG_TOP", false));
        SetPasswordActivity s = open(SetPasswordActivity.class, set);
        assertEquals(0, page(s));
        // With TAG_TOP set, the verify page's top bar is hidden.
        assertEquals(View.GONE, frag(s, SetPwdStep01Fragment.class).getView().findViewById(R.id.top).getVisibility());

        smsCode(s, uid, null);
        waitFor(() -> page(s) == 1);
        twice(s, PWD, PWD);
        waitFor(s::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(PWD, user(uid).get("_cashPwd").getAsString());
        assertEquals(PWD, WithdrawConst.pwd);
        // The result is handed back by hand, and WithdrawActivity staying open after RESULT_OK
        // shows the withdrawal goes on instead of closing.
        shadowOf(w).receiveResult(set, Activity.RESULT_OK, null);
        assertFalse(w.isFinishing());
    }

    @Test
    public void setPasswordRefusesBadCodesAndPasswords() throws Exception {
        String uid = freshUser(0, null);
        // The unset state is saved directly because this test skips the invite screen that would
        // load it.
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "PAY_PAS_STATE", "FALSE");
        SetPasswordActivity s = open(SetPasswordActivity.class, new Intent().putExtra("TAG_TOP", true));
        View verify = frag(s, SetPwdStep01Fragment.class).getView();
        // A three-figure code is refused on the phone before any request is sent.
        type(verify, R.id.et_code, "123");
        verify.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的验证码位数！", toast());
        smsCode(s, uid, "0000");
        waitFor(() -> "验证码错误".equals(toast()));
        smsCode(s, uid, null);
        waitFor(() -> page(s) == 1);

        // a run of figures or one figure six times is refused on the phone
        for (String weak : new String[]{"123456", "987654", "888888"}) {
            // Each weak password leaves the pager on page 1, so every round of the loop types into
            // the same entry page.
            password(frag(s, SetPwdStep02Fragment.class).getView(), weak);
            dialogWith("输入的密码不能是连续或重复的").dismiss();
            assertEquals(1, page(s));
        }
        // five figures in a row among the six pass; the confirmation must match
        twice(s, "123450", "975318");
        assertEquals("两次输入密码不一致", toast());
        // Pending work is let run so the checks below would see anything stored after the
        // mismatch.
        settle(300);
        assertFalse(s.isFinishing());
        assertFalse(user(uid).has("_cashPwd"));
    }

    @Test
    public void changesThePasswordRememberingTheOldOne() throws Exception {
        String uid = freshUser(0, PWD);
        ChangePwdActivity c = open(ChangePwdActivity.class, new Intent());
        String phone = user(uid).get("phone").getAsString();
        // The account line masks the middle of the eleven-figure phone: the first three figures,
        // then everything from index 7, so 13961234567 reads 139 **** 4567.
        assertEquals(phone.substring(0, 3) + " **** " + phone.substring(7), text(c.getWindow().getDecorView(), R.id.tv_account));
        c.findViewById(R.id.btn_remember).performClick();
        // The pager moves first and the fragment and its view attach later, so all three are
        // awaited before typing.
        waitFor(() -> page(c) == 1 && frag(c, InputPwdFragment.class) != null && frag(c, InputPwdFragment.class).getView() != null);

        password(frag(c, InputPwdFragment.class).getView(), "246813");
        dialogWith("您还可以");
        // One wrong old password costs a try: residueCount falls from 5 to 4 in the store while
        // the retry dialog shows.
        assertEquals(4, user(uid).get("residueCount").getAsInt());
        clickInDialog("重试");
        password(frag(c, InputPwdFragment.class).getView(), PWD);
        waitFor(() -> page(c) == 2);
        // The right old password puts residueCount back to 5 and moves on to the new-password
        // page.
        assertEquals(5, user(uid).get("residueCount").getAsInt());

        twice(c, "258013", "258013");
        waitFor(c::isFinishing);
        // Finishing leads to PwdSettleActivity, and the new password is kept both in
        // WithdrawConst.pwd and in the store.
        started(c, PwdSettleActivity.class);
        assertEquals("258013", WithdrawConst.pwd);
        assertEquals("258013", user(uid).get("_cashPwd").getAsString());
    }

    @Test
    public void aForgottenPasswordGoesThroughTheSmsCode() throws Exception {
        String uid = freshUser(0, PWD);
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "PAY_PAS_STATE", "TRUE");
        // change screen, "forgot": the SMS code, then the new password twice
        ChangePwdActivity c = open(ChangePwdActivity.class, new Intent());
        c.findViewById(R.id.btn_forget).performClick();
        // On this screen the forget route puts the SMS verify page at index 1, so the entry pages
        // follow at 2 and 3.
        waitFor(() -> page(c) == 1 && frag(c, SetPwdStep01Fragment.class) != null && frag(c, SetPwdStep01Fragment.class).getView() != null);
        smsCode(c, uid, null);
        waitFor(() -> page(c) == 2);
        twice(c, "258013", "258013");
        waitFor(c::isFinishing);
        started(c, PwdSettleActivity.class);
        assertEquals("258013", user(uid).get("_cashPwd").getAsString());

        // a wrong old password, then "忘记密码": the reset screen sends the new password to the forget route
        ChangePwdActivity c2 = open(ChangePwdActivity.class, new Intent());
        c2.findViewById(R.id.btn_remember).performClick();
        waitFor(() -> frag(c2, InputPwdFragment.class) != null && frag(c2, InputPwdFragment.class).getView() != null);
        password(frag(c2, InputPwdFragment.class).getView(), "246813");
        dialogWith("您还可以");
        // The forget option in the wrong-password dialog sets WithdrawConst.PWD_STATE and starts
        // SetPasswordActivity, which the test opens from the started intent.
        clickInDialog("忘记密码");
        assertTrue(WithdrawConst.PWD_STATE);
        SetPasswordActivity s = open(SetPasswordActivity.class, started(c2, SetPasswordActivity.class));
        assertEquals(0, page(s));
        smsCode(s, uid, null);
        waitFor(() -> page(s) == 1);
        // Earlier toasts are cleared so the count below covers only this reset.
        ShadowToast.reset();
        twice(s, "369147", "369147");
        waitFor(() -> "369147".equals(user(uid).get("_cashPwd").getAsString()));
        waitFor(s::isFinishing);
        settle(300);
        // Exactly one toast, the success one, then PWD_STATE is cleared again, and residueCount is
        // back at 5 despite the earlier wrong try.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("设置成功", toast());
        assertFalse(WithdrawConst.PWD_STATE);
        assertEquals(5, user(uid).get("residueCount").getAsInt());
    }
}
