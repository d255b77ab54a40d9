/*
 * Searches products by the "name" passed in the launching intent and shows the results in a
 * two-column grid with pull-to-refresh and paged loading. requestData sends the search, onResponse
 * turns the returned "list" array into beans, and fillData builds the adapter once and refreshes
 * it on later pages. Favourite taps from the adapter callback are forwarded to the presenter with
 * their own request codes.
 */
package com.dorrolix.zhubao.activity.goods;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.njcool.lzccommon.adapter.SpacesItemDecoration;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.adapter.recycler.RoundCornerGridGoodsAdapter;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONArray;

import java.util.List;

public class FindSameGoodActivity extends BaseActivity implements RoundCornerGridGoodsAdapter.Callback {
    /**
     * Request codes passed to the presenter; onResponse uses them to tell which call a response
     * belongs to, and only GET_LIST is handled here.
     */
    private static final int GET_LIST = 0;

    private static final int ADD_LOVE = 1;
    private static final int DEL_LOVE = 2;

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerAdapter<GoodsBean> adapter;
    private RecyclerView recyclerView;
    private ProductPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recycler);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        presenter = new ProductPresenter(this);
        // Two-column grid; the decoration's last argument matches the span count of 2, and padding
        // is then added on all four sides.
        recyclerView=initRecyclerView(new GridLayoutManager(this, 2), new SpacesItemDecoration(Utils.dip2px(5), Utils.dip2px(5), 0, Utils.dip2px(10), 2));
        int padding=Utils.dip2px(10);
        recyclerView.setPadding(padding,padding,padding,padding);
        swipeRefreshLayout = initSwipeRefreshLayout();
    }

    @Override
    public void requestData() {
        super.requestData();
        String name = getIntent().getStringExtra("name");
        // Only the keyword is set; the three other filters are empty strings, and page comes from
        // the base class so the same call serves refreshes and further pages.
        presenter.search(GET_LIST,name,"","","",page);

    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what==GET_LIST){
            // Stops the spinner whether or not the request succeeded, so a failed search does not
            // leave it spinning.
            stopRefreshing(swipeRefreshLayout);
            if(result.status){
                JSONArray array = result.object.optJSONArray("list");
                List<GoodsBean> beans = GoodsBean.getBeans(array);
                fillData(beans);
            }
        }
    }

    /**
     * Creates and attaches the adapter on the first response; later responses reuse it, with the
     * second argument true for any page after the first.
     */
    private void fillData(List<GoodsBean> beans) {
        if (adapter==null) {
            adapter = new RoundCornerGridGoodsAdapter(beans,this);
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.refresh(beans,!isFirstPage());
        }
        // Fewer than 35 items is taken as the last page. For example, 20 results end loading,
        // while exactly 35 leave load-more enabled.
        if(beans.size()<35){
            adapter.loadMoreEnd(true);
        }else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void addLove(String id) {
        // Responses for ADD_LOVE and DEL_LOVE are not handled in onResponse here and go only to
        // the base class.
        presenter.addLove(ADD_LOVE,id);
    }

    @Override
    public void deleteLove(String id) {
        presenter.deleteLove(DEL_LOVE,id);
    }
}
