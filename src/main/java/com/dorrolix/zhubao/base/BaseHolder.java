/*
 * A generic view holder base whose subclasses bind a whole list of items through fillData.
 */
package com.dorrolix.zhubao.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseHolder<T> extends BaseViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void fillData(List<T> list);
}
