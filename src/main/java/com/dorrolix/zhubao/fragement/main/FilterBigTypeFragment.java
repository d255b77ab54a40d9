/*
 * Builds a vertical list of selectable text entries from a JSON string given to newInstance.
 * initData parses the string into SearchTopBean and adds one centered TextView per big type, with
 * a thin divider between neighbours. Each entry carries its BigType as a tag. A tap reports that
 * type's name and id to the Callback when one is set, then marks only that entry as selected,
 * which changes its color through the state list. onCreateView builds the views once and returns
 * the cached root view afterwards.
 */
package com.dorrolix.zhubao.fragement.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.BigType;
import com.dorrolix.zhubao.model.main.SearchTopBean;
import com.dorrolix.zhubao.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterBigTypeFragment extends NoBindFragment {


    private LinearLayout ll;
    /**
     * Optional; when it is null, taps still update the selection.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Storing the JSON in the arguments bundle keeps it available if the framework re-creates the
     * fragment.
     */
    public static FilterBigTypeFragment newInstance(String json) {

        FilterBigTypeFragment fragment = new FilterBigTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Building only when no root view exists stops repeated onCreateView calls from adding
        // duplicate entries.
        if (getRootView() == null) {
            setRootView(R.layout.layout_market_sub_filters);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        ll = (LinearLayout) findViewById(R.id.ll);
    }

    @Override
    public void initData() {
        super.initData();
        String json = getArguments().getString("json");
        try {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dividers are 2 px tall with 20 dp margins on the left and right.
            LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            int leftPadding = Utils.dip2px(20);
            int rightPadding = Utils.dip2px(20);

            lpLine.setMargins(leftPadding, 0, rightPadding, 0);

            SearchTopBean bean = SearchTopBean.getBean(new JSONObject(json));
            for (int i = 0; i < bean.bigTypes.size(); i++) {
                TextView tv = getTextView(bean.bigTypes.get(i).name);
                tv.setTag(bean.bigTypes.get(i));
                tv.setOnClickListener(onTypeClickListener);
                ll.addView(tv, lp);
                // Dividers go only between entries: three types give five children (text, divider,
                // text, divider, text).
                if (i < bean.bigTypes.size() - 1)
                    ll.addView(getDivider(), lpLine);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private TextView getTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // The color state list changes the entry's text color when it is selected.
        textView.setTextColor(Utils.getColorState(R.color.sel_find_filter));
        textView.setGravity(Gravity.CENTER);
        int paddingPixel = Utils.dip2px(16);
        textView.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        return textView;
    }

    private View getDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#F4F5F7"));
        return view;
    }

    private View.OnClickListener onTypeClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (callback != null) {
                BigType bigType = (BigType) v.getTag();
                // The callback runs before the selection is updated.
                callback.onTypeSelected(bigType.name, bigType.id);
            }
            // Clears the selection on every child, dividers included, so only the tapped entry
            // stays selected.
            for (int i = 0; i < ll.getChildCount(); i++) {
                ll.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    public interface Callback {
        void onTypeSelected(String bigType, String bigTypeId);
    }
}
