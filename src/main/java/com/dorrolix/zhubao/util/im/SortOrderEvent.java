/*
 * Holds a type string and a TAG string as a serializable event object.
 */
package com.dorrolix.zhubao.util.im;

import java.io.Serializable;

/**
 * 双分类和筛入服务顺序
 */

public class SortOrderEvent implements Serializable{

    public String type;

    public String TAG;

    public SortOrderEvent(String type, String TAG) {
        this.type = type;
        this.TAG = TAG;
    }
}
