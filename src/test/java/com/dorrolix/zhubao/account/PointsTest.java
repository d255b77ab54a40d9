/*
 * Checks the points centre's three pager pages, the invite-friends ranking and sharing, and the
 * my-invitations list. Most tests sign in as the pre-seeded account whose points, records and
 * invitations are already in the server's store; the last one also switches to a fresh user with
 * one added row. Clicking an earn-points row finishes the points centre, so earn() opens a new one
 * for each click and returns the intent that click started.
 */
package com.dorrolix.zhubao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.goods.SearchResultActivity;
import com.dorrolix.zhubao.activity.user.IntegralActivity;
import com.dorrolix.zhubao.activity.user.InviteFriendsActivity;
import com.dorrolix.zhubao.activity.user.MyInvitationActivity;
import com.dorrolix.zhubao.model.me.MyInvitationBean;
import com.dorrolix.zhubao.model.order.IntegralBean;
import com.dorrolix.zhubao.util.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Points centre, earn-points shortcuts, invite friends, my invitations. */
public class PointsTest extends AccountTestBase {

    @Test
    public void pointsCentreShowsTheLevelAndTheRecords() throws Exception {
        signIn("13800000001");
        IntegralActivity a = open(IntegralActivity.class, new Intent());
        View rights = page(a, 0);
        // Page 0 loads its total asynchronously; 1280 points must map to the title shown in
        // tv_distance.
        waitFor(() -> text(rights, R.id.tv_integral).equals("1280积分"));
        assertEquals("玉石爱好者", text(rights, R.id.tv_distance));
        ViewGroup tiers = rights.findViewById(R.id.ll_content);
        // Eight tier rows are built into ll_content; the checks use the first child and the
        // seventh.
        assertEquals(8, tiers.getChildCount());
        assertEquals("钻石会员", text(tiers.getChildAt(0), R.id.tv_name));
        assertEquals("500积分", text(tiers.getChildAt(6), R.id.tv_integral));

        View mine = page(a, 2);
        // The three records and the header username arrive separately, so the test waits for both.
        waitFor(() -> data(mine).size() == 3 && text(mine, R.id.tv_username).equals("翡翠小白"));
        assertEquals("黄金会员", text(mine, R.id.tv_level));
        assertEquals("1280积分", text(mine, R.id.tv_integral));
        assertEquals("10", ((IntegralBean) data(mine).get(0)).points);
        View first = row(mine, 0);
        assertEquals("直播积分增加", text(first, R.id.tv_action));
        // A stored points value of "10" is shown as "+10 积分".
        assertEquals("+10 积分", text(first, R.id.tv_integral));
        assertEquals("购买商品积分增加", text(row(mine, 2), R.id.tv_action));
    }

    /** Clicks the earn-points row on a fresh points centre and returns what it started. */
    private Intent earn(int row, Class<?> target) throws Exception {
        IntegralActivity a = open(IntegralActivity.class, new Intent());
        ViewGroup rows = page(a, 1).findViewById(R.id.ll_content);
        // Earn rows sit at every other child of ll_content, so row n is child 2n; for example,
        // invite row 1 is child 2, whose label was checked above.
        rows.getChildAt(row * 2).performClick();
        assertTrue(a.isFinishing());
        return started(a, target);
    }

    @Test
    public void earnPointsRowsOpenLiveInviteAndShopping() throws Exception {
        signIn("13800000001");
        IntegralActivity a = open(IntegralActivity.class, new Intent());
        ViewGroup rows = page(a, 1).findViewById(R.id.ll_content);
        assertEquals("立即邀请", text(rows.getChildAt(2), R.id.tv_integral));

        Intent live = earn(0, MainActivity.class);
        // Comparing getFlags with == requires CLEAR_TOP to be the only flag set.
        assertEquals(2, live.getIntExtra("index", -1));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, live.getFlags());
        earn(1, InviteFriendsActivity.class);
        assertEquals("全部", earn(2, SearchResultActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void inviteFriendsRanksInvitersAndSharesTheLink() throws Exception {
        // The returned uid must appear as the inviterid in the copied link.
        String uid = signIn("13800000001");
        InviteFriendsActivity a = open(InviteFriendsActivity.class, new Intent());
        // Page 2's view is itself the container of the ranking rows.
        ViewGroup rank = (ViewGroup) page(a, 2);
        waitFor(() -> rank.getChildCount() > 0);
        // one row and one separator per inviter, most invitations first
        assertTrue(rank.getChildCount() >= 4);
        assertEquals("翡翠小白", text(rank.getChildAt(0), R.id.tv_username));
        assertEquals("2人", text(rank.getChildAt(0), R.id.tv_people));
        assertEquals("1人", text(rank.getChildAt(2), R.id.tv_people));
        // The first ranking row shows no text in tv_rank.
        assertEquals("", text(rank.getChildAt(0), R.id.tv_rank));

        a.findViewById(R.id.tv_invite).performClick();
        // The copy-link option writes the invitation link into the system clipboard and confirms
        // with a toast.
        toast("已复制邀请链接", () -> clickInDialog("复制链接"));
        ClipboardManager cm = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://api.jade-live.example/invitation/invitation.html?inviterid=" + uid,
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.tv_invite).performClick();
        // The second share target gives the same not-installed toast as the first.
        toast("您未安装微信或版本过低，请检查", () -> clickInDialog("朋友圈"));

        a.findViewById(R.id.tv_my_invitation).performClick();
        started(a, MyInvitationActivity.class);
    }

    @Test
    public void myInvitationsListTheUsersOwnRecords() throws Exception {
        signIn("13800000001");
        MyInvitationActivity a = open(MyInvitationActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        // The seeded account has two invitations, listed ending 0004 before ending 0002.
        waitFor(() -> data(root).size() == 2);
        List<?> rows = data(root);
        // The masked number is shown exactly as stored, in both the adapter item and the bound
        // row.
        assertEquals("138****0004", ((MyInvitationBean) rows.get(0)).cellphone);
        assertEquals("138****0004", text(row(root, 0), R.id.tv_mobile));
        assertEquals("138****0002", text(row(root, 1), R.id.tv_mobile));

        // Signing in with a fresh number switches the session. The seeded account's two
        // invitations belong to another uid, so the second screen lists only the one row added
        // here.
        String uid = signIn(freshMobile());
        JsonObject mine = new JsonObject();
        mine.addProperty("_uid", uid);
        mine.addProperty("cellphone", "137****9999");
        mine.addProperty("insertTime", "2024-05-01 10:00:00");
        server.store().table("invitations").add(mine);
        MyInvitationActivity b = open(MyInvitationActivity.class, new Intent());
        View other = b.getWindow().getDecorView();
        waitFor(() -> data(other).size() == 1);
        // The date cell shows insertTime verbatim.
        assertEquals("2024-05-01 10:00:00", text(row(other, 0), R.id.tv_date));
        b.findViewById(R.id.tv_invite).performClick();
        toast("您未安装微信或版本过低，请检查", () -> clickInDialog("微信好友"));
    }
}
