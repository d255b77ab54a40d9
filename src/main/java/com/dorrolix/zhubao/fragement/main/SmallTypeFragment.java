/*
 * Shows a single category passed in as a serialized BigType: a cover image above a FlowLayout grid
 * of its subcategory tiles. Tapping a tile opens SearchResultActivity with the tile's name as the
 * keyword. getInstance puts the BigType under "bean", and onCreateView runs initViews and then
 * initData when no root view is set yet. Flings on the scroll view post SWITCH_FILTER_FRAGMENT
 * events on the default EventBus, -1 at the top and 1 at the bottom. onResponse can swap the cover
 * for the first advertising entry of an ADV result, or hide the cover when that list is empty.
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
import com.dorrolix.zhubao.activity.goods.SearchResultActivity;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.BigType;
import com.dorrolix.zhubao.model.goods.SmallType;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SmallTypeFragment extends NoBindFragment {
    /**
     * Request code matched in onResponse for the advertising result.
     */
    private static final int ADV = 0;

    private ProductPresenter presenter = new ProductPresenter(this);
    private ImageView ivCover;
    private FlowLayout flowLayout;
    private BigType bigType;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView()==null) {
            setRootView(R.layout.fragment_filter);
            initViews();
            initData();
        }
        return getRootView();
    }

    public static  SmallTypeFragment getInstance(BigType bigType){
        SmallTypeFragment fragment = new SmallTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bigType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivCover = findViewById(R.id.iv_cover);
        flowLayout = findViewById(R.id.fl);
        scrollView = findViewById(R.id.sv);
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on getInstance having been used: getArguments() and its "bean" entry are
        // dereferenced without any check.
        bigType = (BigType) getArguments().get("bean");
        fillData(bigType.smalls);
        ImageUtils.loadImage(bigType.imgurl, ivCover);
        // Keeps the category name on the cover under the iv_cover id key; onResponse overwrites it
        // with an advertising name.
        ivCover.setTag(R.id.iv_cover, bigType.name);
        ivCover.setVisibility(View.VISIBLE);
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
                // A positive velocityY is a downward fling; -1 is posted only when the list is
                // already at its top.
                if(velocityY > 0){
                    if(scrollView.getScrollY()==0) {
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SWITCH_FILTER_FRAGMENT, -1));
                    }
                }else{
                    boolean openMore = false;
                    // The cover sits above the grid, so its height counts. Example with dip2px(10)
                    // = 30: cover 400 and grid 900 give 1330, and with a scroll view of 1000,
                    // bottomHeight is 300, so 1 is posted once scrollY reaches 300.
                    int fullHeight = ivCover.getMeasuredHeight() + flowLayout.getMeasuredHeight() + Utils.dip2px(10);
                    if(fullHeight<=scrollView.getMeasuredHeight()) {
                        openMore = true;
                    }else{
                        int bottomHeight = fullHeight - scrollView.getMeasuredHeight() - Utils.dip2px(10);
                        if(scrollView.getScrollY()<bottomHeight){
                            openMore = false;
                        } else {
                            openMore = true;
                        }
                    }
                    if(openMore){
                        EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SWITCH_FILTER_FRAGMENT, 1));
                    }
                }
                return false;
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Only ADV is handled. A failed status leaves the cover as it is; a non-empty "advertising"
     * array shows its first entry's bigimgurl and name; a missing or empty array hides the cover.
     */
    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode){
            case ADV:
                if(result.status){
                    JSONArray list = result.object.optJSONArray("advertising");
                    if(list!=null && list.length()>0) {
                        JSONObject obj = list.optJSONObject(0);
                        ImageUtils.loadImage(obj.optString("bigimgurl"), ivCover);
                        ivCover.setTag(R.id.iv_cover, obj.optString("name"));
                        ivCover.setVisibility(View.VISIBLE);
                    }else {
                        ivCover.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds the grid from scratch, with one tile per subcategory in list order.
     */
    private void fillData(final List<SmallType> list){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dip2px(10);
        params.bottomMargin = Utils.dip2px(10);

        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLp.bottomMargin = Utils.dip2px(10);

        // Tile images are squares one fifth of the screen width wide, e.g. 216 px on a 1080 px
        // screen.
        int dotW = Utils.getScreenWidth() / 5;
        flowLayout.removeAllViews();
        for(int i =0 ; i<list.size(); i++){
            final View v3 =inflate(R.layout.item_sub_filter);
            ImageView iv = v3.findViewById(R.id.iv);
            iv.getLayoutParams().width = dotW;
            iv.getLayoutParams().height = dotW;
            iv.requestLayout();

            SmallType smallType = list.get(i);
            ImageUtils.loadSizedImage(smallType.imgurl,iv, 100);

            TextView mTextView =  v3.findViewById(R.id.tv);
            mTextView.setText(smallType.name);
            // Tiles at i = 2, 5, 8, … drop the right margin so each row of three ends flush; all
            // tiles keep a 10 dp bottom margin.
            if((i+1)%3 == 0)
            flowLayout.addView(v3, rightLp);
            else
            flowLayout.addView(v3, params);
            // Here the tag is the name String, not the SmallType, and onClick casts it to String,
            // so the two must stay in step.
            v3.setTag(smallType.name);
            v3.setOnClickListener(this);
        }
    }


    /**
     * Only ll_sub_filter views start a search, using the tagged name as the keyword; tracking runs
     * for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_sub_filter){
            Intent intent = new Intent(getContext(), SearchResultActivity.class);
            intent.putExtra("keyword", (String)v.getTag());
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
