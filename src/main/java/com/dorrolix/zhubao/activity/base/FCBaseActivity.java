package com.dorrolix.zhubao.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.njcool.lzccommon.activity.CoolBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.Auction.AuctionGoodsDetailsBean;
import com.dorrolix.zhubao.activity.user.login.LoginActivity;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.util.Util;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.im.ConsultOrderMessage;
import com.dorrolix.zhubao.util.im.GoodsProductMessage;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FCBaseActivity extends CoolBaseActivity {
    private static final int THUMB_SIZE = 100;
    /**
     * Scene selectors for the share methods: WECHAT_FRIENDS maps to the chat-session scene, and
     * any other value, including WECHAT_GROUP, maps to the timeline scene.
     */
    public static final int WECHAT_FRIENDS = 0;        // 微信好友
    public static final int WECHAT_GROUP = 1;          // 微信群组
    /**
     * Each call to showProgressDialog overwrites this field, so hideProgressDialog dismisses only
     * the most recently shown dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate; every share method calls sendReq on it, so calling one before onCreate
     * would throw a NullPointerException.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        // Registration lets onBusEvent receive events; it is paired with the unregister in
        // onDestroy so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * setCancelable(true) lets the user dismiss the dialog with the back key without a call to
     * hideProgressDialog.
     */
    public void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private Intent getPrivateChatIntent(String userId, String title) {
        Uri uri = Uri.parse("rong://" + Utils.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", userId)
                .appendQueryParameter("title", title)
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public void startChat(String customerId, String customerName) {
        Intent intent = getPrivateChatIntent(customerId, customerName);
        startActivity(intent);
    }

    /**
     * The format fills its five %s slots in order with id, money, ordertime, goodsid and head for
     * the prefilled text, and the same order is also sent as a ConsultOrderMessage card, so
     * orderBean must not be null.
     */
    public void startChat(String customerId, String customerName, OrderBean orderBean) {
        Intent intent = getPrivateChatIntent(customerId, customerName);
        intent.putExtra("text", String.format("我想咨询订单\n订单ID：%s\n订单价格：%s\n下单时间：%s\n商品ID：%s\n商品名称：%s",orderBean.id,orderBean.money,orderBean.ordertime,orderBean.goodsid,orderBean.head));
        intent.putExtra("message", new ConsultOrderMessage(orderBean.imgurl,orderBean.head,orderBean.money,orderBean.code,orderBean.id,orderBean.ordertime));
        startActivity(intent);
    }

    /**
     * The chat partner comes from goodsBean.customer, so customer must be set; the card carries
     * price while the prefilled text shows pricenews.
     */
    public void startChat(GoodsBean goodsBean) {
        Intent intent = getPrivateChatIntent(goodsBean.customer.id, goodsBean.customer.name);
        intent.putExtra("message", new GoodsProductMessage(goodsBean.id,goodsBean.goodsimg,goodsBean.name,goodsBean.price));
        intent.putExtra("text","我想咨询的商品：\n" +
                "商品ID：" + goodsBean.id + "\n" +
                "商品名称：" + goodsBean.name + "\n" +
                "商品价格：" + goodsBean.pricenews);
        startActivity(intent);
    }

    /**
     * images.get(0) needs at least one image, and the card's price is left empty while the auction
     * type goes into the prefilled text.
     */
    public void startChatAuction(AuctionGoodsDetailsBean goodsBean, String auctionType) {
        Intent intent = getPrivateChatIntent(goodsBean.customer.id, goodsBean.customer.name);
        intent.putExtra("message", new GoodsProductMessage(String.valueOf(goodsBean.id),goodsBean.images.get(0),goodsBean.name,""));
        intent.putExtra("text","我想咨询的商品：\n" +
                "商品ID：" + goodsBean.id + "\n" +
                "商品名称：" + goodsBean.name + "\n" +
                "拍卖类型：" + auctionType);
        startActivity(intent);
    }

    /**
     * Same URI layout as getPrivateChatIntent but with the conversation_dialog path and this
     * activity's own package name; the File travels as a Serializable extra.
     */
    public void startChatDialog(String customerId, String customerName, File file) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation_dialog")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", customerId)
                .appendQueryParameter("title", customerName)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("file", file);
        startActivity(intent);
    }

    /**
     * Shares a web page link with the launcher icon as thumbnail; the StringBuffer only copies
     * url.
     */
    public boolean shareUrlToWechat(int toFriendOrGroup, String url, String title, String description) {
        StringBuffer stringBuffer = new StringBuffer()
                .append(url);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = stringBuffer.toString();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = toFriendOrGroup == WECHAT_FRIENDS ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(req);
    }

    /**
     * Same as the four-argument overload, except that the given bitmap is the thumbnail and the
     * launcher icon is used only when it is null.
     */
    public boolean shareUrlToWechat(int toFriendOrGroup, String url, String title, String description, Bitmap bitmap) {
        StringBuffer stringBuffer = new StringBuffer()
                .append(url);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = stringBuffer.toString();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;

        if (bitmap == null) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
        }
        else {
            msg.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = toFriendOrGroup == WECHAT_FRIENDS ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(req);
    }

    /**
     * Shares a mini-program card: path selects the page opened inside the mini program and url is
     * set as its webpageUrl. The transaction prefix is "webpage" as in the link shares, and the
     * fallback icon is decoded through the Utils context rather than this activity.
     */
    public boolean shareProgramToWeChat(int toFriendOrGroup, String path, String url, String title, String description, Bitmap bitmap) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.path = path;//拉起小程序page界面的路径
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgramObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;
        msg.description = description;
        if (bitmap == null) {
            Bitmap thumb = BitmapFactory.decodeResource(Utils.getContext().getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
        } else {
            msg.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = toFriendOrGroup == WECHAT_FRIENDS ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(req);
    }

    // 生成事务
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. type "webpage" at time 1234
        // gives "webpage1234"; a null type yields the time alone, and two calls in the same
        // millisecond produce equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 是否已安装微信
     */
    public boolean isInstallWeChat(Context context) {
        // getPackageInfo throws when the package is not installed; the catch prints it and leaves
        // packageInfo null, which makes the result false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }
    @Subscribe
    public void onBusEvent(MyBusEvent e) {
        // Only EXIT_ALL_ACTIVITY is handled; every registered instance receives it, shows the
        // toast, opens LoginActivity and finishes itself.
        if (e.event == MyBusEvent.EXIT_ALL_ACTIVITY) {
            Utils.showToast("请重新登录",Toast.LENGTH_SHORT);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    /**
     * 分享video到微信
     *
     * @param toFriendOrGroup 参数：微信好友，微信群组
     */
    public boolean shareVideoToWeChat(int toFriendOrGroup, String videoUrl) {
        // Only videoUrl and the scene come from the caller; tag, action, title and description are
        // fixed.
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.mediaTagName = "mediaTagName";
        msg.messageAction = "MESSAGE_ACTION_SNS_VIDEO#gameseq=1491995805&GameSvrEntity=87929&RelaySvrEntity=2668626528&playersnum=10";
        msg.title = "玩转翡翠直播购，买翡翠也上瘾了，上瘾了";
        msg.description = "玩转翡翠源头直播，天天看美货，源头现场直播";

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // The launcher icon is scaled to 150x150 and the source is recycled right away because
        // only the scaled copy is converted into thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "video" + System.currentTimeMillis();
        req.message = msg;
        // Compares with the literal 0, which equals WECHAT_FRIENDS, so the scene choice matches
        // the other share methods.
        req.scene = (toFriendOrGroup == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        return api.sendReq(req);
    }

}
