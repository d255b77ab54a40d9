/*
 * Shows a category browser: a radio list of big types and a three-column grid of the selected
 * type's small types, plus an optional cover banner. initData requests the filter tree. Its
 * response builds one radio button per big type and checks the first, and each check refills the
 * grid and requests that type's banner. Tapping a small type or the banner opens search results
 * with a keyword, and two header buttons open search and the message center. Both requests share
 * onResponse and are told apart by the FILTERS and ADV codes.
 */
package com.dorrolix.zhubao.activity.goods;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.chat.MessageCenterActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.BigType;
import com.dorrolix.zhubao.model.goods.SmallType;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.rg)
    RadioGroup radioGroup;
    private ProductPresenter presenter = new ProductPresenter(this);
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<SmallType> adapter;
    /**
     * Request codes: FILTERS for the category tree, ADV for a big type's banner; onResponse
     * switches on them.
     */
    private static final int FILTERS = 0;
    private static final int ADV = 1;
    /**
     * Side of each grid image in px, a fifth of the screen width; a 1080 px screen gives 216.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        size = Utils.getScreenWidth() / 5;
        // The grid is set up before any data arrives, so fillData only has to attach or refresh
        // its adapter.
        recyclerView = initRecyclerView(new GridLayoutManager(this, 3), Utils.dip2px(10), R.color.dark);
        // The listener is registered before any buttons exist, so the first check made in
        // fillFilters already triggers it.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        presenter.getFilters(FILTERS);
    }


    @OnClick({R.id.imb_message, R.id.iv_cover, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.imb_message:
                startActivity(MessageCenterActivity.class);
                break;
            case R.id.iv_cover:
                Bundle bundle = new Bundle();
                // The keyword is the banner's name, stored as a tag when the ADV response arrived.
                bundle.putString("keyword", (String) view.getTag(R.id.iv_cover));
                startActivity(SearchResultActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onResponse(int requestCode, HttpResult response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case FILTERS:
                // A failed response leaves the current list and grid unchanged.
                if (response.status) {
                    fillFilters(BigType.getBeans(response.object.optJSONArray("list")));
                }
                break;
            case ADV:
                if (response.status) {
                    JSONArray array = response.object.optJSONArray("advertising");
                    // Only the first advertising entry is shown; a missing or empty array hides
                    // the banner.
                    if (null != array && array.length() > 0) {
                        JSONObject jsonObject = array.optJSONObject(0);
                        ImageUtils.loadImage(jsonObject.optString("bigimgurl"), ivCover);
                        ivCover.setTag(R.id.iv_cover, jsonObject.optString("name"));
                        ivCover.setVisibility(View.VISIBLE);
                    } else {
                        ivCover.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    private void fillFilters(List<BigType> bigTypes) {
        // Old buttons are removed so a repeated response rebuilds the list instead of adding to
        // it.
        radioGroup.removeAllViews();
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(40));
        for (BigType bigType : bigTypes) {
            RadioButton radioButton = (RadioButton) inflate(R.layout.radiobutton_filter);
            radioButton.setText(bigType.name);
            // The tag holds the BigType, so onCheckedChanged can read back its small types and id
            // from the button.
            radioButton.setTag(bigType);
            radioGroup.addView(radioButton, layoutParams);
        }

        // The first button and the first big type are read, so the list must hold at least one
        // entry. Checking it fires onCheckedChanged, which fills the grid and requests that type's
        // banner; fillData then runs once more with the same list.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        fillData(bigTypes.get(0).smalls);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        BigType bigType= (BigType) radioButton.getTag();
        fillData(bigType.smalls);
        // Each check sends a new banner request; its answer arrives under ADV.
        presenter.getCategoryAd(ADV,bigType.id);
        // The checked button gets 16sp bold text, and all others 14sp regular.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getId() == checkedId) {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                rb.getPaint().setFakeBoldText(true);
            } else {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rb.getPaint().setFakeBoldText(false);
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    private void fillData(List<SmallType> smallTypes) {
        // The adapter is made on first use and only fed new lists after that, so one adapter and
        // one item listener stay attached.
        if (null == adapter) {
            adapter = new BaseRecyclerAdapter<SmallType>(R.layout.item_sub_filter, smallTypes) {
                @Override
                public void convert(BaseViewHolder helper, SmallType item) {
                    ImageView imageView = helper.getView(R.id.iv);
                    // Each image is forced to a size × size square, e.g. 216 × 216 px on a 1080 px
                    // screen.
                    imageView.getLayoutParams().width = size;
                    imageView.getLayoutParams().height = size;
                    imageView.requestLayout();
                    ImageUtils.loadImageBlack(item.imgurl, imageView);
                    helper.setText(R.id.tv, item.name);
                }
            };
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(smallTypes);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Reads through the field, which holds the adapter this listener was set on.
        SmallType smallType = this.adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", smallType.name);
        startActivity(SearchResultActivity.class, bundle);
    }
}
