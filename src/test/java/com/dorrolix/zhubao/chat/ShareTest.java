/*
 * Checks the share and forward actions on product details, the live room, the video feed and
 * campaign pages. No WeChat package is installed under Robolectric, so each share ends in a
 * not-installed toast, and the tests assert that toast. One test installs the package to reach the
 * launch path instead. shareTo picks a target in the latest share dialog, and product opens
 * details and waits for its data.
 */
package com.dorrolix.zhubao.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.base.HtmlActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.fragement.main.FindRecommendFragment;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shares hand what they build to the WeChat package; with no WeChat app here, the code's not-installed path runs. */
public class ShareTest extends ChatBase {
    /**
     * Toast text shown when a share cannot reach WeChat.
     */
    static final String NO_WECHAT = "您未安装微信或版本过低，请检查";

    /** Picks a target ("微信好友" or "朋友圈") in the share sheet that is showing. */
    static void shareTo(String target) {
        // Relies on the sheet being the most recent dialog, so it must follow the click that
        // opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Reset so the caller's toast check sees only what this pick shows.
        ShadowToast.reset();
        ((View) text(d.getWindow().getDecorView(), target).getParent()).performClick();
        // Idles so the click handler and its toast run before the caller asserts.
        idle();
    }

    /**
     * Opens product details for an id and waits until the name view is filled, which shows the
     * detail data has arrived.
     */
    static ProductDetailsActivity product(String id) throws Exception {
        ProductDetailsActivity p = open(ProductDetailsActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> ((TextView) p.findViewById(R.id.tv_name)).getText().length() > 0);
        return p;
    }

    /** Sharing a product to a friend or moments needs WeChat. */
    @Test
    public void productShareNeedsWeChat() throws Exception {
        signIn("13900170006");
        ProductDetailsActivity p = product("105");
        // ll_resale opens the share sheet, and it is opened again before each target is picked.
        p.findViewById(R.id.ll_resale).performClick();
        shareTo("微信好友");
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.ll_resale).performClick();
        shareTo("朋友圈");
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
    }

    /** Forwarding copies the product's summary, then opens WeChat for pasting: only when it is installed. */
    @Test
    public void forwardCopiesTheSummaryAndOpensWeChatWhenInstalled() throws Exception {
        signIn("13900170007");
        ProductDetailsActivity p = product("105");
        // imb_more_01 copies the summary to the clipboard. The 3-second idle below lets the
        // forward dialog appear before it is read.
        p.findViewById(R.id.imb_more_01).performClick();
        ClipboardManager cm = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The summary is line-based: name first, then size, with the price written as ¥ and the
        // amount. For goods 105 that gives 满绿蛋面戒指 and ¥15800.
        assertTrue(copied, copied.startsWith("名称：满绿蛋面戒指\n尺寸："));
        assertTrue(copied, copied.contains("\n价格：¥15800"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        // This path shows its own shorter toast, not NO_WECHAT.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());

        // Registering a package with this name in the shadow package manager is enough for the app
        // to see WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Drains the intents started so far, so the check at the end sees the one started by the
        // second share.
        next(p);
        p.findViewById(R.id.imb_more_01).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        // Once the package is installed, sharing starts its launcher activity so the copied text
        // can be pasted.
        assertEquals("com.tencent.mm.ui.LauncherUI", next(p).getComponent().getClassName());
    }

    /** Sharing the live room needs WeChat. */
    @Test
    public void liveRoomShareNeedsWeChat() throws Exception {
        signIn("13900170004");
        // liveRoom opens the room for live 301; the tv_share button in its view opens the same
        // share sheet.
        liveRoom("301").getView().findViewById(R.id.tv_share).performClick();
        shareTo("微信好友");
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
    }

    /** A video shared from the feed goes to the WeChat package as it is; the swipe then reports it as shared (+2). */
    @Test
    public void sharedVideoCountsInItsScore() throws Exception {
        signIn("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        ((LinearLayout) main.findViewById(R.id.ll_anim)).getChildAt(1).performClick();
        settle(300);
        FindRecommendFragment feed = frag(main.getSupportFragmentManager(), FindRecommendFragment.class);
        ViewPager vp = feed.getView().findViewById(R.id.vp);
        // Needs at least two pages so that moving to page 1 is possible, then waits for the first
        // page's name to load.
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 1);
        waitFor(() -> vp.getChildCount() > 0 && ((TextView) vp.getChildAt(0).findViewById(R.id.tv_name)).getText().length() > 0);
        View first = vp.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        JsonObject video = null;
        // Videos hold only a goodsId, so the shown video is found by matching the shown name
        // against each video's goods; if names repeat, the last match wins.
        for (JsonObject v : server.store().table("videos")) {
            if (name.equals(server.store().find("goods", v.get("goodsId").getAsString()).get("name").getAsString())) video = v;
        }
        first.findViewById(R.id.tv_share).performClick();
        shareTo("微信好友");
        JsonObject shared = video;
        // Keeps the old element by reference, so the wait below ends when the score is written
        // again as a new object, even if the number is equal.
        Object reported = shared.get("score");
        double before = shared.get("score").getAsDouble();
        // Swiping away from the shared video makes the app report it.
        vp.setCurrentItem(1);
        // not watched (-2) but shared (+2): the score is written again, unchanged
        waitFor(() -> shared.get("score") != reported);
        assertEquals(before, shared.get("score").getAsDouble(), 0.001);
    }

    /** A campaign page's share button needs WeChat, and the signed-in user. */
    @Test
    public void campaignPageShareNeedsWeChatAndTheUser() throws Exception {
        signIn("13800000001");
        HtmlActivity h = open(HtmlActivity.class, new Intent().putExtra("url", server.baseUrl() + "h5/share-gift.html"));
        String page = "{\"url\":\"https://h5.example/gift.html\",\"title\":\"助力分享\",\"nextTitle\":\"好礼相送\"}";
        // Called directly with the page's JSON argument instead of through the web page.
        h.shareWeChart(page);
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        h.shareFriends(page);
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());

        // Clearing the stored user makes the next page fail to get user info.
        CoolSPUtil.insertDataToLoacl(RuntimeEnvironment.getApplication(), "user", "");
        HtmlActivity out = open(HtmlActivity.class, new Intent().putExtra("url", server.baseUrl() + "h5/share-gift.html"));
        // Moments sharing checks the user before WeChat, so the user-info toast shows instead of
        // NO_WECHAT.
        out.shareFriends(page);
        assertEquals("获取用户信息失败！分享失败！", ShadowToast.getTextOfLatestToast());
    }
}
