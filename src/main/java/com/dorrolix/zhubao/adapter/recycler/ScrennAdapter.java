/*
 * Binds LabeBean filter labels into fixed-size check boxes, three to a row, restores each one's
 * checked state from item.TAG and reports taps through CallbackScrenn. The type string picks the
 * mode. When it parses to 2, a tap calls resh and reports the label's lower and upper bounds
 * through addValue. Otherwise it reports the label's value and type through add. setCallback must
 * be called before any tap, since the listeners use callback without a null check.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.LabeBean;
import com.dorrolix.zhubao.util.Utils;

import java.util.List;

public class ScrennAdapter extends BaseRecyclerAdapter<LabeBean> {
    private String type;
    /**
     * A caller-given number passed unchanged to resh; it is not the item's position.
     */
    private int index=0;
    private CallbackScrenn callback;

    public ScrennAdapter(@Nullable List<LabeBean> data, String type,int index) {
        super(R.layout.item, data);
        this.type = type;
        this.index=index;
    }

    public void setCallback(CallbackScrenn callback) {
        this.callback = callback;
    }

    @Override
    public void convert(BaseViewHolder helper, final LabeBean item) {
        final CheckBox text = helper.getView(R.id.text);
        // Each label is 63dp by 23dp. Margins follow the column in rows of three: positions 0, 1,
        // 2 get left 0, 15, 15 dp and right 0, 0, 15 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(63),Utils.dip2px(23));

        layoutParams.leftMargin=indexOf(item)%3==0?Utils.dip2px(0):Utils.dip2px(15);
        layoutParams.rightMargin=(indexOf(item)+1)%3==0?Utils.dip2px(15):Utils.dip2px(0);
        text.setLayoutParams(layoutParams);
        text.setText(item.name + "");

        // Clearing the listener first keeps setChecked from firing the previous one, which on a
        // recycled view would change another item's TAG and call the callback.
        text.setOnCheckedChangeListener(null);
        if (item.TAG) {
            text.setChecked(true);
            text.setTextColor(Color.WHITE);
        } else {
            text.setChecked(false);
            text.setTextColor(Utils.getColorState(R.color.text_color_03));
        }
        text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CompoundButton toggles before the click listener runs, so this runs first and
                // onClick sees the new state. In mode 2 a check therefore calls resh twice, first
                // with item.value, then with item.name.
                if (isChecked) {
                    text.setTextColor(Color.WHITE);
                    item.setTAG(true);
                    if (Integer.valueOf(type)==2){
                        callback.resh(index,item.value);
                    }

                } else {
                    text.setTextColor(Utils.getColorState(R.color.text_color_03));
                    item.setTAG(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Integer.valueOf throws NumberFormatException unless type is a numeric string.
                if (Integer.valueOf(type)==2){
                    callback.resh(index,item.name);
                }
                // The checked state is already toggled here, so true means the label was just
                // selected and false means it was just cleared.
                if (text.isChecked()) {
                    if (Integer.valueOf(type)==2){
                        callback.addValue(item.lower,item.upper, true);
                    }else{
                        callback.add(item.value, type, true);
                    }
                } else {
                    if (Integer.valueOf(type)==2){
                        callback.addValue(item.lower,item.upper, false);
                    }else {
                        callback.add(item.value, type, false);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public interface CallbackScrenn {
        void add(String value, String type, Boolean flag);
        void addValue(String lower,String upper, Boolean flag);
        void resh(int index,String text);
    }
}
