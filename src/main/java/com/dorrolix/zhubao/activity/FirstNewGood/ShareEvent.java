/*
 * Wraps one GoodsBean so the fragment's share handler can post it as the SHAR event payload.
 */
package com.dorrolix.zhubao.activity.FirstNewGood;

import com.dorrolix.zhubao.model.goods.GoodsBean;

import java.io.Serializable;

public class ShareEvent implements Serializable{
    public GoodsBean goodsBean;

    public ShareEvent(GoodsBean goodsBean) {
        this.goodsBean = goodsBean;
    }
}
