/*
 * Walks the withdrawal flow on WithdrawActivity against the store: choosing an account, entering
 * an amount, confirming in the password dialog, then checking balance, income rows and the detail
 * screen. amountPage and withdraw are the shared steps. amountPage needs exactly one type-1 card
 * for the user, since it waits for a one-row list and clicks row 0. The other tests cover the
 * amount checks made on the phone, the countdown of wrong passwords and the lockout in
 * residueCount, and switching or adding accounts through ChooseWithdrawWayDialogActivity, whose
 * result is handed back to WithdrawActivity by hand.
 */
package com.dorrolix.zhubao.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.cash.AddAliActivity;
import com.dorrolix.zhubao.activity.user.cash.ChooseWithdrawWayDialogActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawDetailActivity;
import com.dorrolix.zhubao.fragement.me.withdraw.AliListFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.ChooseAliAccountFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.ChooseBankAccountFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawStep01Fragment;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawStep02Fragment;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Withdraw commission (way, account, amount, password). */
public class WithdrawTest extends WithdrawTestBase {

    /** Walks the withdraw screen to the amount page with the user's Alipay account chosen. */
    private WithdrawStep02Fragment amountPage(WithdrawActivity w, String account) throws Exception {
        // The first page picks the way, and the account list for that way then loads
        // asynchronously.
        frag(w, WithdrawStep01Fragment.class).getView().findViewById(R.id.rl_ali).performClick();
        waitFor(() -> frag(w, AliListFragment.class) != null && count(list(frag(w, AliListFragment.class).getView())) == 1);
        clickRow(list(frag(w, AliListFragment.class).getView()), 0);
        WithdrawStep02Fragment amount = frag(w, WithdrawStep02Fragment.class);
        assertEquals(account, text(amount.getView(), R.id.tv_ali_account));
        // Delayed work is let run so the amount page is ready before typing.
        settle(200);
        return amount;
    }

    private static void withdraw(WithdrawStep02Fragment page, String money) {
        type(page.getView(), R.id.money, money);
        page.getView().findViewById(R.id.btn_withdraw).performClick();
    }

    @Test
    public void withdrawsToTheChosenAlipayAccount() throws Exception {
        String uid = freshUser(500, PWD);
        card(uid, "1", "wxm@example.com", "支付宝");
        MyInviteBonusActivity invite = open(MyInviteBonusActivity.class, new Intent());
        // WithdrawConst.pwd reads true once the invite screen has loaded a set password, whereas
        // resetStatics starts it as false.
        waitFor(() -> text(invite.getWindow().getDecorView(), R.id.cash_out).equals("500.00") && WithdrawConst.pwd.equals("true"));
        invite.findViewById(R.id.btn_withdraw).performClick();
        WithdrawActivity w = next(invite, WithdrawActivity.class);
        // With a password set, the withdraw screen starts no set-password screen, unlike the
        // first-time case.
        assertNull(shadowOf(w).getNextStartedActivity());

        WithdrawStep02Fragment page = amountPage(w, "wxm@example.com");
        withdraw(page, "120.5");
        waitFor(() -> dialog() != null);
        // The confirm dialog shows the amount as typed, 120.5.
        assertNotNull(textContaining(dialog().getWindow().getDecorView(), "¥120.5"));
        dialogPassword(PWD);
        waitFor(w::isFinishing);

        // 500 minus 120.5 leaves 379.5, and the income row keeps two decimals, 120.50.
        assertEquals(379.5, user(uid).get("balance").getAsDouble(), 1e-9);
        List<JsonObject> incomes = rows("incomes", uid);
        assertEquals(1, incomes.size());
        assertEquals("120.50", incomes.get(0).get("money").getAsString());
        WithdrawDetailActivity detail = next(w, WithdrawDetailActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.details_money).equals("¥  120.50"));
        assertEquals("王小明", text(detail.getWindow().getDecorView(), R.id.tv_bank_no));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cash_withdrawal).getVisibility());
    }

    @Test
    public void amountChecksWrongPasswordsAndTheLockout() throws Exception {
        String uid = freshUser(100, PWD);
        card(uid, "1", "13900001111", "支付宝");
        // Set directly because this test opens WithdrawActivity without the invite screen that
        // would load it.
        WithdrawConst.pwd = "true";
        WithdrawActivity w = open(WithdrawActivity.class, new Intent());
        WithdrawStep02Fragment page = amountPage(w, "13900001111");

        // a lone dot, more than the balance, more than the day's limit: refused on the phone, nothing asked
        withdraw(page, ".");
        // Nothing waits for a dialog here, so the clock moves a second to give one the chance to
        // appear before asserting that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialog());
        withdraw(page, "150");
        // 150 is more than the balance of 100.
        dialogWith("您的余额不足");
        dialog().dismiss();
        // 200000 passes no balance check and trips the day's limit message.
        withdraw(page, "200000");
        dialogWith("您的提现金额已超过今日可提限额");
        dialog().dismiss();

        // a wrong password: the stand-in counts it down and the dialog shows what is left
        withdraw(page, "50");
        dialogPassword("246813");
        dialogWith("您还可以");
        assertNotNull(textContaining(dialog().getWindow().getDecorView(), "4"));
        assertEquals(4, user(uid).get("residueCount").getAsInt());
        // One wrong try leaves 4 tries and the balance untouched at 100.
        assertEquals(100, user(uid).get("balance").getAsDouble(), 1e-9);
        dialog().dismiss();

        // the balance fell meanwhile: the stand-in refuses with errorType 3
        user(uid).addProperty("balance", 20);
        // The amount of 50 passes the phone's check, which still holds the balance of 100 loaded
        // earlier, so only the server refuses it against 20.
        withdraw(page, "50");
        dialogPassword(PWD);
        dialogWith("余额不足！");
        // A right password, even on a refused withdrawal, resets residueCount to 5.
        assertEquals(5, user(uid).get("residueCount").getAsInt());
        dialog().dismiss();

        // the last try used up locks the account, and then even the right password is refused
        user(uid).addProperty("balance", 100);
        user(uid).addProperty("residueCount", 1);
        withdraw(page, "50");
        // With one try left, this wrong password takes residueCount from 1 to 0.
        dialogPassword("246813");
        dialogWith("账户已被锁定");
        dialog().dismiss();
        withdraw(page, "50");
        dialogPassword(PWD);
        dialogWith("账户已被锁定");
        assertNotNull(text(dialog().getWindow().getDecorView(), "关闭"));
        assertNull(text(dialog().getWindow().getDecorView(), "重试"));
        assertEquals(0, user(uid).get("residueCount").getAsInt());
        assertEquals(100, user(uid).get("balance").getAsDouble(), 1e-9);
        // Nothing was withdrawn: the balance is still 100, the user has no income rows, and the
        // screen stays open.
        assertTrue(rows("incomes", uid).isEmpty());
        assertFalse(w.isFinishing());
    }

    @Test
    public void switchesTheAccountOrAddsOneOnTheAmountPage() throws Exception {
        String uid = freshUser(100, PWD);
        card(uid, "1", "13900002222", "支付宝");
        card(uid, "2", "6214830000005678", "招商银行");
        WithdrawConst.pwd = "true";
        WithdrawActivity w = open(WithdrawActivity.class, new Intent());
        WithdrawStep02Fragment page = amountPage(w, "13900002222");

        // the chooser opens on the Alipay page; its hint switches to the bank cards, a tap returns one
        page.getView().findViewById(R.id.rl_ali).performClick();
        Intent choose = started(w, ChooseWithdrawWayDialogActivity.class);
        // The chooser receives index 0, the page of the currently chosen type-1 account.
        assertEquals(0, choose.getIntExtra("index", -1));
        ChooseWithdrawWayDialogActivity d = open(ChooseWithdrawWayDialogActivity.class, choose);
        d.findViewById(R.id.tv_hint).performClick();
        // After the switch, the hint offers the way back.
        assertEquals("切换到支付宝", text(d.getWindow().getDecorView(), R.id.tv_hint));
        View banks = frag(d, ChooseBankAccountFragment.class).getView();
        waitFor(() -> textContaining(banks, "尾号 5678 储蓄卡") != null);
        clickContaining(banks, "尾号 5678 储蓄卡");
        assertTrue(d.isFinishing());
        // The chooser's result is handed back by hand, and the amount page then shows the bank
        // section with the card's last four figures.
        shadowOf(w).receiveResult(choose, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rl_bank).getVisibility());
        assertEquals("招商银行", text(page.getView(), R.id.tv_bank_name));
        assertEquals("尾号 5678 储蓄卡", text(page.getView(), R.id.tv_bank_no));

        // "another account" asks for the password, the new Alipay account is bound and comes back chosen
        page.getView().findViewById(R.id.rl_bank).performClick();
        choose = started(w, ChooseWithdrawWayDialogActivity.class);
        ChooseWithdrawWayDialogActivity d2 = open(ChooseWithdrawWayDialogActivity.class, choose);
        View alis = frag(d2, ChooseAliAccountFragment.class).getView();
        waitFor(() -> textContaining(alis, "13900002222") != null);
        // Choosing another account asks for the password first.
        alis.findViewById(R.id.rl_choose_other).performClick();
        dialogPassword(PWD);
        // The add screen starts only after the password passes, so the wait is on the next started
        // activity.
        waitFor(() -> shadowOf(d2).peekNextStartedActivity() != null);
        AddAliActivity add = next(d2, AddAliActivity.class);
        type(add.getWindow().getDecorView(), R.id.et_person, "王小明");
        type(add.getWindow().getDecorView(), R.id.et_card_no, "wxm2024@example.com");
        type(add.getWindow().getDecorView(), R.id.et_card_no_02, "wxm2024@example.com");
        add.findViewById(R.id.btn_bind).performClick();
        waitFor(add::isFinishing);
        // Pausing and resuming the chooser mimics the return from the add screen, and its resume
        // then finishes it with the new account as the result.
        comeBack(d2);
        waitFor(d2::isFinishing);
        shadowOf(w).receiveResult(choose, shadowOf(d2).getResultCode(), shadowOf(d2).getResultIntent());
        assertEquals("wxm2024@example.com", text(page.getView(), R.id.tv_ali_account));
        withdraw(page, "30");
        dialogPassword(PWD);
        waitFor(w::isFinishing);
        // The income name ends with the account's last four characters in brackets, here .com.
        assertEquals("提现到支付宝(.com)", rows("incomes", uid).get(0).get("name").getAsString());
    }
}
