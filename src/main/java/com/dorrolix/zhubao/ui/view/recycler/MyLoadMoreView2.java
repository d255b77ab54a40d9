package com.dorrolix.zhubao.ui.view.recycler;

/**
 * Load-more row of the live comments list.
 */
public class MyLoadMoreView2 extends MyLoadMoreView {
}
