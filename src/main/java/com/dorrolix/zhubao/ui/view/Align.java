package com.dorrolix.zhubao.ui.view;

/**
 * Side a card stack lines up on (Config.align).
 */
public enum Align {
    LEFT, RIGHT, TOP, BOTTOM
}
