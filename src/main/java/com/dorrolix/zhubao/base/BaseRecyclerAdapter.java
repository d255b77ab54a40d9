/*
 * Adapter base over BaseQuickAdapter that leaves item binding to subclasses and adds paging-aware
 * list updates.
 */
package com.dorrolix.zhubao.base;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseRecyclerAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * A first page (isLoadMore false) replaces all rows, and a later page is appended after them.
     */
    public void refresh(List<T> list, boolean isLoadMore) {
        if (!isLoadMore) {
            setNewData(list);
        } else {
            addData(list);
        }
    }

    public void append(T t) {
        addData(t);
    }

    /**
     * Returns -1 when the item isn't in the data, matching by equals.
     */
    public int indexOf(T t) {
        return getData().indexOf(t);
    }

    @Override
    public abstract void convert(BaseViewHolder helper, T item);
}
