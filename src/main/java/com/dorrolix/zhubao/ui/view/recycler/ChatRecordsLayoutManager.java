package com.dorrolix.zhubao.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list for chat records: the records sit at the bottom and the newest is the last one.
 */
public class ChatRecordsLayoutManager extends LinearLayoutManager {

    public ChatRecordsLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setStackFromEnd(true);
    }
}
