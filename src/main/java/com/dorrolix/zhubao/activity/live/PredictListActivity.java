/*
 * Lists live-stream forecasts page by page in a pull-to-refresh list. Inherited paging drives
 * requestData, which asks the presenter for the current page; onResponse parses the reply, and
 * fillData either builds the adapter on the first reply or refreshes it, then tells it whether
 * more pages may follow. Each card's booking button carries its bean as a tag so onClick can send
 * a booking request. A successful booking, or a return from PredictDetailActivity, reloads from
 * page 1 so the shown booking states follow the server.
 */
package com.dorrolix.zhubao.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.live.BookLiveBean;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

/**
 * @description: 预告列表
 */

public class PredictListActivity extends BaseActivity {

    /**
     * Request code for the list call, matched as num in onResponse.
     */
    private static final int GET_LIST = 0;

    /**
     * Request code for booking; its reply either reloads the list or shows the server message.
     */
    private static final int BOOK_LIVE = 1;

    private LivePresenter presenter = new LivePresenter(this);

    private RecyclerView recyclerView;

    private BaseRecyclerAdapter<BookLiveBean> adapter;
    private CoolSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Square size shared by every card's background image, set once in initData.
     */
    private RelativeLayout.LayoutParams cardViewParams ;

    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 10010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
        initData();

    }

    @Override
    public void initViews() {
        super.initViews();
        // Both the list and its refresh layout come from base class helpers.
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.dark));
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("直播预告");

        // Card side is screen width less a 20dp margin: if dip2px(20) gives 60 on a
        // 1080-pixel-wide screen, each card is 1020 by 1020 pixels.
        int dimension = Utils.getScreenWidth() - Utils.dip2px(20);
        cardViewParams = new RelativeLayout.LayoutParams(dimension, dimension);
    }

    @Override
    public void requestData() {
        super.requestData();
        // page is the inherited paging field, reset to 1 before reloads below.
        presenter.getForecastList(GET_LIST, page);
    }

    @Override
    public void onResponse(int num, HttpResult result) {
        super.onResponse(num, result);
        switch (num){
            case GET_LIST:
                // The refresh spinner stops before the status check, so a failed reply also ends
                // it.
                stopRefreshing(swipeRefreshLayout);
                if (result.status){
                    List<BookLiveBean> beans = BookLiveBean.getBeans(result.object.optJSONArray("data"));
                    fillData(beans);
                }
                break;
            case BOOK_LIVE:
                if (result.status){
                    Utils.showToast("预约成功", Toast.LENGTH_SHORT);
                    // Reloading the first page shows the new booking state and count from the
                    // server.
                    page = 1;
                    requestData();
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void fillData(List<BookLiveBean> beans) {
        // The adapter is built only on the first reply; later replies go through refresh.
        if (adapter == null){
            adapter = new BaseRecyclerAdapter<BookLiveBean>(R.layout.item_predict, beans) {
                @Override
                public void convert(BaseViewHolder helper, BookLiveBean item) {
                    helper.setText(R.id.tv_nickname, item.liveBean.adminBean.name);
                    ImageUtils.loadImage(item.liveBean.adminBean.imgurl, (ImageView) helper.getView(R.id.riv_avatar));
                    ImageUtils.loadImage(item.liveBean.coverimg, (ImageView) helper.getView(R.id.riv_background));
                    // Every card's background image reuses the same square params.
                    helper.getView(R.id.riv_background).setLayoutParams(cardViewParams);
                    helper.setText(R.id.tv_name, item.title);
                    helper.setText(R.id.tv_watch_people, item.booking_count + "预约");
                    TextView tvBook = (TextView) helper.getView(R.id.tv_like);
                    // The bean rides on the button as its tag so onClick can find which forecast
                    // was tapped.
                    tvBook.setTag(item);
                    tvBook.setOnClickListener(PredictListActivity.this);
                    if (item.booking){
                        tvBook.setText("已预约");
                        tvBook.setBackgroundResource(R.drawable.bg_live_info_02);
                    } else {
                        tvBook.setText("立即预约");
                        tvBook.setBackgroundResource(R.drawable.indicator_circle_selected);
                    }
                    ImageView ivStatus = (ImageView) helper.getView(R.id.iv_status);
                    helper.getView(R.id.ll_status).setBackgroundResource(UIUtils.getLiveStatusBackground(item.liveBean.currentStatues));
                    helper.setText(R.id.tv_status, UIUtils.getLiveStatus(item.liveBean.currentStatues));
                    // Only a LIVING forecast shows the animated indicator; other states hide it,
                    // so a recycled row cannot keep an earlier row's animation.
                    if (item.liveBean.currentStatues == LiveBean.LIVING){
                        ivStatus.setVisibility(View.VISIBLE);
                        Glide.with(ivStatus).load(R.drawable.anim_live_living).into(ivStatus);
                    } else {
                        ivStatus.setVisibility(View.GONE);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            // The second argument tells refresh whether this reply is a later page rather than the
            // first.
            adapter.refresh(beans, !isFirstPage());
        }

        // A page of fewer than 35 items is taken as the last one: 20 items ends loading, while
        // exactly 35 lets the list ask for another page.
        if (beans.size() < 35){
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item comes from this activity's adapter field, not from the callback's parameter.
        BookLiveBean item = this.adapter.getItem(position);
        startActivityForResult(new Intent(getContext(), PredictDetailActivity.class)
                .putExtra("id", item.id), REQUEST_DETAIL);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_like){
            BookLiveBean bookLiveBean = (BookLiveBean) v.getTag();
            // Already booked forecasts send nothing; the button's look changes only after the
            // reload that follows a successful booking.
            if (!bookLiveBean.booking){
                presenter.bookLive(BOOK_LIVE, bookLiveBean.live_id);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the detail screen triggers a reload, so a booking made there shows
        // up here.
        if (requestCode == REQUEST_DETAIL ){
            page = 1;
            requestData();
        }
    }
}
