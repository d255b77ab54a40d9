/*
 * Robolectric tests for the two video screens: the detail pager opened by video id, and the single
 * goods video opened from a JSON extra. The first test signs in and checks likes through the
 * store's likes table, then the goods links, share and live room. The second resets static flags
 * kept between screens, fetches the JSON from the test server by URL and checks that the off-Wi-Fi
 * autoplay question shows only once.
 */
package com.dorrolix.zhubao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.fragement.main.VideoDetailFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.ui.view.calendar.Const;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

public class VideoTest extends GoodsTestBase {

    /**
     * True if any likes row pairs this user with this video; the like test waits on it both ways.
     */
    static boolean liked(String uid, String videoId) {
        for (JsonObject o : server.store().table("likes"))
            if (uid.equals(o.get("_uid").getAsString()) && videoId.equals(o.get("videoId").getAsString())) return true;
        return false;
    }

    /** The video page opened by id shows its goods, likes, leads to the goods, buys, shares and finds the live room. */
    @Test
    public void videoPageLikesBuysAndShares() throws Exception {
        String uid = signIn("13900110006");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("id", "704")).setup().get();
        View page = fragment(a, VideoDetailFragment.class).getView();
        waitFor(() -> text(page.findViewById(R.id.tv_name)).length() > 0);
        assertEquals("糯种满绿翡翠手镯", text(page.findViewById(R.id.tv_name)));
        assertEquals("¥21800.00", text(page.findViewById(R.id.tv_price)));
        assertEquals("产地：缅甸", text(page.findViewById(R.id.tv_place)));

        // The stored count is read before the click so a single like must raise it by exactly one.
        int likes = server.store().find("videos", "704").get("likes").getAsInt();
        page.findViewById(R.id.ll_like).performClick();
        waitFor(() -> liked(uid, "704"));
        assertEquals(likes + 1, server.store().find("videos", "704").get("likes").getAsInt());
        page.findViewById(R.id.ll_like).performClick();
        waitFor(() -> !liked(uid, "704"));

        // Video 704 links goods 102, which both the name and the purchase button lead to.
        page.findViewById(R.id.tv_name).performClick();
        assertEquals("102", started(ProductDetailsActivity.class).getStringExtra("id"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_purchase).getVisibility());
        page.findViewById(R.id.tv_purchase).performClick();
        assertEquals("102", ((GoodsBean) started(ConfirmOrderActivity.class).getSerializableExtra("goods")).id);
        page.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share dialog is dismissed before the live link is clicked.
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.tv_indicator_live_find).performClick();
        // The room list for video 704 holds the single room 301.
        assertEquals("[301]", waitStarted(NewLiveActivity.class).getStringArrayListExtra("ids").toString());
    }

    /** Off Wi-Fi the goods video asks once whether to play by itself. */
    @Test
    public void autoplayQuestionOffWifi() throws Exception {
        // ASKED is a private static flag, reached by reflection and set false so the question
        // shows even if an earlier test in this run already answered it.
        Field asked = com.dorrolix.zhubao.fragement.main.VideoDetailActivity.class.getDeclaredField("ASKED");
        asked.setAccessible(true);
        asked.set(null, false);
        // A main screen built earlier in this run leaves its gesture guide flagged as showing.
        Const.IS_GESTURE_SHOWN = false;
        String json;
        // The details JSON is fetched straight from the server and only its data object passed in
        // the json extra, since this screen takes the goods from that extra rather than an id.
        try (InputStream in = new URL(server.baseUrl() + "video/details.action?videoId=701").openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            json = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().get("data").toString();
        }
        Intent intent = new Intent().putExtra("json", json).putExtra("action", 0);
        com.dorrolix.zhubao.fragement.main.VideoDetailActivity a =
                Robolectric.buildActivity(com.dorrolix.zhubao.fragement.main.VideoDetailActivity.class, intent).setup().get();
        assertEquals("冰种飘花翡翠手镯", text(a.findViewById(R.id.tv_name)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(text(ask.getWindow().getDecorView(), "当前为非WIFI环境，请您根据流量情况选择播放模式"));
        // Choosing manual playback closes the dialog; a second screen built from the same Intent
        // must show no new dialog, so the latest dialog stays this one.
        text(ask.getWindow().getDecorView(), "手动播放").performClick();
        assertFalse(ask.isShowing());
        Robolectric.buildActivity(com.dorrolix.zhubao.fragement.main.VideoDetailActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog() == ask);
    }
}
