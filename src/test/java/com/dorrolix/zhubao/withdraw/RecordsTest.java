/*
 * Checks the records list reached from the invite screen, and the detail screen of a record, using
 * rows added to the store's incomes table. income copies a seed row and overrides some of its
 * fields. records opens the list and waits for the expected row count, and detail clicks rows by
 * name and takes the started detail activity. The second test shows that status 3 flips the sign
 * of an amount: a failed withdrawal reads as money back, and a returned order's commission reads
 * as a deduction.
 */
package com.dorrolix.zhubao.withdraw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawDetailActivity;
import com.dorrolix.zhubao.activity.user.cash.WithdrawListActivity;
import com.dorrolix.zhubao.model.commission.IncomeBean;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Income and withdrawal records, and a record's detail. */
public class RecordsTest extends WithdrawTestBase {
    /**
     * Ids start above the seed rows and grow across all tests in the class, so each copy gets an
     * id of its own.
     */
    private static int nextId = 9165000;

    /** A copy of seed income 2801 (a commission) or 2802 (a withdrawal) for the user, with changes. */
    private static void income(String uid, String seed, String... changes) {
        // The copy is deep, so overriding its fields leaves the seed row as it was for later
        // tests.
        JsonObject o = server.store().find("incomes", seed).deepCopy();
        o.addProperty("id", String.valueOf(++nextId));
        o.addProperty("_uid", uid);
        // changes is read as key and value pairs, so "status", "3" sets status to the string 3.
        for (int i = 0; i < changes.length; i += 2) o.addProperty(changes[i], changes[i + 1]);
        server.store().table("incomes").add(o);
    }

    private WithdrawListActivity records(String uid, int rows) throws Exception {
        MyInviteBonusActivity invite = open(MyInviteBonusActivity.class, new Intent());
        invite.findViewById(R.id.tv_action).performClick();
        WithdrawListActivity l = next(invite, WithdrawListActivity.class);
        // The list loads asynchronously, and count gives -1 until an adapter is set, so the wait
        // holds out until exactly rows items are shown.
        waitFor(() -> count(list(l.getWindow().getDecorView())) == rows);
        return l;
    }

    /** Opens the record with this name from the list. */
    private WithdrawDetailActivity detail(WithdrawListActivity l, String name) {
        RecyclerView rv = list(l.getWindow().getDecorView());
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        // The loop clicks every row whose name matches, and clickRow lays the list out first so
        // each row has a view holder.
        for (int i = 0; i < data.size(); i++) if (name.equals(((IncomeBean) data.get(i)).name)) clickRow(rv, i);
        // The click only starts the detail activity, and next opens it.
        return next(l, WithdrawDetailActivity.class);
    }

    /** The list row showing this name. */
    private static View row(WithdrawListActivity l, String name) {
        View v = textContaining(list(l.getWindow().getDecorView()), name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String row(WithdrawListActivity l, String name, int id) {
        return text(row(l, name), id);
    }

    @Test
    public void listsTheRecordsAndOpensAWithdrawal() throws Exception {
        String uid = freshUser(0, PWD);
        income(uid, "2801");
        income(uid, "2802");
        WithdrawListActivity l = records(uid, 2);
        // A commission shows with a plus sign, a completed withdrawal with no sign.
        assertEquals("+199.00", row(l, "邀请佣金-冰种观音吊坠", R.id.tv_money));
        assertEquals("100.00", row(l, "提现到支付宝(0001)", R.id.tv_money));

        WithdrawDetailActivity d = detail(l, "提现到支付宝(0001)");
        View v = d.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.details_money).equals("¥  100.00"));
        assertEquals("提现成功", text(v, R.id.order_state_top));
        assertEquals("张小白", text(v, R.id.tv_bank_no));
        assertEquals("T2024002802", text(v, R.id.tv_order_no));
        // A withdrawal's detail shows the withdrawal section and hides the commission one.
        assertEquals(View.VISIBLE, v.findViewById(R.id.cash_withdrawal).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.commission).getVisibility());
    }

    @Test
    public void aReturnedWithdrawalAndACommissionShowTheirStates() throws Exception {
        String uid = freshUser(0, PWD);
        // Status 3 on the commission copy, with a recovery time, marks its order as returned.
        income(uid, "2801", "status", "3", "regainTime", "2024-05-08 09:30:00");
        income(uid, "2802", "name", "提现到招商银行(5678)", "money", "50.00", "status", "3", "errorMessage", "账户信息有误",
                "blockingTime", "2024-05-07 10:00:00");
        WithdrawListActivity l = records(uid, 2);
        // With status 3, the failed withdrawal gets a plus and the returned commission a minus,
        // and only the withdrawal row shows the money-back mark.
        assertEquals("+50.00", row(l, "提现到招商银行(5678)", R.id.tv_money));
        assertEquals("-199.00", row(l, "邀请佣金-冰种观音吊坠", R.id.tv_money));
        assertEquals(View.VISIBLE, row(l, "提现到招商银行(5678)").findViewById(R.id.back_myself).getVisibility());
        assertEquals(View.GONE, row(l, "邀请佣金-冰种观音吊坠").findViewById(R.id.back_myself).getVisibility());

        WithdrawDetailActivity d = detail(l, "提现到招商银行(5678)");
        View v = d.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.errorMessage).equals("账户信息有误"));
        assertEquals("提现失败", text(v, R.id.order_state_top));
        assertEquals("提现失败，佣金已退回账户", text(v, R.id.end_title_fa));
        assertEquals(View.VISIBLE, v.findViewById(R.id.end_title_fa).getVisibility());

        WithdrawDetailActivity c = detail(l, "邀请佣金-冰种观音吊坠");
        View cv = c.getWindow().getDecorView();
        waitFor(() -> text(cv, R.id.order_state).equals("订单已退货"));
        assertEquals("¥  199.00", text(cv, R.id.details_money));
        assertEquals("回收金额", text(cv, R.id.order_state_top));
        assertEquals("冰种观音吊坠", text(cv, R.id.good_name));
        // The detail drops the year from regainTime and keeps month, day and time.
        assertEquals("05-08 09:30:00", text(cv, R.id.regain_time));
    }
}
