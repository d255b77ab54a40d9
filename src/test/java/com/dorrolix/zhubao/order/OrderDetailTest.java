/*
 * Robolectric tests for the order detail screen and the screens it leads to: logistics, review
 * with a photo, refund application and refund progress. Each test signs in a fresh user and copies
 * seed orders to that user. It opens a screen with the order id as the "id" extra, drives it with
 * clicks and typed text, and checks the shown texts, toasts and started intents. The tests then
 * read order and refund state from the objects that copy returned. Those objects must therefore be
 * the records the server changes, or the state asserts would fail.
 */
package com.dorrolix.zhubao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.ImagesActivity;
import com.dorrolix.zhubao.activity.order.ApplyRefundActivity;
import com.dorrolix.zhubao.activity.order.CommitOrderActivity;
import com.dorrolix.zhubao.activity.order.LogiticsActivity;
import com.dorrolix.zhubao.activity.order.OrderDetailActivity;
import com.dorrolix.zhubao.activity.order.ReBackDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Order detail, logistics, review with photos, refund application, refund progress. */
public class OrderDetailTest extends OrderTestBase {

    /**
     * Opens the detail screen for the order's id. It returns only once the order number matches
     * the order's code, so callers can assert on loaded data and not on the empty layout.
     */
    private OrderDetailActivity detail(JsonObject order) throws Exception {
        OrderDetailActivity a = open(OrderDetailActivity.class, new Intent().putExtra("id", s(order, "id")));
        waitFor(() -> text(a, R.id.tv_order_number).equals(s(order, "code")));
        return a;
    }

    /**
     * Collects the entry names of the visible action buttons, always in this fixed order,
     * separated by spaces. GONE and INVISIBLE buttons are both left out, and trim removes the
     * trailing space. If only logistics and confirm are visible, the result is "tv_logitics
     * tv_confirm". If none are visible, it is "".
     */
    private static String shown(Activity a) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.tv_cancel, R.id.tv_pay, R.id.tv_delete, R.id.tv_logitics, R.id.tv_confirm, R.id.tv_commit, R.id.tv_reback}) {
            if (a.findViewById(id).getVisibility() == View.VISIBLE) b.append(a.getResources().getResourceEntryName(id)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void detailShowsTheOrderAndOpensLogisticsChatAndImages() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1303", uid);
        OrderDetailActivity a = detail(order);
        assertEquals("宝贝已发货", text(a, R.id.tv_status));
        assertEquals("广东省 广州市 天河区 体育西路100号", text(a, R.id.tv_address));
        assertEquals("9800.00", text(a, R.id.tv_order_money));
        assertEquals("9800.00", text(a, R.id.tv_real_pay_money));
        assertEquals("无", text(a, R.id.tv_coupon));
        // Seed 1303 is a shipped order, so only the logistics and confirm buttons may show.
        assertEquals("tv_logitics tv_confirm", shown(a));

        a.findViewById(R.id.tv_kefu).performClick();
        // getNextStartedActivity takes the chat intent off the queue, so the image check below
        // sees the next start. The chat intent must carry a "message" extra and text naming the
        // order id.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertNotNull(chat.getExtras().get("message"));
        assertTrue(chat.getStringExtra("text").contains("订单ID：" + s(order, "id")));
        settle(50);
        a.findViewById(R.id.img_pic).performClick();
        assertEquals(s(order, "imgurl"), started(a, ImagesActivity.class).getStringArrayListExtra("images").get(0));

        settle(50);
        a.findViewById(R.id.tv_logitics).performClick();
        LogiticsActivity l = next(a, LogiticsActivity.class);
        RecyclerView route = l.findViewById(R.id.lv_details);
        // Waits for both route entries before laying out, so the first row checked is the newest
        // entry.
        waitFor(() -> route.getAdapter().getItemCount() == 2);
        assertEquals("顺丰速运", text(l, R.id.tv_company));
        // A RecyclerView creates its child views only while laid out. Without this measure and
        // layout at 1080 by 4000, getChildAt(0) would return null.
        route.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        route.layout(0, 0, 1080, 4000);
        assertEquals("【广州】快件已发出", ((TextView) route.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The copy button must both show the toast and put the order's "postcode" value on the
        // clipboard.
        toast("物流单号已成功复制到粘贴板", () -> l.findViewById(R.id.tv_copy).performClick());
        ClipboardManager cb = (ClipboardManager) l.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(s(order, "postcode"), cb.getText().toString());
    }

    @Test
    public void eachStateShowsItsHeaderAndButtons() throws Exception {
        String uid = freshUser();
        // Each row holds a seed order id, the header it must show and its visible buttons. For
        // example, 1304 and 1305 share the header "交易成功" and differ only by tv_commit, the review
        // button.
        String[][] want = {{"1301", "等待买家付款", "tv_cancel tv_pay"}, {"1302", "买家已付款", ""},
                {"1304", "交易成功", "tv_delete tv_logitics tv_commit tv_reback"}, {"1305", "交易成功", "tv_delete tv_logitics tv_reback"},
                {"1306", "申请退款", ""}, {"1307", "交易关闭", "tv_delete"}};
        for (String[] w : want) {
            OrderDetailActivity a = detail(copy("orders", w[0], uid));
            assertEquals(w[1], text(a, R.id.tv_status));
            // The seed id is the failure message, so a mismatch names the order at fault.
            assertEquals(w[0], w[2], shown(a));
        }
        // A copy of 1301 overridden with state 9, which no row above uses, and with coupon 1502
        // attached. An unknown state must show "订单状态异常" and no buttons, while the coupon title
        // still shows.
        JsonObject odd = copy("orders", "1301", uid, "state", 9, "couponInfo", server.store().find("coupons", "1502"));
        OrderDetailActivity a = detail(odd);
        assertEquals("订单状态异常", text(a, R.id.tv_status));
        assertEquals("", shown(a));
        assertEquals("50元代金券", text(a, R.id.tv_coupon));

        // The logistics screen, opened with no extras at all, must finish itself.
        LogiticsActivity none = open(LogiticsActivity.class, new Intent());
        assertTrue(none.isFinishing());
    }

    @Test
    public void reviewChecksTheTextUploadsAPhotoAndIsStored() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1304", uid);
        OrderDetailActivity d = detail(order);
        d.findViewById(R.id.tv_commit).performClick();
        CommitOrderActivity a = next(d, CommitOrderActivity.class);
        waitFor(() -> text(a, R.id.tv_name).equals("冰种观音吊坠"));
        // Submitting an empty review is refused. So is the two-character text below, under the
        // 10-character minimum, and the counter then reads "2/240".
        toast("请输入评论内容", () -> a.findViewById(R.id.tv_action).performClick());
        EditText content = a.findViewById(R.id.et_content);
        content.setText("很好");
        toast("评论内容至少10字", () -> a.findViewById(R.id.tv_action).performClick());
        assertEquals("2/240", text(a, R.id.tv_count));

        a.findViewById(R.id.imb_camera).performClick();
        clickInDialog("从相册选择");
        // The album choice starts an activity for a result. The test answers it with the path of a
        // temporary file in the "CAMEAR_PATH" extra.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File photo = File.createTempFile("review", ".png");
        // Writes three bytes so the picked file is not empty.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", photo.getPath()));
        ViewGroup pics = a.findViewById(R.id.fl_pic);
        // The photo counts as uploaded once one thumbnail is in fl_pic. Its tag holds the URL that
        // the stored comment must later carry as imgurl.
        waitFor(() -> pics.getChildCount() == 1);
        String url = (String) pics.getChildAt(0).getTag();

        content.setText("玉质通透，做工精细，很满意");
        ((RatingBar) a.findViewById(R.id.rating_bar)).setRating(4f);
        ((CheckBox) ((ViewGroup) a.findViewById(R.id.flr_tags)).getChildAt(0)).setChecked(true);
        // With text of at least 10 characters, a rating of 4 and the first tag checked, the submit
        // succeeds and the screen finishes.
        toast("评论成功", () -> a.findViewById(R.id.tv_action).performClick());
        assertTrue(a.isFinishing());
        // The newest comment is taken as the last row of the comments table.
        JsonObject comment = server.store().table("comments").get(server.store().table("comments").size() - 1);
        assertEquals("玉质通透，做工精细，很满意", s(comment, "descrip"));
        assertEquals(url, s(comment, "imgurl"));
        assertEquals("4", s(comment, "sscore"));
        // The chosen tags are stored as a list that ends with a comma.
        assertTrue(s(comment, "commentType").endsWith(","));
        // After the review, the order's state moves to 5.
        assertEquals(5, order.get("state").getAsInt());
    }

    @Test
    public void refundApplicationChecksReasonAndAmountThenShowsProgress() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1304", uid);
        OrderDetailActivity d = detail(order);
        d.findViewById(R.id.tv_reback).performClick();
        ApplyRefundActivity a = next(d, ApplyRefundActivity.class);
        // For seed 1304 the tip gives ¥3980.00 as the refund cap, and the amount checks below test
        // against it.
        waitFor(() -> text(a, R.id.tv_tip).startsWith("最多 ¥3980.00"));
        toast("请选择退款原因", () -> a.findViewById(R.id.tv_action).performClick());
        a.findViewById(R.id.tv_reason).performClick();
        // Confirming the reason dialog without picking a reason takes "退运费".
        clickInDialog("确定");
        assertEquals("退运费", text(a, R.id.tv_reason));
        toast("请填写退款金额", () -> a.findViewById(R.id.tv_action).performClick());
        ((EditText) a.findViewById(R.id.et_money)).setText("3980.01");
        // 3980.01 is one cent over the cap and is refused. 3980 equals the cap and is accepted.
        toast("请填写正确的退款金额", () -> a.findViewById(R.id.tv_action).performClick());
        ((EditText) a.findViewById(R.id.et_money)).setText("3980");
        ((EditText) a.findViewById(R.id.et_content)).setText("不喜欢");
        toast("提交成功", () -> a.findViewById(R.id.tv_action).performClick());
        // Submitting moves the order to state 6 and opens the refund progress screen.
        assertEquals(6, order.get("state").getAsInt());

        ReBackDetailActivity r = next(a, ReBackDetailActivity.class);
        waitFor(() -> text(r, R.id.tv_reason).equals("退款原因：退运费"));
        assertEquals("退款金额：¥ 3980.00", text(r, R.id.tv_amount));
        // A fresh application shows a single status step and no cancel button.
        assertEquals(View.GONE, r.findViewById(R.id.tv_action_right).getVisibility());
        assertEquals(1, ((ViewGroup) r.findViewById(R.id.ll_status)).getChildCount());
    }

    @Test
    public void refundInProgressCanBeCancelled() throws Exception {
        String uid = freshUser();
        JsonObject order = copy("orders", "1314", uid);
        // Copies refund seed 1402 for the new user, with orderId pointing at the copied order. The
        // progress screen is then opened by the order id.
        JsonObject refund = copy("refunds", "1402", uid, "orderId", s(order, "id"));
        ReBackDetailActivity r = open(ReBackDetailActivity.class, new Intent().putExtra("id", s(order, "id")));
        waitFor(() -> text(r, R.id.tv_reason).equals("退款原因：颜色与描述不符"));
        ViewGroup steps = r.findViewById(R.id.ll_status);
        // This refund has three steps, and the third reads "等待卖家处理".
        assertEquals(3, steps.getChildCount());
        assertEquals("等待卖家处理", ((TextView) steps.getChildAt(2).findViewById(R.id.tv_action)).getText().toString());
        r.findViewById(R.id.tv_action_right).performClick();
        toast("取消成功", () -> clickInDialog("确定"));
        // Cancelling sets the refund state to the string "5" and the order state back to the int
        // 5. The screen then reloads with the cancel button gone and "已取消退款" as its first step.
        assertEquals("5", s(refund, "state"));
        assertEquals(5, order.get("state").getAsInt());
        waitFor(() -> r.findViewById(R.id.tv_action_right).getVisibility() == View.GONE);
        assertEquals("已取消退款", ((TextView) steps.getChildAt(0).findViewById(R.id.tv_action)).getText().toString());
    }
}
