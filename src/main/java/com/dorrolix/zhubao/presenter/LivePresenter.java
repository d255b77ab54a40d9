/*
 * Wraps the live-streaming, video, liver-follow and coupon endpoints for a screen: each public
 * method builds its request parameters, sends them through HttpUtils.get, post or get01 to a
 * relative endpoint, and in the callback hands the HttpResult to baseView.onResponse together with
 * the caller's what code, so one view can route many kinds of reply through a single handler.
 * reportWatchVideo is the exception: it only logs the reply and never reaches the view.
 * followLiver also sends an analytics event besides its request. No request state is kept between
 * calls, so the methods can be called in any order.
 */
package com.dorrolix.zhubao.presenter;

import android.content.Context;
import android.util.ArrayMap;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.NetWorkUtils;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LivePresenter extends BasePresenter {

    /**
     * The view is passed to BasePresenter, and the callbacks below report to its baseView.
     */
    public LivePresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * Requests one page of the featured live list at a fixed size of 10 rows. getHomeLiveList,
     * getGoodLiveList and getRecommendLives post to the same endpoint with other parameters, so a
     * change to that endpoint's parameters affects all four.
     */
    public void getSelectionList(final int what, int page) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        map.put("rows", String.valueOf(10));
        // This call passes a trailing true to HttpUtils.post, as getNewAdvertisements does. Most
        // other posts here omit it.
        HttpUtils.post("live/getGoodLiveList.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                }, true);
    }


    /**
     * Fetches a live to show on a product page by GET. The product id is sent under the "type"
     * key, not "id".
     */
    public void getProductDetailLive(final int what, String productId) {
        HttpUtils.get("live/rand.action", getMap("type", productId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 获取预告直播列表
     */
    public void getForecastList(final int what, int page) {
        // Sends null as the parameter map, so the request carries no query values from this
        // method.
        HttpUtils.get("live/booking/herald.action", null,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 获取我的预约列表
     */
    public void getMyBookList(final int what, int page) {
        // Like getForecastList, this sends a GET with a null parameter map.
        HttpUtils.get("live/booking/user.action", null,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 首页列表数据请求
     *
     * @param what
     */
    public void getHomeLiveList(final int what) {
        // Always asks for page 1 with 5 rows, whatever paging state the view has, so the home
        // screen shows at most the first five entries the server returns.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(1));
        map.put("rows", String.valueOf(5));
        HttpUtils.post("live/getGoodLiveList.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 获取App广告、动态Bar数据
     */
    public void getAdvertisements(final int what) {
        // Posts with null parameters. getNewAdvertisements differs only in its endpoint and the
        // trailing true flag.
        HttpUtils.post("live/getAD.action", null,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 获取直播页广告数据
     */
    public void getNewAdvertisements(final int what) {
        HttpUtils.post("live/getADLive.action", null,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                }, true);
    }

    /**
     * 请求我关注的主播列表
     *
     * @param what
     * @param rows 页数
     */
    public void getMyFollowedLiver(final int what, int rows) {
        // The rows argument is sent under the "page" key, and no row count is sent.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(rows));
        HttpUtils.post("live/myLiveList.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }


    /**
     * 直播精选
     **/
    public void getGoodLiveList(final int what, int page) {
        // Sends only the page number and leaves rows unset, unlike getSelectionList, which fixes
        // it at 10.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        HttpUtils.post("live/getGoodLiveList.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });

    }

    /**
     * 请求直播详情V1
     * <br/>
     *
     * @param what
     * @param liveId
     */
    public void getLiveDetail(final int what, String liveId) {
        // V1 details are posted to live/getLiveDetails.action. getLiveDetailV2 posts the same "id"
        // key to the v2 path, and getBookLiveDetail uses GET on a path without the .action suffix.
        HttpUtils.post("live/getLiveDetails.action", getMap("id", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 请求预告直播详情
     * <br/>
     */
    public void getBookLiveDetail(final int what, String liveId) {
        HttpUtils.get("live/booking/herald/details", getMap("id", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 请求直播详情V2
     * <br/>
     */
    public void getLiveDetailV2(final int what, String liveId) {
        HttpUtils.post("live/v2/getLiveDetails.action", getMap("id", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 请求直播聊天内容
     *
     * @param what
     * @param id    直播id
     * @param maxId 最大id
     */
    public void getLiveContent(final int what, String id, String maxId) {
        // The lowercase keys "liveid" and "maxid" differ from the "id" key that most live calls
        // here use, so keep these exact names when editing.
        ArrayMap<String, String> map = getMap("liveid", id);
        map.put("maxid", maxId);
        HttpUtils.post("chat/getContent.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 获取直播点赞次数
     *
     * @param what
     * @param id   直播的id
     */
    public void getPraise(final int what, String id) {
        // The live id goes under "id"; the count comes back to the view in the HttpResult.
        HttpUtils.post("live/getPraise.action", getMap("id", id), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 聊天室发送聊天
     *
     * @param what
     * @param id
     * @param content
     * @param directLink
     */
    public void addChat(final int what, String id, String content, String directLink) {
        ArrayMap<String, String> map = getMap("id", id);
        map.put("content", content);
        // directLink is sent under the "type" key, so the caller chooses the message type through
        // this argument.
        map.put("type", directLink);
        HttpUtils.post("chat/addChat.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 点击喜欢直播表示喜欢
     *
     * @param what
     * @param liveId
     */
    public void praiseLive(final int what, String liveId) {
        // Posts the live id under "id"; there is no matching method here that removes a like.
        HttpUtils.post("live/praise.action", getMap("id", liveId), new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 移除我关注的主播列表
     *
     * @param what
     * @param adminId
     */
    public void deleteLive(final int what, String adminId) {
        HttpUtils.post("live/deleteMyLive.action", getMap("adminid", adminId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 添加我关注的主播列表
     *
     * @param what
     * @param adminId
     */
    public void addLive(final int what, String adminId) {
        HttpUtils.post("live/addMyLive.action", getMap("adminid", adminId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }


    /**
     * 查看在线人数
     *
     * @param what
     * @param liveId     直播id
     * @param peopelCont 人数
     */
    public void getOnlineNumber(final int what, String liveId, int peopelCont, int status) {
        // Builds the map directly rather than through getMap. peopelCont is sent as "count" and
        // status as "order", each converted from int with String.valueOf.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", liveId);
        map.put("count", String.valueOf(peopelCont));
        map.put("order", String.valueOf(status));
        HttpUtils.post("chatroom/alluser.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 关注主播
     *
     * @param what
     * @param adminId
     */
    public void followLiver(final int what, String adminId) {
        HttpUtils.post("attention/addAttention.action", getMap("adminid", adminId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
        // The analytics event is built after HttpUtils.post returns, not inside the callback, so
        // whether it is sent does not depend on the server's reply.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("LIVER_ID", adminId);
        // The user id is read from HttpUtils.getUserId at the moment of reporting.
        map.put("USERID", HttpUtils.getUserId());
        ReportActionUtils.reportUmengAction("SUBSCRIBE", map);
    }

    /**
     * 取消关注主播
     *
     * @param what
     * @param adminId
     */
    public void unFollowLiver(final int what, String adminId) {
        // Mirrors followLiver with the delete endpoint but sends no analytics event.
        HttpUtils.post("attention/deleteAttention.action", getMap("adminid", adminId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 获得关注的主播列表
     *
     * @param what
     */
    public void getMyFollowLivers(final int what, int page) {
        // Page is converted to a string and passed to getMap as the only parameter.
        HttpUtils.post("attention/getMyAttention.action", getMap("page", String.valueOf(page)), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 获取推荐主播列表
     *
     * @param what
     */
    public void getRecommendLivers(final int what, int page) {
        // The "type" value is a fixed string here; only the page number changes between calls.
        Map<String, String> map = getMap("type", "3");
        map.put("page", String.valueOf(page));
        HttpUtils.post("admin/getAnchorList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    public void getLiverDetail(final int what, String liverId, int page) {
        // Lists one liver's lives page by page, with liverId under "id" and the page number under
        // "page".
        Map<String, String> map = getMap("id", liverId);
        map.put("page", String.valueOf(page));
        HttpUtils.post("admin/getAdminLiveList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 获取直播回放
     */
    public void getLiveVideo(final int what, String liveId) {
        // The live id is sent under the key "cid".
        HttpUtils.post("live/getRecord.action", getMap("cid", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 获取每一场直播视频
     *
     * @param what
     * @param liveId 直播id
     */
    public void getLiveRecord(final int what, String liveId) {
        // Sent by GET with the camel-case key "liveId", unlike the "liveid" key used by the point
        // calls below.
        HttpUtils.get("live/video/record.action", getMap("liveId", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 加入聊天室
     *
     * @param id     直播室id
     */
    public void joinChatRoom(final int what, String id, Context context) {
        Map<String, String> map = getMap("id", id);
        // The context is needed to look up the device's local IP and to read the locally stored
        // "area" value. The phone brand from Utils.getMobileInfo is added as well.
        map.put("ip", NetWorkUtils.getLocalIpAddress(context));
        map.put("brand", Utils.getMobileInfo());
        map.put("area", CoolSPUtil.getDataFromLoacl(context, "area"));
        HttpUtils.post("live/addPeopleCount.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 看点
     * 直播进行10分钟
     *
     * @param what
     * @param liveId
     */
    public void addWatchTenMinutePoint(final int what, String liveId) {
        Map<String, String> map = getMap("liveid", liveId);
        // addWatchTenMinutePoint and speakInChatroom both GET the same endpoint and differ only in
        // this liveAction value, "4" here and "5" below.
        map.put("liveAction", "4");
        HttpUtils.get("point/sendLivePoint.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 看点
     * 直播进行互动会话
     *
     * @param what
     * @param liveId
     */
    public void speakInChatroom(final int what, String liveId) {
        Map<String, String> map = getMap("liveid", liveId);
        map.put("liveAction", "5");
        HttpUtils.get("point/sendLivePoint.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }


    /**
     * 意见反馈接口
     * 请求类型:post
     * 请求参数:fbType、content、liveId
     * 1:fbType:类型
     * 2:content：内容
     * 3:liveId:直播id
     */
    public void feedback(final int what, String fbType, String content, String liveId) {
        // Keys are sent exactly as named in the Javadoc: fbType, content and liveId.
        Map<String, String> map = getMap("fbType", fbType);
        map.put("content", content);
        map.put("liveId", liveId);
        HttpUtils.post("feedback/insertFeedback", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }


    /**
     * 预约直播
     *
     * @param what
     * @param liveId
     */
    public void bookLive(final int what, String liveId) {
        // This endpoint takes the snake-case key "live_id".
        HttpUtils.get("live/booking.action", getMap("live_id", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }

    /**
     * 获取直播公告
     *
     * @param what
     * @param liveId
     */
    public void getLiveNotice(final int what, String liveId) {
        HttpUtils.get("notice/getNotice.action", getMap("liveId", liveId),
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                });
    }


    /**
     * 获取推荐底部列表
     */
    public void getRecommendLives(final int what, String liveId, int page) {

        // Reuses the featured-list endpoint, sending the current live id as "firstId" with the
        // page number and no row count.
        Map<String, String> map = getMap("firstId", liveId);
        map.put("page", String.valueOf(page));
        HttpUtils.post("live/getGoodLiveList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 请求推荐视频列表
     */
    public void getRecommendVideoes(final int what, int page) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        map.put("rows", String.valueOf(5));
        // The only call here that uses HttpUtils.get01. It asks for 5 rows per page and passes the
        // trailing true flag.
        HttpUtils.get01("video/recommend.action", map,
                new MyHttpCallback() {
                    @Override
                    public void onResponse(HttpResult response) {
                        baseView.onResponse(what, response);
                    }
                }, true);
    }

    /**
     * 视频点赞
     */
    public void likeVideo(final int what, String videoId) {
        HttpUtils.post("video/likes.action", getMap("videoId", videoId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 视频评分
     */
    public void reportWatchVideo(String videoId, boolean isWatched, boolean isFinished, boolean isShared) {
        // Each flag maps to a fixed score. For example, watched, not finished and shared gives
        // watchScore=1, finishScore=0 and shareScore=2, while an unwatched video gives
        // watchScore=-2.
        Map<String, String> map = getMap("videoId", videoId);
        map.put("finishScore", String.valueOf(isFinished ? 2 : 0));
        map.put("watchScore", String.valueOf(isWatched ? 1 : -2));
        map.put("shareScore", String.valueOf(isShared ? 2 : 0));
        HttpUtils.post("video/score.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                // The reply is only logged and never passed to baseView, which is why this method
                // takes no what code.
                LogUtils.i("onResponse");
            }
        });
    }

    /**
     * 获取视频详情
     *
     * @param what
     * @param videoId
     */
    public void getVideoDetail(final int what, String videoId) {
        // Fetched by GET with the "videoId" key.
        HttpUtils.get("video/details.action", getMap("videoId", videoId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

    /**
     * 领取活动优惠券
     */
    public void getCoupon(final int what, String eventId, String sku) {
        Map<String, String> map = getMap("eventId", eventId);
        // The sku is sent alongside eventId so the coupon is claimed for that specific item.
        map.put("sku", sku);
        HttpUtils.post("coupon/specialEvent/receive.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult response) {
                baseView.onResponse(what, response);
            }
        });
    }

}
