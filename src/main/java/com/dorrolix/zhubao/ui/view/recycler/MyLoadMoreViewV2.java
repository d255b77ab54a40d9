package com.dorrolix.zhubao.ui.view.recycler;

/**
 * Load-more row of the goods grids (new goods, low prices, my auctions).
 */
public class MyLoadMoreViewV2 extends MyLoadMoreView {
}
