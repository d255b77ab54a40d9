/*
 * Builds a filter page from the JSON argument: one titled block per top-level category, each
 * holding a grid of subcategory tiles, and opens NewSearchResultActivity when a block's "all" link
 * or a tile is tapped. getInstance stores the JSON and an id in the arguments, and onCreateView
 * runs initViews and then initData, so the views are found before initData fills llContent. A
 * gesture detector on the scroll view turns edge flings into SWITCH_FILTER_FRAGMENT events on the
 * default EventBus: -1 when flung down at the top, 1 when flung up at the bottom.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.NewSearchResultActivity;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.BigType;
import com.dorrolix.zhubao.model.goods.SmallType;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class SearchFilterFragment extends NoBindFragment {

    private ProductPresenter presenter = new ProductPresenter(this);
    private ScrollView scrollView;
    private LinearLayout llContent;
    /**
     * Categories parsed from the "json" argument in initData; fillData is called once for each of
     * them.
     */
    private List<BigType> bigTypes;
    /**
     * Holds the category block most recently inflated by fillData, which replaces it on each call.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept after the first pass, so later calls return the same tree without
        // building or filling it again.
        if (getRootView()==null) {
            setRootView(R.layout.fragment_search_filter);
            initViews();
            initData();
        }
        return getRootView();
    }

    /**
     * Both strings are read back later: "json" in initData, and "id" as the "id" extra on every
     * search this page launches.
     */
    public static  SearchFilterFragment getInstance(String json, String id){
        SearchFilterFragment fragment = new SearchFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        scrollView = findViewById(R.id.sv);
        llContent = findViewById(R.id.ll);
    }



    @Override
    public void initData() {
        super.initData();
        try {
            // If parsing throws JSONException, the catch only logs it, llContent keeps its old
            // children, and the gesture wiring below still runs.
            bigTypes = BigType.getBeans(new JSONArray(getArguments().getString("json")));
            // Clearing first keeps blocks from piling up if initData runs again on the same views.
            llContent.removeAllViews();
            for (BigType type : bigTypes) {
                fillData(type.id, type.name, type.smalls);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Only onFling acts, and every callback returns false, so no touch is claimed by the
        // detector.
        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive velocityY means the finger moved down the screen; the switch back
                // (-1) is posted only when the list is already scrolled to the top.
                if (velocityY > 0) {
                    if (scrollView.getScrollY() == 0) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SWITCH_FILTER_FRAGMENT, -1));
                    }
                } else {
                    boolean openMore = false;
                    // Example with dip2px(10) = 30: content 1500 and a scroll view of 1000 give
                    // fullHeight 1530 and bottomHeight 1530 - 1000 - 30 = 500, the largest scroll
                    // offset, so 1 is posted only once scrollY reaches 500; content that fits the
                    // scroll view posts 1 at once.
                    int fullHeight = llContent.getMeasuredHeight() + Utils.dip2px(10);
                    if (fullHeight <= scrollView.getMeasuredHeight()) {
                        openMore = true;
                    } else {
                        int bottomHeight = fullHeight - scrollView.getMeasuredHeight() - Utils.dip2px(10);
                        if (scrollView.getScrollY() < bottomHeight) {
                            openMore = false;
                        } else {
                            openMore = true;
                        }
                    }
                    if (openMore) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SWITCH_FILTER_FRAGMENT, 1));
                    }
                }
                return false;
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The callbacks above all return false, so the ScrollView keeps handling the touch
                // and scrolls as usual.
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Inflates one category block, sets its title, wires its "all" link, fills its FlowLayout with
     * one tile per subcategory and appends the block to llContent.
     */
    private void fillData(final String id, final String name, List<SmallType> list) {
        rootView = null;
        rootView = inflate(R.layout.layout_search_filter_item);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        tvName.setText(name);
        // The "all" link searches the whole category: big_id and show_title come from the captured
        // id and name, while "id" comes from the arguments.
        rootView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewSearchResultActivity.class);
                intent.putExtra("id", getArguments().getString("id"));
                intent.putExtra("big_id", id);
                intent.putExtra("show_title", name);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        FlowLayout flowLayout = (FlowLayout) rootView.findViewById(R.id.fl);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dip2px(10);
        params.bottomMargin = Utils.dip2px(10);

        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLp.bottomMargin = Utils.dip2px(10);

        // Each tile image is square with one fifth of the screen width as its side, e.g. 1080 px
        // wide gives 216 x 216.
        int dotW = Utils.getScreenWidth() / 5;
        flowLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final View v3 = inflate(R.layout.item_sub_filter);
            ImageView iv = v3.findViewById(R.id.iv);
            iv.getLayoutParams().width = dotW;
            iv.getLayoutParams().height = dotW;
            iv.requestLayout();

            SmallType smallType = list.get(i);
            ImageUtils.loadSizedImage(smallType.imgurl, iv, 200);

            TextView mTextView = v3.findViewById(R.id.tv);
            mTextView.setTextColor(Utils.getColor(R.color.text_color_02));
            mTextView.setText(smallType.name);
            // Every third tile (i = 2, 5, 8, …) gets no right margin, so a row of three ends
            // flush; the others get a 10 dp right margin, and all get 10 dp below.
            if ((i + 1) % 3 == 0)
                flowLayout.addView(v3, rightLp);
            else
                flowLayout.addView(v3, params);
            // The tag carries the whole SmallType so onClick can read its ids; the fragment itself
            // is the click listener for each tile.
            v3.setTag(smallType);
            v3.setOnClickListener(this);
        }
        llContent.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Only views with id ll_sub_filter start a search, using the SmallType tagged in fillData for
     * big_id, small_id and show_title; the tracking call runs for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_sub_filter) {
            SmallType smallType = (SmallType) v.getTag();
            Intent intent = new Intent(getContext(), NewSearchResultActivity.class);
            intent.putExtra("id", getArguments().getString("id"));
            intent.putExtra("big_id", smallType.bigid);
            intent.putExtra("small_id", smallType.id);
            intent.putExtra("show_title", smallType.name);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
