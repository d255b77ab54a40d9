package com.dorrolix.zhubao.model.vo;

/**
 * Bus event: the favourites list enters (true) or leaves (false) edit mode.
 */
public class FavoriteManagerVO {

    private final boolean change;

    public FavoriteManagerVO(boolean change) {
        this.change = change;
    }

    public boolean isChange() {
        return change;
    }
}
