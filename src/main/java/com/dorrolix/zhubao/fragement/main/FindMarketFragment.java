/*
 * Shows a market video feed in a two-column staggered grid, filtered by price range, area and
 * type. One filter request returns all three option lists, which are built once into price and
 * area rows inside expandable panels and a type radio group linked to a vertical pager of
 * FilterBigTypeFragment pages. The chosen filters are kept as the header TextViews' tags, and each
 * selection writes its tag, collapses its panel, resets to page 1 and calls requestData, which
 * reads all three tags. A click while any panel is open only collapses it, and a mask view is
 * shown while a panel is expanded.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.VideoDetailActivity;
import com.dorrolix.zhubao.adapter.StaggerItemDecoration;
import com.dorrolix.zhubao.adapter.recycler.MarketVideoAdapter;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.main.PriceRangeBean;
import com.dorrolix.zhubao.model.main.SearchAreaBean;
import com.dorrolix.zhubao.model.main.SearchTopBean;
import com.dorrolix.zhubao.model.main.VideoBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindMarketFragment extends NoBindFragment implements FilterBigTypeFragment.Callback, ExpandableLayout.OnExpansionUpdateListener {

    /**
     * Request codes told apart in onResponse: FILTER for the option lists, LIST for a page of
     * videos.
     */
    private static final int FILTER = 1;
    private static final int LIST = 2;
    private LinearLayout llPrice;
    private LinearLayout llArea;
    private RadioGroup rgTypes;
    private TextView tvArea;
    private TextView tvType;
    private TextView tvPrice;
    private ExpandableLayout elPrice;
    private ExpandableLayout elArea;
    private ExpandableLayout elType;
    private View vMask;

    private ProductPresenter presenter = new ProductPresenter(this);
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private MarketVideoAdapter adapter;

    public static FindMarketFragment newInstance(String name) {
        FindMarketFragment fragment = new FindMarketFragment();
        Bundle bundle = new Bundle();
        // The name is stored under the "title" argument key.
        bundle.putString("title", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_find_market);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two columns, with decoration spacing and 10dp side padding set in dp and turned into
        // pixels.
        recyclerView = initRecyclerView(layoutManager, new StaggerItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int padding = Utils.dip2px(10);
        recyclerView.setPadding(padding, 0, padding, 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.home_recommend_divider));

        elPrice = (ExpandableLayout) findViewById(R.id.el_price);
        elArea = (ExpandableLayout) findViewById(R.id.el_area);
        elType = (ExpandableLayout) findViewById(R.id.el_type);
        llPrice = (LinearLayout) findViewById(R.id.ll_prices);
        llArea = (LinearLayout) findViewById(R.id.ll_area);

        tvArea = (TextView) findViewById(R.id.tv_area);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvPrice = (TextView) findViewById(R.id.tv_price);

        rgTypes = (RadioGroup) findViewById(R.id.rg);
        vMask = findViewById(R.id.v_mask);

        elArea.setOnExpansionUpdateListener(this);
        elType.setOnExpansionUpdateListener(this);
        elPrice.setOnExpansionUpdateListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        tvPrice.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvType.setOnClickListener(this);
        vMask.setOnClickListener(this);

        presenter.getMarketFilter(FILTER);
    }

    /**
     * Builds one tappable option row; its text colour comes from a selector, so setSelected on the
     * row changes how it looks.
     */
    private TextView getTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Utils.getColorState(R.color.sel_find_filter));
        textView.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private View getDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#F4F5F7"));
        return v;
    }

    private RadioButton getRadioButton(String text) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setText(text);
        // With no button drawable, only the text, coloured by its selector, shows which type is
        // checked.
        radioButton.setButtonDrawable(null);
        radioButton.setTextColor(Utils.getColorState(R.color.sel_market_type));
        radioButton.setGravity(Gravity.CENTER);
        return radioButton;
    }

    @Override
    public void requestData() {
        super.requestData();

        // A filter whose header tag is still null goes to the presenter as null, which leaves that
        // dimension unfiltered.
        String priceFrom = null, priceTo = null, areaCode = null, typeCode = null;
        if (tvPrice.getTag() != null) {
            PriceRangeBean value = (PriceRangeBean) tvPrice.getTag();
            priceFrom = value.priceFrom;
            priceTo = value.priceTo;
        }
        if (tvArea.getTag() != null) {
            SearchAreaBean value = (SearchAreaBean) tvArea.getTag();
            // The area tag is the SearchAreaBean set by onAreaClickListener; only its code is
            // sent.
            areaCode = value.area_code;
        }
        if (tvType.getTag() != null) {
            // The type tag is the id string passed to onTypeSelected.
            typeCode = String.valueOf(tvType.getTag());
        }

        // page is inherited from the base class; selection handlers reset it to 1 before calling
        // this.
        presenter.getMarketGoods(LIST, priceFrom, priceTo, areaCode, typeCode, page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);

        switch (requestCode) {
            case FILTER:
                if (result.status) {
                    fillFilters(result.object.optJSONObject("data"));
                }
                break;
            case LIST:
                // Stops the refresh spinner whether or not the request succeeded.
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    fillData(VideoBean.getBeans(result.object.optJSONArray("data")));
                }
                break;
        }
    }

    private void fillFilters(JSONObject object) {
        List<SearchTopBean> smallTypes = SearchTopBean.getBeans(object.optJSONArray("type"));
        List<SearchAreaBean> area = SearchAreaBean.getBeans(object.optJSONArray("area"));
        List<PriceRangeBean> price = PriceRangeBean.getBeans(object.optJSONArray("priceRange"));

        // An empty price row means the filters have not been built yet, so they are built only
        // once. If the price list comes back empty, the row stays empty and a later reply would
        // run this block again.
        if (llPrice.getChildCount() == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2);

            int margin = Utils.dip2px(20);
            paramsV.setMargins(margin, 0, margin, 0);

            for (int i = 0; i < price.size(); i++) {
                TextView view = getTextView(price.get(i).name);
                view.setOnClickListener(onPriceClickListener);
                // The bean itself is stored as the tag; the price listener copies it onto tvPrice,
                // and requestData reads priceFrom and priceTo from it.
                view.setTag(price.get(i));
                llPrice.addView(view, params);
                // Dividers go only between options: 3 prices give 3 rows and 2 dividers, each 2px
                // high with 20dp side margins.
                if (i < price.size() - 1)
                    llPrice.addView(getDivider(), paramsV);
            }

            for (int i = 0; i < area.size(); i++) {
                TextView view = getTextView(area.get(i).area);
                view.setOnClickListener(onAreaClickListener);
                view.setTag(area.get(i));
                llArea.addView(view, params);
                if (i < area.size() - 1)
                    llArea.addView(getDivider(), paramsV);
            }

            rgTypes.removeAllViews();
            RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(40));

            for (int i = 0; i < smallTypes.size(); i++) {
                RadioButton radioButton = getRadioButton(smallTypes.get(i).name);
                // The tag is the index in the type list, matching the pager page built from the
                // same "type" array below.
                radioButton.setTag(i);
                rgTypes.addView(radioButton, radioButtonParams);
            }

            if (rgTypes.getChildCount() > 0) {
                // The first button is checked before the listener below is attached, so this
                // initial check does not move the pager.
                rgTypes.check(rgTypes.getChildAt(0).getId());
            }

            final VerticalViewPager vp = (VerticalViewPager) findViewById(R.id.vp);

            rgTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int position = (int) group.findViewById(checkedId).getTag();
                    vp.setCurrentItem(position);
                    SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
                }
            });
            vp.setOnPageChangeListener(new MyPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Keeps the radio group in step when the pager is swiped.
                    rgTypes.check(rgTypes.getChildAt(position).getId());
                }
            });
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            // The same "type" array as smallTypes, so pages line up with the buttons one to one; a
            // missing array has already failed in the button loop above.
            JSONArray sort = object.optJSONArray("type");
            for (int i = 0; i < sort.length(); i++) {
                // Each page gets the type element as a JSON string and reports picks back through
                // onTypeSelected via setCallback.
                FilterBigTypeFragment fragment = FilterBigTypeFragment.newInstance(sort.optString(i));
                fragments.add(fragment);
                fragment.setCallback(this);
                titles.add(sort.optJSONObject(i).optString("name"));
            }
            vp.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        }
    }

    private void fillData(List<VideoBean> list) {
        // The first reply creates and configures the adapter with the empty-state layout; later
        // replies go through refresh with a flag from isFirstPage.
        if (adapter == null) {
            adapter = new MarketVideoAdapter(list);
            configQuickAdapter(adapter, recyclerView, R.layout.layout_empty_03);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(list, !isFirstPage());
        }
        // A page of fewer than 35 videos is taken as the last: 20 results end load-more, while 35
        // or more leave it open for the next page.
        if (list.size() < 35)
            adapter.loadMoreEnd(true);
        else
            adapter.loadMoreComplete();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // A tap on the grid while a panel is open only closes the panel.
        if (!filterCollapse()) {
            // Pass the clicked video and up to nine following ones
            JSONArray jsonArray = new JSONArray();
            // Example: a tap at position 3 with 8 items loaded sends items 3 to 7, five videos;
            // with 20 loaded it stops at 12, ten videos.
            for (int i = position; i < position + 10 && i < this.adapter.getData().size(); i++) {
                jsonArray.put(((VideoBean) this.adapter.getData().get(i)).jsonObject);
            }
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("json", jsonArray.toString());
            startActivity(intent);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // A header tap with a panel already open only collapses that panel; the tapped panel opens
        // on the next tap.
        if (!filterCollapse()) {
            switch (v.getId()) {
                case R.id.tv_price:
                    elPrice.expand();
                    tvPrice.setSelected(true);
                    break;
                case R.id.tv_area:
                    elArea.expand();
                    tvArea.setSelected(true);
                    break;
                case R.id.tv_type:
                    elType.expand();
                    tvType.setSelected(true);
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collapses only the first expanded panel, checked in the order price, area, type, and returns
     * true. Header highlights are cleared only when no panel was open, so after a collapse they
     * stay until the next click.
     */
    private boolean filterCollapse() {
        if (elPrice.isExpanded()) {
            elPrice.collapse();
            return true;
        } else if (elArea.isExpanded()) {
            elArea.collapse();
            return true;
        } else if (elType.isExpanded()) {
            elType.collapse();
            return true;
        } else {
            tvType.setSelected(false);
            tvArea.setSelected(false);
            tvPrice.setSelected(false);
            return false;
        }
    }

    private View.OnClickListener onPriceClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Clears the selection on every child, dividers included, so only the tapped option
            // shows as selected.
            for (int i = 0; i < llPrice.getChildCount(); i++) {
                llPrice.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
            TextView textView = (TextView) v;
            tvPrice.setText(textView.getText().toString());
            // Copies the tapped row's PriceRangeBean onto the header, where requestData reads it.
            tvPrice.setTag(v.getTag());
            elPrice.collapse();
            // A new filter starts again from the first page of results.
            page = 1;
            requestData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener onAreaClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Same scheme as the price listener, with a SearchAreaBean as the tag.
            for (int i = 0; i < llArea.getChildCount(); i++) {
                llArea.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
            TextView textView = (TextView) v;
            tvArea.setText(textView.getText().toString());
            tvArea.setTag(v.getTag());
            elArea.collapse();
            page = 1;

            requestData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onTypeSelected(String name, String id) {
        tvType.setText(name);
        // The id is kept as the tag and sent by requestData as the type code.
        tvType.setTag(id);
        elType.collapse();
        page = 1;
        requestData();
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {
        // Only the fully collapsed and fully expanded states change the mask; states during
        // animation leave it as it is.
        if (state == ExpandableLayout.State.COLLAPSED) {
            vMask.setVisibility(View.GONE);
        } else if (state == ExpandableLayout.State.EXPANDED) {
            vMask.setVisibility(View.VISIBLE);
        }
    }
}
