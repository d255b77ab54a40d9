/*
 * Shows a two-column grid of products matching a keyword and re-queries through ProductPresenter
 * whenever the sort or price range changes. Shared state drives each request: keyword comes from
 * the launching intent, sort from the tapped sort header, the price range from etMin and etMax,
 * and page from the base class. refresh resets page to 1 and calls requestData. Replies arrive in
 * onResponse under the LIST code and feed fillData, which builds or updates the adapter. A
 * right-side drawer holds price chips with reset and confirm buttons, and two actions finish with
 * RESULT_OK carrying a keyword back to the caller.
 */
package com.dorrolix.zhubao.activity.goods;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.adapter.recycler.RoundCornerGridGoodsAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.FlowRadioGroup;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class SearchResultActivity extends BaseActivity implements RoundCornerGridGoodsAdapter.Callback, RadioGroup.OnCheckedChangeListener{
    /**
     * Request codes for presenter calls; only LIST is handled in onResponse.
     */
    private static final int ADD_LOVE=0;
    private static final int DEL_LOVE=1;
    private static final int LIST=2;
    private ProductPresenter presenter=new ProductPresenter(this);
    private RoundCornerGridGoodsAdapter adapter;
    private ImageButton imbTop;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private ImageView ivHint;
    private TextView etKeyword;
    private CheckBox cbDefault;
    private CheckBox cbSales;
    private CheckBox cbPrice;
    private ImageView imgPriceUp;
    private ImageView imgPriceDown;
    private EditText etMin;
    private EditText etMax;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Direction for the next price-sort tap: true sends sort "3" with the up arrow highlighted,
     * false sends "2" with the down arrow. It flips after each price tap and returns to true when
     * default or sales is picked.
     */
    private boolean priceUp=true;
    private FlowRadioGroup radioGroup;
    /**
     * Set once from the intent; later edits to etKeyword do not change it.
     */
    private String keyword="";
    /**
     * Sort code sent with each search, as set by onViewClicked: "4" default, "1" sales, "3" price
     * with the up arrow, "2" price with the down arrow.
     */
    private String sort="4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        drawerLayout= (DrawerLayout) findViewById(R.id.dl);
        ivHint= (ImageView) findViewById(R.id.iv_hint);
        etKeyword= (TextView) findViewById(R.id.et_keyword);
        cbDefault= (CheckBox) findViewById(R.id.cb_default);
        cbSales= (CheckBox) findViewById(R.id.cb_sales);
        cbPrice= (CheckBox) findViewById(R.id.cb_price);
        imgPriceUp= (ImageView) findViewById(R.id.img_price_up);
        imgPriceDown= (ImageView) findViewById(R.id.img_price_down);
        imbTop= (ImageButton) findViewById(R.id.imb_back_top);
        etMin= (EditText) findViewById(R.id.et_min);
        etMax= (EditText) findViewById(R.id.et_max);
        radioGroup= (FlowRadioGroup) findViewById(R.id.rg);

        // Two columns; the decoration uses offsets of 5 dp, 5 dp, 0 and 10 dp for a span count of
        // 2, and the grid also gets 10 dp padding on every side.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView = initRecyclerView(gridLayoutManager, new SpacesItemDecoration(
                Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int space = Utils.dip2px(10);
        recyclerView.setPadding(space, space, space, space);
        swipeRefreshLayout = initSwipeRefreshLayoutWithoutRefresh();
    }
    @Override
    public void initData() {
        super.initData();
        keyword=getIntent().getStringExtra("keyword");
        etKeyword.setText(keyword);
        // Callers may prefill the minimum price; the maximum always starts empty.
        String min=getIntent().getStringExtra("min");
        etMin.setText(min);
       // -1 marks a missing hint image and hides the view; any other value is used as a drawable
       // resource id.
       int hintResId= getIntent().getIntExtra("icon_hint",-1);
        if(hintResId==-1){
            ivHint.setVisibility(View.GONE);
        }else{
            ivHint.setVisibility(View.VISIBLE);
            ivHint.setImageResource(hintResId);
        }
        fillFilter();
        radioGroup.setOnCheckedChangeListener(this);
        // The back-to-top button is updated only when scrolling stops. It shows once the first
        // visible item is at position 3 or later and hides otherwise.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (gridLayoutManager.findFirstVisibleItemPosition() > 2) {
                        imbTop.setVisibility(View.VISIBLE);
                    } else {
                        imbTop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Adds five price-range chips to the drawer group. Each chip carries its bounds as tags keyed
     * by the et_min and et_max ids. For example, the second chip holds "500" and "10000", and the
     * last holds "100000" and an empty maximum.
     */
    private void fillFilter(){
        String[] mins={"0","500","10000","50000","100000"};
        String[] text={"500以下","500-1万","1万-5万","5万-10万","10万以上"};
        RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(Utils.dip2px(90),Utils.dip2px(30));
        params.rightMargin=Utils.dip2px(4);
        params.bottomMargin=Utils.dip2px(10);
        for (int i = 0; i < mins.length; i++) {
            RadioButton radioButton=new RadioButton(this);
            radioButton.setText(text[i]);
            // An empty ColorDrawable removes the radio circle, so the chip shows only its
            // background and text.
            radioButton.setButtonDrawable(new ColorDrawable());
            radioButton.setBackgroundResource(R.drawable.sel_price_filter);
            radioButton.setTextColor(Utils.getColorState(R.color.sel_price_filter_color));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTag(R.id.et_min,mins[i]);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            // The upper bound of each range is the next range's lower bound; the last one is open
            if(i==mins.length-1){
                radioButton.setTag(R.id.et_max,"");
            }else{
                radioButton.setTag(R.id.et_max,mins[i+1]);
            }
            radioGroup.addView(radioButton,params);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        String min,max;
        min=etMin.getText().toString();
        max=etMax.getText().toString();
        presenter.search(LIST,keyword,max,min,sort,page);
    }

    @OnClick({R.id.linear_search, R.id.linear_default, R.id.linear_sales, R.id.linear_price,R.id.linear_filter_pop})
    public void onViewClicked(View view) {
        // Each sort header ignores a repeat tap, except price, whose repeat taps switch direction.
        switch (view.getId()) {
            case R.id.linear_search:
                // Sends the current field text back, and SearchActivity puts it into its own field
                // on RESULT_OK.
                Intent intent=new Intent();
                intent.putExtra("keyword", etKeyword.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.linear_default:

                // Re-tapping the active sort returns early and sends no duplicate request.
                if(cbDefault.isChecked()){
                    return;
                }
                // Leaving price sorting resets both arrows and the direction, so the next price
                // tap starts with sort "3".
                priceUp=true;
                imgPriceUp.setImageResource(R.mipmap.icon_price_normal_up);
                imgPriceDown.setImageResource(R.mipmap.icon_price_normal_down);
                cbDefault.setChecked(true);
                cbSales.setChecked(false);
                cbPrice.setChecked(false);
                sort="4";
                refresh();
                break;
            case R.id.linear_sales:
                if(cbSales.isChecked()){
                    return;
                }
                priceUp=true;
                imgPriceUp.setImageResource(R.mipmap.icon_price_normal_up);
                imgPriceDown.setImageResource(R.mipmap.icon_price_normal_down);
                cbDefault.setChecked(false);
                cbSales.setChecked(true);
                cbPrice.setChecked(false);
                sort="1";
                refresh();
                break;
            case R.id.linear_price:
                // A repeat tap on the active price sort uses the stored direction, then flips it.
                // For example, the first tap from default gives "3" and sets priceUp false, and
                // the next gives "2" and sets it true again.
                if(cbPrice.isChecked()){
                    if(priceUp){
                        imgPriceUp.setImageResource(R.mipmap.icon_price_checked_up);
                        imgPriceDown.setImageResource(R.mipmap.icon_price_normal_down);
                        sort="3";
                        refresh();
                    }else{
                        imgPriceUp.setImageResource(R.mipmap.icon_price_normal_up);
                        imgPriceDown.setImageResource(R.mipmap.icon_price_check_down);
                        sort="2";
                        refresh();
                    }
                    priceUp=!priceUp;
                    break;
                }
                // Switching to price from another sort checks only the price header; priceUp is
                // true here whenever default or sales was last chosen through its header.
                cbSales.setChecked(false);
                cbDefault.setChecked(false);
                cbPrice.setChecked(true);
                if(priceUp){
                    imgPriceUp.setImageResource(R.mipmap.icon_price_checked_up);
                    imgPriceDown.setImageResource(R.mipmap.icon_price_normal_down);
                    sort="3";
                    refresh();
                }else{
                    imgPriceUp.setImageResource(R.mipmap.icon_price_normal_up);
                    imgPriceDown.setImageResource(R.mipmap.icon_price_check_down);
                    sort="2";
                    refresh();
                }
                priceUp=!priceUp;
                break;
            case R.id.linear_filter_pop:
                // Opens the price filter drawer; its chips only fill the fields, and a request is
                // sent by btn_ok or btn_reset.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    /**
     * Shows the refresh spinner and restarts from page 1 before requesting.
     */
    private void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        page=1;
        requestData();
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what){
            case LIST:
                // The spinner stops on both success and failure; a failed status leaves the list
                // unchanged.
                stopRefreshing(swipeRefreshLayout);
                if(result.status){
                    fillData(GoodsBean.getBeans(result.object.optJSONArray("list")));
                }
                break;
        }
    }

    /**
     * Creates and configures the adapter on the first successful reply. Later replies go to
     * adapter.refresh with a flag that is true for pages after the first.
     */
    private void fillData(List<GoodsBean> beans) {
        if (adapter == null) {
            adapter = new RoundCornerGridGoodsAdapter(beans, this, true);
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // Fewer than 35 items ends paging; for example, 20 items marks the end, while exactly 35
        // allows another load.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Grid taps are ignored while the filter drawer is open.
        if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            return;
        }
        super.onItemClick(adapter, view, position);
        Intent intent =new Intent(SearchResultActivity.this,ProductDetailsActivity.class);
        intent.putExtra("id",this.adapter.getItem(position).id);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a later back press leaves the screen.
        if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_reset:
                // clearCheck reports id -1 to onCheckedChanged, which finds no button, so the
                // fields are emptied here instead.
                radioGroup.clearCheck();
                etMin.setText("");
                etMax.setText("");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                refresh();
                break;
            // Applies whatever range the fields now hold.
            case R.id.btn_ok:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                refresh();
                break;
            case R.id.ll_clear:
                // Returns an empty keyword, which SearchActivity writes into its field, clearing
                // it.
                Intent intent=new Intent();
                intent.putExtra("keyword", "");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.imb_back_top:
                recyclerView.smoothScrollToPosition(0);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void addLove(String id) {
        presenter.addLove(ADD_LOVE,id);
    }

    @Override
    public void deleteLove(String id) {
        presenter.deleteLove(DEL_LOVE,id);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Copies the checked chip's bounds into the fields without sending a request; the null
        // check covers the -1 id reported on clearCheck.
        RadioButton radioButton= (RadioButton) radioGroup.findViewById(i);
        if(radioButton!=null&&radioButton.isChecked()){
            String min= (String) radioButton.getTag(R.id.et_min);
            String max= (String) radioButton.getTag(R.id.et_max);
            etMin.setText(min);
            etMax.setText(max);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }
}
