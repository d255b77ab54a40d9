package com.dorrolix.zhubao.util.im;

import java.io.Serializable;

/**
 * height : 设置高度     TAG：true  滑动   false 不滑动     index :adapter传递过来的index
 */
public class ViewPageEvent implements Serializable{

    public int height;

    public Boolean TAG;

    public int index;

    /**
     * TAG is a boxed Boolean, so it may be null, and unboxing it then throws.
     */
    public ViewPageEvent(int height, Boolean TAG , int index) {
        this.height = height;
        this.TAG = TAG;
        this.index = index;
    }
}
