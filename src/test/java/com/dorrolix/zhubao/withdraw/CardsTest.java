/*
 * Robolectric tests for withdrawal accounts: binding an Alipay account, binding a bank card, form
 * validation and unbinding. Each test starts with a fresh user who has the payment password PWD.
 * Adding through the account list, and unbinding, first pass a password dialog. The forms must
 * show an error dialog for bad input and store nothing, and on success they finish with "添加成功" or
 * "解绑成功". Stored cards are checked in the server's cards table by user.
 */
package com.dorrolix.zhubao.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.cash.AddAliActivity;
import com.dorrolix.zhubao.activity.user.cash.AddBankCardActivity;
import com.dorrolix.zhubao.activity.user.cash.BankDetailActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawSettingActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawWayActivity;
import com.dorrolix.zhubao.fragement.me.withdraw.AddBankFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.AliListFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.BankcardListFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.ChooseBankFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.WithdrawStep01Fragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Bind an Alipay account, bind a bank card, manage and unbind accounts. */
public class CardsTest extends WithdrawTestBase {

    /** Settings, then "withdrawal accounts", then Alipay (rl_ali) or bank (rl_bank). */
    private WithdrawWayActivity accounts(int way) {
        // Opens settings, taps "withdrawal accounts" and then taps the row whose id is way in the
        // first step's fragment.
        WithdrawSettingActivity setting = open(WithdrawSettingActivity.class, new Intent());
        setting.findViewById(R.id.tv_withdraw_way).performClick();
        WithdrawWayActivity w = next(setting, WithdrawWayActivity.class);
        frag(w, WithdrawStep01Fragment.class).getView().findViewById(way).performClick();
        return w;
    }

    @Test
    public void bindsAnAlipayAccountAfterThePasswordCheck() throws Exception {
        String uid = freshUser(0, PWD);
        WithdrawWayActivity w = accounts(R.id.rl_ali);
        // A new user has no Alipay accounts, so the list is empty and the empty view shows.
        waitFor(() -> frag(w, AliListFragment.class) != null && count(list(frag(w, AliListFragment.class).getView())) == 0);
        View page = frag(w, AliListFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        page.findViewById(R.id.btn_add_btn).performClick();
        dialogPassword(PWD);
        // Only a correct password lets the add screen start.
        waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
        AddAliActivity add = next(w, AddAliActivity.class);
        type(add.getWindow().getDecorView(), R.id.et_person, "王小明");
        // The first entry contains a space and the repeat does not. The bind still succeeds, and
        // the stored account has no space.
        type(add.getWindow().getDecorView(), R.id.et_card_no, "wxm 2024@example.com");
        type(add.getWindow().getDecorView(), R.id.et_card_no_02, "wxm2024@example.com");
        add.findViewById(R.id.btn_bind).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());

        List<JsonObject> cards = rows("cards", uid);
        assertEquals(1, cards.size());
        // Type "1" marks an Alipay account here, and type "2" marks a bank card below.
        assertEquals("1", cards.get(0).get("type").getAsString());
        assertEquals("wxm2024@example.com", cards.get(0).get("account").getAsString());
        assertEquals("王小明", cards.get(0).get("cardUsername").getAsString());
        // Back on the list, a reload shows the one bound account and the add line.
        comeBack(w);
        waitFor(() -> count(list(page)) == 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_add_line).getVisibility());
    }

    @Test
    public void bindsABankCardChosenFromTheBankList() throws Exception {
        String uid = freshUser(0, PWD);
        AddBankCardActivity a = open(AddBankCardActivity.class, new Intent());
        // The bank picker lists every row of the banks table.
        waitFor(() -> count(list(frag(a, ChooseBankFragment.class).getView())) == server.store().table("banks").size());
        // Picking row 1, "中国建设银行", moves the pager to the form page and fills in the bank name.
        clickRow(list(frag(a, ChooseBankFragment.class).getView()), 1);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        View form = frag(a, AddBankFragment.class).getView();
        assertEquals("中国建设银行", text(form, R.id.tv_choose_bank));
        type(form, R.id.et_person, "王小明");
        // The card number is stored without its spaces, as the account check below shows.
        type(form, R.id.et_card_no, "6217 0000 1111 2222 333");
        type(form, R.id.et_card_no_02, "6217000011112222333");
        form.findViewById(R.id.btn_bind).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加成功", toast());
        JsonObject card = rows("cards", uid).get(0);
        assertEquals("2", card.get("type").getAsString());
        assertEquals("中国建设银行", card.get("bankName").getAsString());
        assertEquals("6217000011112222333", card.get("account").getAsString());
    }

    @Test
    public void accountFormsRefuseEmptyShortAndDifferingEntries() throws Exception {
        String uid = freshUser(0, PWD);
        AddAliActivity ali = open(AddAliActivity.class, new Intent());
        View v = ali.getWindow().getDecorView();
        // Each case gives the holder name, the account, the repeated account and the error message
        // expected. "wxm" has 3 characters, below the 5 to 25 allowed. The last two cases differ
        // in length and in content.
        String[][] aliCases = {
                {"", "wxm2024@example.com", "wxm2024@example.com", "请填写支付宝持有人姓名"},
                {"王小明", "wxm", "wxm", "支付宝账号错误，请输入5~25个字符的账号"},
                {"王小明", "wxm2024@example.com", "wxm", "两次输入的账号不一致"},
                {"王小明", "wxm2024@example.com", "wxm2025@example.com", "两次输入的账号不一致"}};
        for (String[] c : aliCases) {
            type(v, R.id.et_person, c[0]);
            type(v, R.id.et_card_no, c[1]);
            type(v, R.id.et_card_no_02, c[2]);
            ali.findViewById(R.id.btn_bind).performClick();
            // Each error dialog is dismissed so the next case finds its own dialog.
            dialogWith(c[3]).dismiss();
        }

        AddBankCardActivity bank = open(AddBankCardActivity.class, new Intent());
        View form = frag(bank, AddBankFragment.class).getView();
        // Binding before a bank is chosen is refused first, and then the first bank is picked for
        // the cases below.
        form.findViewById(R.id.btn_bind).performClick();
        dialogWith("请选择银行").dismiss();
        form.findViewById(R.id.tv_choose_bank).performClick();
        waitFor(() -> count(list(frag(bank, ChooseBankFragment.class).getView())) > 0);
        clickRow(list(frag(bank, ChooseBankFragment.class).getView()), 0);
        String[][] bankCases = {
                {"", "6217000011112222333", "6217000011112222333", "请填写持卡人姓名"},
                {"王小明", "", "", "请填写银行卡账号"},
                {"王小明", "621700001111222", "621700001111222", "请输入16~21位数字的银行卡号"},
                {"王小明", "6217000011112222333", "6217000011112222334", "两次输入的账号不一致"}};
        for (String[] c : bankCases) {
            type(form, R.id.et_person, c[0]);
            type(form, R.id.et_card_no, c[1]);
            type(form, R.id.et_card_no_02, c[2]);
            form.findViewById(R.id.btn_bind).performClick();
            dialogWith(c[3]).dismiss();
        }
        settle(200);
        // No case stored a card, and neither form closed.
        assertTrue(rows("cards", uid).isEmpty());
        assertFalse(ali.isFinishing() || bank.isFinishing());
    }

    @Test
    public void unbindsABankCardAfterThePasswordCheck() throws Exception {
        String uid = freshUser(0, PWD);
        JsonObject kept = card(uid, "2", "6222020000004321", "中国工商银行");
        card(uid, "2", "6214830000009876", "招商银行");
        WithdrawWayActivity w = accounts(R.id.rl_bank);
        waitFor(() -> frag(w, BankcardListFragment.class) != null && count(list(frag(w, BankcardListFragment.class).getView())) == 2);
        // Row 1 is the second card inserted, the "招商银行" one.
        clickRow(list(frag(w, BankcardListFragment.class).getView()), 1);
        BankDetailActivity d = next(w, BankDetailActivity.class);
        assertEquals("招商银行", text(d.getWindow().getDecorView(), R.id.bank_name));
        // The detail screen masks the number down to its last four digits.
        assertEquals("**** **** **** 9876", text(d.getWindow().getDecorView(), R.id.id_code));

        d.findViewById(R.id.btn_unbind).performClick();
        // A wrong password leaves both cards in place and shows a dialog with the attempts left.
        // Retrying with PWD unbinds the card.
        dialogPassword("246813");
        dialogWith("您还可以");
        assertEquals(2, rows("cards", uid).size());
        clickInDialog("重试");
        dialogPassword(PWD);
        waitFor(d::isFinishing);
        assertEquals("解绑成功", toast());
        List<JsonObject> cards = rows("cards", uid);
        assertEquals(1, cards.size());
        // Only the untouched first card remains, and closing the detail screen starts nothing
        // else.
        assertEquals(kept, cards.get(0));
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
