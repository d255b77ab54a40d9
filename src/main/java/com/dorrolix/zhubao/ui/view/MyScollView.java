/*
 * ScrollView that posts a MyBusEvent of type JIAN_VIEW with a null payload on the default EventBus
 * whenever its window turns GONE or INVISIBLE. Becoming visible posts nothing.
 */
package com.dorrolix.zhubao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorrolix.zhubao.util.event.MyBusEvent;

import org.greenrobot.eventbus.EventBus;

public class MyScollView extends ScrollView {

    public MyScollView(Context context) {
        super(context);
    }

    public MyScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Base handling runs before any event is posted.
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case VISIBLE:
                break;
            case GONE:
            case INVISIBLE:
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.JIAN_VIEW, null));
                break;
        }
    }
}
