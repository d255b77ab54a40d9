/*
 * Builds a side filter popup, 280dp wide and full height, with one section per ScrennBean: a title
 * above a three-column grid of labels backed by its own ScrennAdapter. Each adapter calls back
 * into add, addValue and resh. These record selected label values in listValue, keyed by the
 * section's numeric type, or fill the price-range inputs. The confirm button posts a
 * REFRESH_SCREEN MyBusEvent on the default EventBus, carrying listValue and the price range. The
 * reset button clears every label's TAG flag, the recorded values and the inputs. The label beans
 * are shared with the adapters, so both sides read and write the same TAG flags.
 */
package com.dorrolix.zhubao.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.adapter.recycler.ScrennAdapter;
import com.dorrolix.zhubao.model.goods.ScrennBean;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecoration;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.im.ScreenOrderEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PopScreen extends PopupWindow implements View.OnClickListener, ScrennAdapter.CallbackScrenn {
    private View view;
    private Context mContext;
    private LinearLayout screen_ui;
    private List<ScrennAdapter> listAdapter;
    private List<ScrennBean> list;
    /**
     * Selected label values per section, keyed by the section type parsed as an integer, with one
     * list per section created in setData; reset empties the lists but keeps the keys, which add()
     * relies on to find a section.
     */
    private Map<Integer, List<Integer>> listValue;
    private List<Integer> listValue01;
    private CheckBox reset;
    private CheckBox determine;
    /**
     * The price-range inputs stay null unless some section has type "2", which is why onClick and
     * reset check them before use.
     */
    private EditText small_id = null;
    private EditText big_id = null;

    /**
     * Construction resets every label's TAG flag in the given beans, so any selection they held
     * before is lost; mContext must be an Activity, since setBackgroundAlpha casts it.
     */
    public PopScreen(Context mContext, List<ScrennBean> list) {
        this.mContext = mContext;
        this.list = list;
        init();

    }

    /**
     * The view and its children must be looked up before setmPopWindow installs the view, and
     * setData needs screen_ui and the fresh maps and adapter list.
     */
    private void init() {
        listValue = new HashMap<Integer, List<Integer>>();
        listValue01 = new ArrayList<>();
        listAdapter = new ArrayList<ScrennAdapter>();
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_window, null);
        screen_ui = (LinearLayout) view.findViewById(R.id.screen_ui);
        reset = (CheckBox) view.findViewById(R.id.reset);
        determine = (CheckBox) view.findViewById(R.id.determine);
        reset.setOnClickListener(this);
        determine.setOnClickListener(this);
        screen_ui.removeAllViews();
        setmPopWindow();
        setData();
    }

    private void setData() {
        //动态添加我们的筛选布局
        for (int i = 0; i < list.size(); i++) {
            // Each section gets its own inflated item, so the ids found below are local to that
            // section.
            View view = View.inflate(mContext, R.layout.screnn_item, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.brand);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setNestedScrollingEnabled(false);//解决滑动卡顿问题
            TextView title = (TextView) view.findViewById(R.id.title);
            LinearLayout valueLin = (LinearLayout) view.findViewById(R.id.value_lin);
            //当前为价格费用时，显示金额的输入框
            if (list.get(i).type.equals("2")) {
                valueLin.setVisibility(View.VISIBLE);
                big_id = (EditText) view.findViewById(R.id.big_id);
                small_id = (EditText) view.findViewById(R.id.small_id);
            }
            //将筛选的每一个标题添加到map中，并且初始化这个Map的值
            listValue.put(Integer.valueOf(list.get(i).type), new ArrayList<Integer>());
            title.setText(list.get(i).name);

            for (int y = 0; y < list.get(i).labelList.size(); y++) {
                list.get(i).labelList.get(y).TAG = false;
            }

            // The section index i is given to the adapter and comes back as the first argument of
            // resh.
            ScrennAdapter adapter = new ScrennAdapter(list.get(i).labelList, list.get(i).type, i);
            if (list.get(i).type.equals("2")) {
                valueAdapter = adapter;
            }
            adapter.setCallback(this);
            listAdapter.add(adapter);
            recyclerView.addItemDecoration(new SimpleDividerDecoration(mContext,
                    Utils.dip2px(0), R.color.background_comment));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new SimpleDividerDecoration(mContext,
                    Utils.dip2px(0), R.color.background_comment));
            recyclerView.setAdapter(adapter);
            screen_ui.addView(view);
        }
    }

    public void setmPopWindow() {
        // 设置布局
        this.setContentView(view);
        // 设置宽度
        this.setWidth(dp2px(280));
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置外部可触摸
        this.setFocusable(true);
        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // Puts the window alpha back to 1 on every dismissal, so any dimming applied through
        // setBackgroundAlpha while the popup showed is undone.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //添加pop窗口关闭事件，主要是实现背景变化回归
                setBackgroundAlpha(1f);
            }
        });

    }

    // px和dp转换，防止在不同的手机上，PopupWindow的大小不一样。
    public int dp2px(float dpVale) {
        // Rounds to the nearest pixel, e.g. 280dp at density 1.5 gives 420 + 0.5 = 420.5,
        // truncated to 420.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpVale * scale + 0.5f);
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changing the window alpha dims or restores the whole Activity behind the popup; it
        // throws ClassCastException if mContext is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine:

                // With a price section, the raw input text is sent, which may be empty strings;
                // without one, "0" and "0" stand for no range.
                if (small_id != null && big_id != null) {
                    ScreenOrderEvent SOE = new ScreenOrderEvent(listValue, small_id.getText().toString(), big_id.getText().toString());
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.REFRESH_SCREEN, SOE));
                } else {
                    ScreenOrderEvent SO = new ScreenOrderEvent(listValue, "0", "0");
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.REFRESH_SCREEN, SO));
                }
                dismiss();
                break;

            // Reset clears the beans' flags first and then refreshes every adapter so the grids
            // redraw as unselected.
            case R.id.reset:
                //清空选中
                //点击重置 同时刷新全部筛选labelList数据
                if (listAdapter != null && listAdapter.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < list.get(i).labelList.size(); j++) {
                            //将全部选中的状态置为false未选中
                            list.get(i).labelList.get(j).TAG = false;
                        }
                    }
                    for (int y = 0; y < listAdapter.size(); y++) {
                        listAdapter.get(y).notifyDataSetChanged();

                    }
                }
                if (valueAdapter != null) {
                    valueAdapter.notifyDataSetChanged();
                }
                //为所有的标题重置
                for (Map.Entry<Integer, List<Integer>> entry : listValue.entrySet()) {
                    entry.getValue().clear();
                }

                if (small_id != null) {
                    small_id.setText("");
                }
                if (big_id != null) {
                    big_id.setText("");
                }
                break;
        }
        // Tracking runs after either branch and also for ids not matched by the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void add(String value, String title, Boolean AddOrRemove) {
        // Called by an adapter when a label is toggled; the title carries the section type as a
        // string and the value is the label's id, both parsed as integers.
        if (value == null || title == null) {
            return;
        }

        if (AddOrRemove) {
            int title_int = Integer.valueOf(title);
            // Finds the list whose key equals the section type; if no section has that type the
            // value is dropped silently.
            for (Map.Entry<Integer, List<Integer>> entry : listValue.entrySet()) {
                if (entry.getKey() == title_int) {
                    entry.getValue().add(Integer.valueOf(value));
                    Log.i("TAG", "ADD---Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    break;
                }
            }
        } else {
            int title_int = Integer.valueOf(title);
            // On deselection, entries equal to the value are removed from that section's list, and
            // the search stops after the matching section.
            for (Map.Entry<Integer, List<Integer>> entry : listValue.entrySet()) {
                if (entry.getKey() == title_int) {
                    for (int y = 0; y < entry.getValue().size(); y++) {
                        if (entry.getValue().get(y).equals(Integer.valueOf(value))) {
                            entry.getValue().remove(y);
                            Log.i("TAG", "REMOVE---Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        }
                    }
                    break;
                }
            }
        }

    }

    // 价格费用的输入价格范围传值
    @Override
    public void addValue(String small_str, String big_str, Boolean value_str) {
        if (small_str == null || small_str.equals("null")) {
            small_id.setText("0");
        } else {
            small_id.setText(small_str);
        }
        if (big_str == null || big_str.equals("null")) {
            big_id.setText("0");
        } else {
            big_id.setText(big_str);
        }
    }

    /**
     * Adapter of the price section (type "2"), refreshed on reset and by resh; it stays null if no
     * such section exists.
     */
    ScrennAdapter valueAdapter;

    @Override
    public void resh(final int i, final String data) {
        // Deferred by 10ms on a Handler bound to the calling thread's looper, so the update runs
        // after the current callback returns. It then marks as selected only the labels in section
        // i whose name equals data and refreshes valueAdapter, which must be non-null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                for (int j = 0; j < list.get(i).labelList.size(); j++) {
                    //将全部选中的状态置为false未选中
                    list.get(i).labelList.get(j).TAG = false;
                    if (list.get(i).labelList.get(j).name.equals(data)) {
                        list.get(i).labelList.get(j).TAG = true;
                    }
                }
                valueAdapter.notifyDataSetChanged();
            }

        }, 10);
    }
}
