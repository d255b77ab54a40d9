/*
 * Sends the app's requests for goods, comments, favourites, search, categories, activities, orders
 * and market items through HttpUtils, and hands each reply back to the view. Most methods take an
 * int what code. The anonymous MyHttpCallback captures that code and returns it with the
 * HttpResult through baseView.onResponse, so one view can tell many replies apart. Request
 * parameters start from a new ArrayMap or from the map getMap builds around one key, and optional
 * filters are added only when they hold a value. No fields are declared here, so the calls do not
 * depend on each other and may come in any order.
 */
package com.dorrolix.zhubao.presenter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductPresenter extends BasePresenter {

    public ProductPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * 商品详情
     */
    public void getProductDetail(final int what, String goodsId) {
        // Posts the goods id under the key id. Like several requests here, it passes a trailing
        // true to HttpUtils, while the others use the three-argument call.
        HttpUtils.post("goods/getGoodsId.action", getMap("id", goodsId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取直播实物
     */
    public void getProductDetailLive(final int what, String liveId){
        // Sends the live id under the key type as a GET request and forwards the reply unchanged.
        HttpUtils.get("live/rand.action",getMap("type", liveId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what,result);
            }
        });
    }

    /**
     * 取消收藏商品
     */
    public void deleteLove(final int what, final String goodId) {
        HttpUtils.post("love/deleteLove.action", getMap("goodsid", goodId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                // Puts the goods id into the result before forwarding it, so the view receives the
                // id together with the reply. goodId is final because the anonymous callback reads
                // it.
                result.addParam("id", goodId);
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 收藏商品
     */
    public void addLove(final int what, final String goodId) {
        HttpUtils.post("love/addLove.action", getMap("goodsid", goodId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                result.addParam("id", goodId);
                baseView.onResponse(what, result);
                // Runs after the view has been notified and on every reply, since no status is
                // checked. It reports an ADD_TO_WISHLIST action carrying the goods id and the
                // current user id from HttpUtils.getUserId.
                Map<String,Object> map=new HashMap<>();
                map.put("GOODS_ID",goodId);
                map.put("USERID", HttpUtils.getUserId());
                ReportActionUtils.reportUmengAction("ADD_TO_WISHLIST",map);
            }
        });
    }

    /**
     * 添加浏览足迹
     */
    public void addFootPrint(String goodsId) {
        // Takes no what code, so the reply is only written to the log and never reaches the view.
        HttpUtils.post("footprint/addFootprint.action", getMap("goodsid", goodsId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                LogUtils.i(result.toString());
            }
        });
    }

    /**
     * 获取商品评论
     */
    public void getCommentsByGoodsId(final int what, String goodsId, String tagId, int pageSize, int page) {
        // Sends the tag id under state, then adds page and goodsid to the same map.
        ArrayMap<String, String> map = getMap("state", tagId);
        map.put("page", String.valueOf(page));
        map.put("goodsid", goodsId);
        HttpUtils.post("comment/getCommentGoodsid.action", map, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取推荐的商品列表
     */
    public void getRecommendGoodsList(final int what) {
        // Asks the end-list endpoint for state 7 and page 1 only, with no activityid. getEndGoods
        // uses the same endpoint but adds an activity id and a caller-chosen page.
        ArrayMap<String, String> map = getMap("state", "7");
        map.put("page", "1");
        HttpUtils.post("goods/getGoodsEndList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取评论的标签数量
     */
    public void getCommentTagCount(final int what) {
        // Sends a null parameter map. The tag counts come back inside the forwarded result.
        HttpUtils.post("comment/getCommentsum.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 搜索商品
     */
    public void search(final int what, String title, String price, String area, String sort, int page) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A title equal to 全部 means no name filter, so the key name is left out of the request.
        if (!"全部".equals(title))
            params.put("name", title);
        // Area and price are sent only when non-empty. Area goes under the key small and price
        // under big.
        if (!TextUtils.isEmpty(area))
            params.put("small", area);
        if (!TextUtils.isEmpty(price))
            params.put("big", price);

        // Always sends sort and page; a page of 2 becomes the string "2".
        params.put("sort", sort);
        params.put("page", String.valueOf(page));
        HttpUtils.post("goods/getPendantList.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 用标签搜索商品，这里的标签指首页的那些分类标签
     */
    public void searchGoods(final int what, String title, String mTabType, String type, String smallType, int page) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (!"全部".equals(title))
            params.put("name", title);
        // Adds each category level only when it is non-empty: smallType as smallid, type as bigid
        // and mTabType as firstId. For example, type "3" with an empty smallType sends bigid=3 and
        // no smallid.
        if (!TextUtils.isEmpty(smallType))
            params.put("smallid", smallType);
        if (!TextUtils.isEmpty(type))
            params.put("bigid", type);
        if (!TextUtils.isEmpty(mTabType))
            params.put("firstId", mTabType);
        // Always sends page. Unlike search, this request never carries a sort key.
        params.put("page", String.valueOf(page));

        HttpUtils.post("goods/getPendantList.action", params, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);

    }

    /**
     * 筛选商品
     */
    public void screenGood(final int what, String title, String mTab, String mTabBigItem, String mTabSmallItem, int PAGE_NUM, String CONDITION_NUM, String SORT,
                           String price,String area) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (!"全部".equals(title))
            map.put("name", title);
        // Here "0" counts as unset, just like an empty value. An area or price of "0" sends
        // nothing, while a price of "2" sends big=2.
        if(!TextUtils.isEmpty(area)&&!area.equals("0")){
            map.put("small", area);
        }
        if(!TextUtils.isEmpty(price)&&!price.equals("0")){
            map.put("big",price);
        }
        // The same "0" rule covers the small and big category ids and sort, so a SORT of "0" sends
        // no sort key at all.
        if (!TextUtils.isEmpty(mTabSmallItem) && !mTabSmallItem.equals("0"))
            map.put("smallid", mTabSmallItem);
        if (!TextUtils.isEmpty(mTabBigItem) && !mTabBigItem.equals("0"))
            map.put("bigid", mTabBigItem);
        if (!TextUtils.isEmpty(SORT) && !SORT.equals("0"))
            map.put("sort", SORT);
        // mTab is checked only for emptiness, so a tab of "0" is still sent as firstId.
        if (!TextUtils.isEmpty(mTab))
            map.put("firstId", mTab);
        // CONDITION_NUM is put under conditions without any check, and page is always added.
        map.put("conditions", CONDITION_NUM);
        map.put("page", String.valueOf(PAGE_NUM));
        HttpUtils.post("goods/getPendantList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 搜索市场的商品
     */
    public void searchVideo(final int what, String label, int page) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Sends label under firstId, whereas getMarketGoods calls the same video/search.action but
        // sends its label under typeId.
        map.put("firstId", label);
        map.put("page", String.valueOf(page));
        HttpUtils.get("video/search.action", map, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取大类列表
     */
    public void getFilters(final int what) {
        // Sends a null parameter map and forwards the list of big types.
        HttpUtils.post("bigtype/getBigTypeList.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取商品分类的广告信息
     */
    public void getCategoryAd(final int what, String title) {
        // Sends the title argument under the key id.
        HttpUtils.post("bigtype/getcategoryList.action", getMap("id", title), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取活动图片
     */
    public void getHuodongBanners(final int what, String title) {
        // Uses the same carousel endpoint as getActivityBanner, sending the title as type.
        HttpUtils.post("carouselimg/getCarouselimgList.action", getMap("type", title), new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取已抢完商品
     */
    public void getEndGoods(final int what, String mHuodongId, String title, int page) {
        // Sends the title under state, then adds the activity id as activityid and the page
        // number.
        ArrayMap<String, String> map = getMap("state", title);
        map.put("activityid", mHuodongId);
        map.put("page", String.valueOf(page));
        HttpUtils.post("goods/getGoodsEndList.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取活动的分类信息
     */
    public void getActivity(final int what, String hdId) {
        // Sends the activity id under the key type.
        HttpUtils.post("activity/getActiCataList.action", getMap("type", hdId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取活动页面的图片
     */
    public void getActivityBanner(final int what, String hdId) {
        // Calls the same endpoint and key as getHuodongBanners, this time with the activity id.
        HttpUtils.post("carouselimg/getCarouselimgList.action", getMap("type", hdId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Fetches one order by its id and forwards the reply.
     */
    public void getOrderDetail(final int what, String orderId) {
        HttpUtils.post("order/getOrderId.action", getMap("id", orderId), new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取某个标签的评论列表
     */
    public void getComment(final int what, String tagId, int page) {
        // Sends the tag id as state plus page, without the goodsid key that getCommentsByGoodsId
        // adds.
        ArrayMap<String, String> params = getMap("state", tagId);
        params.put("page", String.valueOf(page));
        HttpUtils.post("comment/getComment.action", params, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Fetches live-session comments by GET, sending the tag id as state with liveId and page
     * added.
     */
    public void getLiveComment(final int what, String liveId,String tagId, int page) {
        ArrayMap<String, String> params = getMap("state", tagId);
        params.put("liveId", liveId);
        params.put("page", String.valueOf(page));
        HttpUtils.get("comment/live/comment.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取最新的3条评论
     */
    public void getThreeComments(final int what) {
        // Reuses the comment list endpoint with state "1" and rows set to 3 in place of a page
        // number.
        ArrayMap<String, String> params = getMap("state", "1");
        params.put("rows", String.valueOf(3));
        HttpUtils.post("comment/getComment.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 为评论点赞
     */
    public void praiseComment(final int what, String commentId) {
        // Sends the comment id under commentId as a GET request.
        HttpUtils.get("comment/like.action", getMap("commentId", commentId), new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取商品的分类信息
     */
    public void getCategories(final int what) {
        // Sends a GET request with no parameters.
        HttpUtils.get("category/guide.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取最上层的分类信息
     */
    public void getTopCategories(final int what) {
        // Sends a GET request with no parameters for the top level of categories.
        HttpUtils.get("category/one.action", null, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取市场筛选项
     */
    public void getMarketFilter(final int what) {
        // Sends a GET request with no parameters for the market filter options.
        HttpUtils.get("video/navigation.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取市场商品
     */
    public void getMarketGoods(final int what, String minPrice, String maxPrice, String city, String label, int page) {
        // Starts the map with page, then adds the price range, city and label only when
        // UIUtils.isTextEmpty says they hold text. City goes under area and label under typeId.
        Map<String, String> params = getMap("page", String.valueOf(page));
        if (!UIUtils.isTextEmpty(minPrice)) params.put("priceFrom", minPrice);
        if (!UIUtils.isTextEmpty(maxPrice)) params.put("priceTo", maxPrice);
        if (!UIUtils.isTextEmpty(city)) params.put("area", city);
        if (!UIUtils.isTextEmpty(label)) params.put("typeId", label);

        HttpUtils.get("video/search.action", params, new MyHttpCallback() {

            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }

    /**
     * 获取筛选信息
     */
    public void getScrennData(final int what, String bigId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Sends bigId under the key firstType as a GET request.
        map.put("firstType", bigId);
        HttpUtils.get("goods/searchCondition.action", map, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        }, true);
    }


}
