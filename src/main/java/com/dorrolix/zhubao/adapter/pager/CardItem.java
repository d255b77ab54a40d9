package com.dorrolix.zhubao.adapter.pager;

/**
 * One card of the topic pager: a banner with its title, image, type and goods id.
 */
public class CardItem {

    private final String title;
    private final String imageUrl;
    private final String type;
    private final String goodsId;

    public CardItem(String title, String imageUrl, String type, String goodsId) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.type = type;
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
