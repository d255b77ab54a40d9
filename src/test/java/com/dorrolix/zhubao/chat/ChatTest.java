/*
 * Exercises the in-app customer-service chat over the chat client and the fake server. It covers
 * how each entry point (Me tab, product, order, live room, home list, message centre) opens a
 * conversation and what card it sends first. It then covers how the service's rating, order,
 * address and video cards draw in the conversation and what a tap on them does. Each test signs in
 * and opens screens through the base class, which routes implicit intents by the manifest. Checks
 * read both the stored history returned by the chat client and the rows the conversation list
 * draws. Some tests add orders to the server's store so the cards they receive refer to real rows.
 */
package com.dorrolix.zhubao.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionHomeFragment02;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.chat.MessageCenterActivity;
import com.dorrolix.zhubao.activity.chat.PrivateChatActivity;
import com.dorrolix.zhubao.activity.chat.PrivateChatDialogActivity;
import com.dorrolix.zhubao.activity.goods.PlayVideoActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.live.NewLiveShowFragment2;
import com.dorrolix.zhubao.activity.order.EditOrderAddressActivity;
import com.dorrolix.zhubao.activity.order.OrderDetailActivity;
import com.dorrolix.zhubao.fragement.main.HomeMessageServiceFragment;
import com.dorrolix.zhubao.fragement.main.NewHomeFragment;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.dorrolix.zhubao.util.im.ConsultOrderMessage;
import com.dorrolix.zhubao.util.im.GoodsProductMessage;
import com.dorrolix.zhubao.util.im.OrderMessage;
import com.dorrolix.zhubao.util.im.PlayVideoMessage;
import com.dorrolix.zhubao.util.im.ServiceEvaluateMessage;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class ChatTest extends ChatBase {

    /** "客服" on the Me tab opens the default service's conversation, which sends what the user types (not blanks). */
    @Test
    public void meServiceOpensTheDefaultServiceChat() throws Exception {
        String uid = signIn("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        // The default service id is a static field filled after start-up. The tap must wait for
        // it, because the conversation target is checked against `admin1`.
        waitFor(() -> "admin1".equals(Const.MEIQIA_SERVICE_AGENT_ID));
        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(4).performClick();
        // Child 4 of the bottom bar is the Me tab; the pause lets its fragment lay out before the
        // "客服" view is clicked.
        settle(200);
        main.findViewById(R.id.tv_kefu).performClick();
        Intent i = next(main);
        assertEquals(PrivateChatActivity.class.getName(), routed(i));
        assertEquals("admin1", i.getData().getQueryParameter("targetId"));

        PrivateChatActivity chat = chat(i);
        assertEquals("玩转客服", text(chat.findViewById(R.id.tv_title)));
        // History persists between tests, so counts are taken relative to this baseline.
        int before = history("admin1").size();
        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        // Blank input must not send: the count stays at the baseline.
        input.setText("   ");
        text(chat.getWindow().getDecorView(), "发送").performClick();
        assertEquals(before, history("admin1").size());
        input.setText("手镯还有吗");
        text(chat.getWindow().getDecorView(), "发送").performClick();
        idle();
        assertEquals(before + 1, history("admin1").size());
        TextMessage sent = (TextMessage) last("admin1");
        assertEquals("手镯还有吗", sent.getContent());
        assertTrue(sent.getExtra().startsWith("2/"));
        // The sender of the sent text is the signed-in user, not the service.
        assertEquals(uid, last(history("admin1")).getSenderUserId());
        // `text(view, string)` yields non-null only when a view with that text is drawn, here in
        // the newest row.
        assertNotNull(text(last(rows(chat)), "手镯还有吗"));
    }

    /** From a product, the goods card (not the text) stays in the chat; a tap on it opens the goods. */
    @Test
    public void productServiceSendsTheGoodsCardThatOpensTheGoods() throws Exception {
        signIn("13900170005");
        ProductDetailsActivity p = open(ProductDetailsActivity.class, new Intent().putExtra("id", "102"));
        waitFor(() -> text(p.findViewById(R.id.tv_name)).length() > 0);
        p.findViewById(R.id.tv_kefu).performClick();
        Intent i = next(p);
        String target = i.getData().getQueryParameter("targetId");
        PrivateChatActivity chat = chat(i);
        // The first message in the opened chat is the goods card for product 102, with no
        // plain-text copy of the product id beside it.
        assertEquals("102", ((GoodsProductMessage) last(target)).goodsId);
        assertFalse(any(target, TextMessage.class, t -> t.getContent().contains("商品ID：102")));
        View row = last(rows(chat));
        assertNotNull(text(row, "糯种满绿翡翠手镯"));
        card(row).performClick();
        Intent goods = next(chat);
        assertEquals(ProductDetailsActivity.class.getName(), routed(goods));
        assertEquals("102", goods.getStringExtra("id"));
        // Tapping the card both starts the product screen and finishes the chat.
        assertTrue(chat.isFinishing());
    }

    /** From an order: the consult card shows the order. */
    @Test
    public void orderServiceSendsTheOrderCard() throws Exception {
        signIn("13800000001");
        OrderDetailActivity o = open(OrderDetailActivity.class, new Intent().putExtra("id", "1302"));
        // A fixed pause instead of a wait, since nothing on screen marks that the order has
        // loaded.
        settle(500);
        o.findViewById(R.id.tv_kefu).performClick();
        Intent i = next(o);
        String target = i.getData().getQueryParameter("targetId");
        PrivateChatActivity chat = chat(i);
        assertEquals("1302", ((ConsultOrderMessage) last(target)).id);
        // The consult card draws the order's number, not its bare id 1302.
        assertNotNull(text(last(rows(chat)), "订单号：D2024001302"));
    }

    /** From a live room: the service sheet opens with a still of the video sent as an image. */
    @Test
    public void liveRoomServiceOpensTheChatSheetWithAStill() throws Exception {
        signIn("13900170003");
        NewLiveShowFragment2 room = liveRoom("301");
        // Drains the intent queue so the following wait sees only what the service tap starts.
        next(room.getActivity());
        // Storage permission is granted first, because the still of the video is written to a
        // file.
        shadowOf(room.getActivity().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        room.getView().findViewById(R.id.tv_service).performClick();
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = next(room.getActivity())) != null);
        assertEquals(PrivateChatDialogActivity.class.getName(), routed(i[0]));
        // The still travels as a serializable `File` extra and must already exist on disk.
        File still = (File) i[0].getSerializableExtra("file");
        assertTrue(still.exists());
        PrivateChatActivity sheet = chat(i[0]);
        // The sheet sends that same file as an image message to the default service.
        assertEquals(Uri.fromFile(still), ((ImageMessage) last("admin1")).getLocalPath());
        assertNotNull(text(last(rows(sheet)), "[图片]"));
    }

    /** A service's message shows with its name and unread count in the home "客服" list and the message centre; a tap opens that chat. */
    @Test
    public void serviceListShowsConversationsAndOpensThem() throws Exception {
        signIn("13800000001");
        // Unread status is cleared first, so exactly the one message received next counts, giving
        // a badge of 1.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "admin2", null);
        receive("admin2", TextMessage.obtain("您的手镯已发货"));
        MainActivity main = open(MainActivity.class, new Intent());
        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(0).performClick();
        settle(200);
        // The home radio button tagged "2" switches to the service conversation list.
        frag(main.getSupportFragmentManager(), NewHomeFragment.class).getView().findViewById(R.id.rg).findViewWithTag("2").performClick();
        settle(200);
        HomeMessageServiceFragment list = frag(main.getSupportFragmentManager(), HomeMessageServiceFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.rcv);
        // Waits until the first row shows the service's display name, not its id.
        waitFor(() -> rv.getAdapter() != null && text(row(rv, 0), "翠宝轩客服") != null);
        View row = row(rv, 0);
        assertEquals("您的手镯已发货", text(row.findViewById(R.id.tv_content)));
        assertEquals("1", text(row.findViewById(R.id.v_unread)));

        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(3).performClick();
        settle(200);
        frag(main.getSupportFragmentManager(), AuctionHomeFragment02.class).getView().findViewById(R.id.tv_message).performClick();
        MessageCenterActivity center = open(next(main));
        ListView conversations = find(center.getWindow().getDecorView(), ListView.class);
        // Message-centre items are strings of the form name, newline, last content, two spaces and
        // the unread count in brackets.
        assertEquals("翠宝轩客服\n您的手镯已发货  (1)", conversations.getAdapter().getItem(0));
        conversations.performItemClick(null, 0, 0);
        assertEquals("admin2", next(center).getData().getQueryParameter("targetId"));

        // The item click is invoked directly on the list fragment rather than through a view tap.
        list.onItemClick((BaseQuickAdapter) rv.getAdapter(), row, 0);
        Intent i = next(main);
        assertEquals("admin2", i.getData().getQueryParameter("targetId"));
        assertEquals("翠宝轩客服", i.getData().getQueryParameter("title"));
        chat(i);
        // After the chat was opened, a manual resume makes the list reload, and the unread badge
        // must disappear.
        list.onResume();
        waitFor(() -> row(rv, 0).findViewById(R.id.v_unread).getVisibility() == View.GONE);
    }

    /** "评价客服" puts the rating card in the chat; submitting it sends the rating and turns the card into a notice; a rated card is locked. */
    @Test
    public void ratingTheServiceSendsTheScoreAndLeavesANotice() throws Exception {
        signIn("13800000001");
        PrivateChatActivity chat = chat(conversation("admin2", "翠宝轩客服"));
        // "评价客服" puts a rating card into the conversation.
        chat.findViewById(R.id.tv_action).performClick();
        idle();
        View card = card(last(rows(chat)));
        assertEquals("服务评价", text(card.findViewById(R.id.tv_hint)));
        RadioGroup rg = card.findViewById(R.id.rg);
        // The card preselects the radio button tagged 90.
        assertEquals("90", rg.findViewById(rg.getCheckedRadioButtonId()).getTag());
        ((RadioButton) rg.findViewWithTag("60")).setChecked(true);
        ((EditText) card.findViewById(R.id.et)).setText("回复有点慢");
        // The evaluations table size before submitting is the index of the row the submit adds.
        int evaluations = server.store().table("evaluations").size();
        card.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> last("admin2") instanceof InformationNotificationMessage);
        JsonObject e = server.store().table("evaluations").get(evaluations);
        assertEquals("2", e.get("customerId").getAsString());
        assertEquals("60", e.get("score").getAsString());
        assertEquals("回复有点慢", e.get("content").getAsString());
        // Submitting removes every rating card from the history and leaves a notice whose extra
        // carries the chosen score and text.
        assertFalse(any("admin2", ServiceEvaluateMessage.class, m -> true));
        assertEquals("5/0/60/回复有点慢", ((InformationNotificationMessage) last("admin2")).getExtra());
        assertNotNull(text(last(rows(chat)), "您评价了服务"));

        // A rating card the service sends already filled in (score 30) is drawn locked: a
        // different hint, no OK button, the text field disabled and its score checked.
        receive("admin2", new ServiceEvaluateMessage("admin2", "1", "30", "不满意"));
        View rated = card(last(rows(chat)));
        assertEquals("已为服务评价", text(rated.findViewById(R.id.tv_hint)));
        assertEquals(View.GONE, rated.findViewById(R.id.tv_ok).getVisibility());
        assertFalse(rated.findViewById(R.id.et).isEnabled());
        assertEquals("30", ((RadioGroup) rated.findViewById(R.id.rg)).findViewById(((RadioGroup) rated.findViewById(R.id.rg)).getCheckedRadioButtonId()).getTag());
    }

    /** A fresh order of the user, and the service's card asking to confirm it. */
    static OrderMessage orderCard(String uid, String id, int state, String orderstate) {
        // The order is put into the store so that confirming or editing from the card finds a real
        // row; `state` is what the address test varies to get a refused save.
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("_uid", uid);
        o.addProperty("userid", uid);
        o.addProperty("state", state);
        server.store().table("orders").add(o);
        OrderMessage m = new OrderMessage("冰种飘花翡翠手镯", "7", "", uid, "D" + id, "9800.00", id, "1", "0", "2024-05-01");
        m.name = "张小白";
        m.phone = "13800000001";
        m.area = "广东省 广州市 天河区";
        m.address = "体育西路100号";
        // `orderstate` "0" draws the card with its action buttons, and "1" draws it with only its
        // status.
        m.orderstate = orderstate;
        return m;
    }

    static String newOrderId() {
        // Worked example: with 3 stored orders the id is in 917030 to 917039. Because each card
        // adds an order, the next call falls in the next decade, so ids taken one after another in
        // a test never repeat.
        return String.valueOf(917000 + server.store().table("orders").size() * 10 + (int) (Math.random() * 10));
    }

    /** Confirming the order card confirms the order and replaces the card with a notice; a confirmed card shows its state only. */
    @Test
    public void confirmingAnOrderCardConfirmsTheOrder() throws Exception {
        String uid = signIn("13900170001");
        String id = newOrderId();
        PrivateChatActivity chat = chat(conversation("admin1", "玉缘阁客服"));
        receive("admin1", orderCard(uid, id, 1, "0"));
        View card = card(last(rows(chat)));
        assertEquals("直播间：ID 7", text(card.findViewById(R.id.tv_id)));
        assertEquals("地址：广东省 广州市 天河区 体育西路100号", text(card.findViewById(R.id.tv_address)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_01).getVisibility());
        card.findViewById(R.id.tv_ok).performClick();
        // Confirming is asynchronous; the wait ends once the order gets its `confirtStatus` field.
        waitFor(() -> server.store().find("orders", id).has("confirtStatus"));
        assertEquals("1", server.store().find("orders", id).get("confirtStatus").getAsString());
        // The order card is replaced in the history by a notice whose extra is "3/" followed by
        // the order id.
        assertFalse(any("admin1", OrderMessage.class, m -> m.orderId.equals(id)));
        assertEquals("3/" + id, ((InformationNotificationMessage) last("admin1")).getExtra());
        assertNotNull(text(last(rows(chat)), "您确认了订单"));

        receive("admin1", orderCard(uid, newOrderId(), 1, "1"));
        View done = card(last(rows(chat)));
        // A card received with `orderstate` "1" hides the button bar and shows the status view
        // instead.
        assertEquals(View.GONE, done.findViewById(R.id.ll_01).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_status).getVisibility());
    }

    /** Fixing the address from the card saves it and the order; a shipped order refuses it and no notice is sent. */
    @Test
    public void fixingTheAddressFromTheCardUpdatesTheOrderUnlessShipped() throws Exception {
        String uid = signIn("13900170002");
        String id = newOrderId();
        PrivateChatActivity chat = chat(conversation("admin1", "玉缘阁客服"));
        receive("admin1", orderCard(uid, id, 1, "0"));
        card(last(rows(chat))).findViewById(R.id.tv_edit).performClick();
        Intent i = next(chat);
        // The edit screen is started with the card's street address prefilled.
        assertEquals("体育西路100号", i.getStringExtra("address"));
        EditOrderAddressActivity edit = open(i);
        ((EditText) edit.findViewById(R.id.et_address)).setText("天河路200号");
        edit.findViewById(R.id.tv_action).performClick();
        // The edit screen finishes only when the save is accepted.
        waitFor(edit::isFinishing);
        JsonObject o = server.store().find("orders", id);
        // The saved address is the area and the street joined with a space, and the same save also
        // confirms the order.
        assertEquals("广东省 广州市 天河区 天河路200号", o.get("address").getAsString());
        assertEquals("1", o.get("confirtStatus").getAsString());
        assertFalse(any("admin1", OrderMessage.class, m -> m.orderId.equals(id)));
        assertEquals("3/" + id, ((InformationNotificationMessage) last("admin1")).getExtra());

        String shipped = newOrderId();
        // An order in state 3 is the one the edit screen must refuse.
        receive("admin1", orderCard(uid, shipped, 3, "0"));
        card(last(rows(chat))).findViewById(R.id.tv_edit).performClick();
        EditOrderAddressActivity refused = open(next(chat));
        // Saves with the address left as it was.
        refused.findViewById(R.id.tv_action).performClick();
        settle(500);
        // A refused save keeps the screen open, writes no address and sends no notice, so the
        // order card is still the last message.
        assertFalse(refused.isFinishing());
        assertFalse(server.store().find("orders", shipped).has("address"));
        assertTrue(last("admin1") instanceof OrderMessage);
    }

    /** A video card from the service plays the video when tapped. */
    @Test
    public void videoCardPlaysTheVideo() throws Exception {
        signIn("13800000001");
        PrivateChatActivity chat = chat(conversation("admin1", "玉缘阁客服"));
        String url = server.baseUrl() + "media/goods101.mp4";
        // The video card is built from JSON bytes whose `name` holds the media URL.
        receive("admin1", new PlayVideoMessage(("{\"name\":\"" + url + "\"}").getBytes()));
        card(last(rows(chat))).performClick();
        Intent i = next(chat);
        assertEquals(PlayVideoActivity.class.getName(), routed(i));
        // A tap on the card starts the player with that same URL.
        assertEquals(url, i.getStringExtra("url"));
    }
}
