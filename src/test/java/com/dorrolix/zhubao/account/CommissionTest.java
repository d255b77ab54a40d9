/*
 * Checks the commission screens against rows seeded in the server's store. Each test signs in,
 * seeds the user, commission and proxy rows it needs, opens an activity and waits for the
 * asynchronous data before asserting adapter items, bound row texts, dialogs, toasts and started
 * activities. Pager tabs are read through page(), so row lookups must come after the page switch.
 * The withdrawal password state is read both from the local key PAY_PAS_STATE and from
 * WithdrawConst.pwd, and both tests wait on that key first.
 */
package com.dorrolix.zhubao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.InviteBonusActivity;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawListActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawSettingActivity;
import com.dorrolix.zhubao.model.commission.MyAgentBean;
import com.dorrolix.zhubao.model.commission.NewCommissionBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;
import com.dorrolix.zhubao.util.Utils;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The invite-for-commission page, my commission dashboard and its tabs. */
public class CommissionTest extends AccountTestBase {

    /**
     * kv alternates keys and values, and each value is stored as its string form, so 3 becomes
     * "3". The _uid ties the row to one user, and an odd-length kv fails on its last key.
     */
    private static void add(String table, String uid, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("_uid", uid);
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        server.store().table(table).add(o);
    }

    @Test
    public void inviteBonusPageShowsTheTickerAndTheRulesAndInvites() throws Exception {
        // The pre-seeded account already has commission rows, so the ticker needs no seeding here.
        signIn("13800000001");
        InviteBonusActivity a = open(InviteBonusActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        waitFor(() -> data(root).size() > 0);
        // highest commission first
        NewCommissionBean top = (NewCommissionBean) data(root).get(0);
        assertEquals("张三", top.username);
        assertEquals("790.00", top.commission);
        assertEquals("张三", text(row(root, 0), R.id.tv_username));
        settle(200);

        a.findViewById(R.id.detailed_rules).performClick();
        // Returns the dialog shown most recently, which is the rules dialog the click just opened.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("邀请有奖规则", text(rules.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(text(rules.getWindow().getDecorView(), R.id.tv_message).startsWith("1. 邀请好友注册并下单"));

        a.findViewById(R.id.btn_invite).performClick();
        // The invite button opens a share dialog; choosing the first target shows the
        // not-installed toast under Robolectric.
        toast("您未安装微信或版本过低，请检查", () -> clickInDialog("微信好友"));
        a.findViewById(R.id.tv_action).performClick();
        started(a, MyInviteBonusActivity.class);
    }

    @Test
    public void dashboardShowsTheFiguresAndEachTabsRows() throws Exception {
        // A fresh number gives a user with no rows, so only the rows seeded below can reach the
        // screen.
        String uid = signIn(freshMobile());
        // The raw 120.5 must show as "120.50", with two decimals.
        user("id", uid).addProperty("balance", 120.5);
        // Traced through the asserts: the status "1" row sets blocking to 30.00 and fills the
        // unsigned tab; the status "2" row sets delay to 20.00 and fills the signed tab; the
        // status "3" row appears in neither.
        add("commissions", uid, "username", "阿翠", "goodsName", "翡翠手镯", "commission", "30.00", "status", "1", "createTime", "2024-05-01 10:00:00");
        add("commissions", uid, "username", "阿玉", "goodsName", "玉坠", "commission", "20.00", "status", "2", "createTime", "2024-05-02 10:00:00");
        add("commissions", uid, "username", "阿玉", "goodsName", "玉戒", "commission", "10.00", "status", "3", "createTime", "2024-05-03 10:00:00");
        // One expiry lies in the future and one in the past; the count 3 must render as
        // "TA邀请了3个好友".
        add("proxies", uid, "proxyName", "有效代理", "proxyInvitationCount", 3, "expireDate", "2099-01-01");
        add("proxies", uid, "proxyName", "过期代理", "proxyInvitationCount", 1, "expireDate", "2020-01-01");

        MyInviteBonusActivity a = open(MyInviteBonusActivity.class, new Intent());
        // Both the balance text and the stored password flag must be in place before the other
        // figures and WithdrawConst.pwd are checked.
        waitFor(() -> text(a, R.id.cash_out).equals("120.50") && "FALSE".equals(CoolSPUtil.getDataFromLoacl(Utils.getContext(), "PAY_PAS_STATE")));
        assertEquals("30.00", text(a, R.id.blocking));
        assertEquals("20.00", text(a, R.id.delay));
        assertEquals("false", WithdrawConst.pwd);

        View agents = page(a, 0);
        // The expired agent is still listed, so the adapter holds 2 items.
        waitFor(() -> data(agents).size() == 2);
        // the expired agent goes last and is marked
        assertEquals("有效代理", ((MyAgentBean) data(agents).get(0)).proxyName);
        assertEquals(View.GONE, row(agents, 0).findViewById(R.id.invalid).getVisibility());
        assertEquals("TA邀请了3个好友", text(row(agents, 0), R.id.get_number));
        assertEquals(View.VISIBLE, row(agents, 1).findViewById(R.id.invalid).getVisibility());

        View unsigned = page(a, 1);
        waitFor(() -> data(unsigned).size() == 1);
        // The trailing space belongs to the expected hint text.
        assertEquals("签收可获得奖励 ", text(row(unsigned, 0), R.id.tv_hint));
        assertEquals("翡翠手镯", text(row(unsigned, 0), R.id.good_name));
        View signed = page(a, 2);
        waitFor(() -> data(signed).size() == 1);
        assertEquals("获得奖励 ", text(row(signed, 0), R.id.tv_hint));
        assertEquals("20.00", text(row(signed, 0), R.id.tv_money));

        a.findViewById(R.id.btn_withdraw).performClick();
        started(a, WithdrawActivity.class);
        a.findViewById(R.id.tv_action).performClick();
        started(a, WithdrawListActivity.class);
        // no withdrawal password yet: the settings button leads to the withdrawal screen
        a.findViewById(R.id.btn_setting).performClick();
        // This start arrives later than the click, so the test polls peek, which leaves the intent
        // for started() to check.
        waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        started(a, WithdrawActivity.class);
    }

    @Test
    public void noBalanceBlocksWithdrawingAndAPasswordOpensTheSettings() throws Exception {
        String uid = signIn(freshMobile());
        // A non-empty _cashPwd makes the server report a password, which the test expects to read
        // back as PAY_PAS_STATE "TRUE".
        user("id", uid).addProperty("_cashPwd", "set");
        MyInviteBonusActivity a = open(MyInviteBonusActivity.class, new Intent());
        waitFor(() -> text(a, R.id.cash_out).equals("0.00") && "TRUE".equals(CoolSPUtil.getDataFromLoacl(Utils.getContext(), "PAY_PAS_STATE")));
        assertEquals("true", WithdrawConst.pwd);
        // With a 0.00 balance, the withdraw click gives this toast and no withdrawal screen.
        toast("您的可提现余额为0不能提现！", () -> a.findViewById(R.id.btn_withdraw).performClick());

        View unsigned = page(a, 1);
        // With no commission rows, each tab shows its empty view with its own message.
        waitFor(() -> unsigned.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("还没有未签收好友哦～", text(unsigned, R.id.title_empty));
        View signed = page(a, 2);
        waitFor(() -> signed.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("还没有已签收好友哦～", text(signed, R.id.title_empty));

        // Unlike the passwordless case, where this button opened the withdrawal screen, a stored
        // password routes it to the settings screen.
        a.findViewById(R.id.btn_setting).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        started(a, WithdrawSettingActivity.class);
    }
}
