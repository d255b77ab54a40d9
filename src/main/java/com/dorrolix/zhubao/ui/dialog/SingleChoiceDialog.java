/*
 * Works as a bottom-sheet list picker. setItems rebuilds a column of text rows, one per string,
 * separated by thin divider views. Tapping a row dismisses the dialog and reports its index and
 * text to the OnItemClickListener. Rows use their own anonymous listener, while Cancel goes
 * through the dialog's onClick. setItems relies on llContent, which initViews looks up during
 * construction.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

import java.util.Arrays;
import java.util.List;

public class SingleChoiceDialog extends BaseDialog implements View.OnClickListener{
    private OnItemClickListener listener;

    private Button btnCancel;
    private LinearLayout llContent;

    public SingleChoiceDialog(@NonNull Context context, OnItemClickListener listener) {
        super(context);
        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        canceledOnTouchOutside(true);
        this.listener = listener;
        setContentView(R.layout.dialog_single_choice);
        initViews();
    }

    public void initViews() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Existing rows are cleared first, so calling this again replaces the list instead of
     * appending to it. Each row's tag holds its list index. For three items the container gets row
     * 0, divider, row 1, divider, row 2: five children and no trailing divider. An empty list
     * leaves the container empty.
     */
    public void setItems(List<String> items) {
        llContent.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            TextView tvItem = new TextView(getContext());
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setText(item);
            tvItem.setTag(i);
            tvItem.setTextColor(Utils.getColorState(R.color.sel_text_color_01));
            // Rows are a fixed 50dp tall and dividers are 1dp; Utils.dip2px converts both to
            // pixels.
            LinearLayout.LayoutParams script_height_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(50.0F));
            llContent.addView(tvItem, script_height_params);
            if (i != items.size() - 1) {
                View view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#F2F3F5"));
                llContent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(1.0F)));
            }
            tvItem.setOnClickListener(myClickListener);
        }
    }

    public void setItems(String[] items) {
        setItems(Arrays.asList(items));
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            dismiss();
            TextView tv = (TextView) v;
            // setItems stored the tag as an Integer, so the cast gives the item's list index, not
            // the child position counted with the dividers.
            int position = (int) tv.getTag();
            listener.onItemSelected(position, tv.getText().toString());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
