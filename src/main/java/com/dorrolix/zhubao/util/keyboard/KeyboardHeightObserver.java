/*
 * Callback that receives a new keyboard height along with an orientation value.
 */
package com.dorrolix.zhubao.util.keyboard;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);

}
