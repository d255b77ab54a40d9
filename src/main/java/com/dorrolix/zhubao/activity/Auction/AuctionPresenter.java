/*
 * Wraps the auction server endpoints for a view. Each method builds its parameters, sends them
 * through HttpUtils, and forwards the result to baseView.onResponse tagged with the caller's what
 * flag, which is how a view with several requests tells the responses apart. Most calls use
 * postAuction with a trailing boolean that is true for the recommend, detail, participate, paged
 * and home list calls and false for the others. getMap and baseView come from ProductPresenter.
 */
package com.dorrolix.zhubao.activity.Auction;

import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

public class AuctionPresenter extends ProductPresenter {

    public AuctionPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * Sends no parameters; the result comes back under the caller's flag.
     */
    public void getRecommendList(final int what) {
        HttpUtils.postAuction("auction/getRecommend.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    public void getDetail(final int what, String auctionId) {
        // getMap starts the map with one pair, and screenType is always sent as "2".
        Map<String, String> map = getMap("auctionId", auctionId);
        map.put("screenType","2");
        HttpUtils.postAuction("auction/detail.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    public void getParticipateList(final int what, String participateAuctionStatus) {
        HttpUtils.postAuction("auction/participateList.action", getMap("participateAuctionStatus",
            participateAuctionStatus),
            new MyHttpCallback() {
                @Override
                public void onResponse(HttpResult result) {
                    baseView.onResponse(what, result);
                }
            }, true);
    }

    /**
     * The Java parameter names differ from the server keys: goodsType is sent as typeName and area
     * as firstType.
     */
    public void getPagedList(final int what, String goodsType, String filterType, String area) {
        Map<String, String> map = getMap("filterType", filterType);
        map.put("typeName", goodsType);
        map.put("firstType", area);

        HttpUtils.postAuction("auction/pagedList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    public void getAuctionActivityList(final int what, String type, String day) {
        Map<String, String> map = getMap("type", type);
        // An empty day is left out of the request; day must not be null, or equals throws.
        if (!day.equals("")) {
            map.put("day", day);
        }
        HttpUtils.postAuction("auction/auctionActivityList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    public void getHomePageList(final int what, String firstType) {
        HttpUtils.postAuction("auction/homePagedList.action", getMap("firstType", firstType), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * Called by AuctionHomeFragment02 with flag 501; the response data array is parsed into
     * MostTypesBean objects there.
     */
    public void getMostTypes(final int what) {
        HttpUtils.postAuction("auction/getMostTypes.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, false);
    }

    /**
     * The int id is sent as its decimal string, for example 42 becomes "42".
     */
    public void addRemind(final int what, int auctionId) {
        HttpUtils.postAuction("auction/reminder.action", getMap("auctionId", String.valueOf(auctionId)),
            new MyHttpCallback() {
                @Override
                public void onResponse(HttpResult result) {
                    baseView.onResponse(what, result);
                }
            }, false);
    }

    public void cancelReminder(final int what, int auctionId) {
        HttpUtils.postAuction("auction/cancelReminder.action", getMap("auctionId", String.valueOf(auctionId)),
            new MyHttpCallback() {
                @Override
                public void onResponse(HttpResult result) {
                    baseView.onResponse(what, result);
                }
            }, false);
    }

    /**
     * Posts to the hideEnd endpoint with the auction id.
     */
    public void Delete(final int what, int auctionId) {
        HttpUtils.postAuction("auction/hideEnd.action", getMap("auctionId", String.valueOf(auctionId)),
            new MyHttpCallback() {
                @Override
                public void onResponse(HttpResult result) {
                    baseView.onResponse(what, result);
                }
            }, false);
    }

    public void getSummaryForUser(final int what) {
        HttpUtils.postAuction("auction/summaryForUser.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, false);
    }

    public void getHots(final int what) {
        HttpUtils.postAuction("auction/getHots.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, false);
    }

    public void getSidebarIcon(final int what, String userId) {
        // Sends a GET through HttpUtils.get rather than postAuction, with userId as its only
        // parameter.
        HttpUtils.get("sidebarIcon/getSidebarIcon.action", getMap("userId", userId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, false);
    }

    /**
     * Overrides the ProductPresenter version, posting through HttpUtils.post with the banner type
     * and no trailing flag.
     */
    @Override
    public void getActivityBanner(final int what, String type) {
        HttpUtils.post("carouselimg/getCarouselimgList.action", getMap("type", type), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}
