/*
 * Scroll view holding a vertical LinearLayout of fixed-height TextView rows. setItems pads the
 * list with blank rows above and below, so the first and last items can also reach the middle of
 * the five visible rows. Each scroll change turns the offset into selectedIndex and recolours the
 * rows. After the finger lifts, the view snaps back onto a row boundary. Flings are slowed so they
 * cross fewer rows.
 */
package com.dorrolix.zhubao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows five rows, the middle one is the selection. Scrolling stops on a row.
 */
public class WheelView extends ScrollView {

    /**
     * Blank rows on each side. With 2, the view is 5 rows tall, and the selected item sits at
     * child index selectedIndex + OFFSET.
     */
    private static final int OFFSET = 2;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFBBBBBB;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int itemHeight;
    private int selectedIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 40 dp row height in pixels, e.g. density 3 gives 120 px rows and a 600 px tall view.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            container.addView(makeRow(""));
        }
        for (String item : items) {
            container.addView(makeRow(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            container.addView(makeRow(""));
        }
        // Resetting to item 0 and scrolling to the top puts children 0 and 1 (blank) above, and
        // item 0 in the middle row.
        selectedIndex = 0;
        scrollTo(0, 0);
        refreshColors();
    }

    private TextView makeRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(COLOR_NORMAL);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly five rows, whatever the parent allows; the width follows
        // the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: itemHeight 120 and t 250 give 2.08, which rounds to item 2. For an empty list
        // the clamp gives max(0, -1) = 0.
        int index = Math.round((float) t / itemHeight);
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Waits 200 ms, then slides to the boundary of whichever row is selected at that
            // moment, so the view rests exactly on a row.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, selectedIndex * itemHeight);
                }
            }, 200);
        }
        return handled;
    }

    @Override
    public void fling(int velocityY) {
        // A third of the velocity, so a fling travels about a third as far.
        super.fling(velocityY / 3);
    }

    /**
     * Child indices include the blank padding rows, hence the + OFFSET.
     */
    private void refreshColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + OFFSET ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        // An empty list gives "" instead of indexing into it.
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }
}
