/*
 * Lists auction items for one category, chosen by the "index" extra, and lets the user open an
 * item or set a start reminder on it. initViews reads the title and index and picks a background
 * per index. requestData asks AuctionPresenter for the list; for index 2 it also fills three date
 * tabs for the next three days and sends the checked tab's date. Responses arrive in onResponse
 * keyed by request code and go to fillData, which builds or refreshes TypeAuctionGoodsAdapter. The
 * adapter calls back into AddRemind, whose result also returns through onResponse.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AuctionTypeActivity extends BaseActivity implements TypeAuctionGoodsAdapter.Callback{

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private TypeAuctionGoodsAdapter adapter;
    /**
     * Request codes that route presenter results in onResponse.
     */
    private static final int GET_AUCATION_LIST = 200;
    private static final int ADD_REMIND = 201;
    /**
     * Category index sent to the server as a string; it defaults to 1 and also selects the
     * background and whether date tabs are used.
     */
    private int index = 1;
    private AuctionPresenter presenter = new AuctionPresenter(this);
    private TextView title;
    private RadioGroup tab_time;
    private RadioButton top_time01;
    private RelativeLayout back_type;
    private RadioButton top_time02;
    private RadioButton top_time03;
    private Date date;
    private SimpleDateFormat simpleDateFormat;
    private String time01;
    private String time02;
    private String time03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_type);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        swipeRefreshLayout = initSwipeRefreshLayout();
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(gridLayoutManager);
        tab_time = (RadioGroup) findViewById(R.id.tab_time);
        top_time01 = (RadioButton) findViewById(R.id.top_time01);
        back_type= (RelativeLayout) findViewById(R.id.back_type);
        tab_time.check(R.id.top_time01);
        top_time02 = (RadioButton) findViewById(R.id.top_time02);
        top_time03= (RadioButton) findViewById(R.id.top_time03);
        top_time01.setOnClickListener(this);
        top_time02.setOnClickListener(this);
        top_time03.setOnClickListener(this);
        findViewById(R.id.imb_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        if (getIntent() != null) {
            // Expects the intent to carry extras; a missing "TITLE" gives an empty title and a
            // missing "index" keeps 1.
            String str = getIntent().getExtras().getString("TITLE", "");
            index = getIntent().getExtras().getInt("index", 1);
            title.setText(str);
        }
        // Indexes other than 1, 2, 3 and 7 keep the layout's background; index 2 maps to type03
        // and index 3 to type02.
        if (index==1){
            back_type.setBackgroundResource(R.drawable.bg_auction_type01);
        }else if (index==2){
            back_type.setBackgroundResource(R.drawable.bg_auction_type03);
        }else if (index==3){
            back_type.setBackgroundResource(R.drawable.bg_auction_type02);
        }else if (index==7){
            back_type.setBackgroundResource(R.drawable.bg_auction_type07);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), AuctionProductDetailsActivity.class);
        // Passes the tapped item's id to the details screen under "id".
        intent.putExtra("id", ((AuctionTypeBean) this.adapter.getData().get(position)).id);
        startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Set once at creation, so the three tab dates stay based on this moment for as long as
        // the screen is open.
        date = new Date(System.currentTimeMillis());
    }

    private void fillData(List<AuctionTypeBean> data) {
        if (adapter == null) {
            adapter = new TypeAuctionGoodsAdapter(data ,getContext() ,index ,this);
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(data, !isFirstPage());
        }
        // A page with fewer than 35 items is treated as the last one.
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        if (index==2){
            tab_time.setVisibility(View.VISIBLE);
            //设置具体时间
            millis01=date.getTime()+1000*3600*24;
            // One day is 1000*3600*24 = 86,400,000 ms; three days is 259,200,000, still within int
            // range before being added to the long time.
            millis02=date.getTime()+2*1000*3600*24;
            millis03=date.getTime()+3*1000*3600*24;

            // stampToDate gives "yyyy年MM月dd日 HH:mm:ss", so split(" ")[0] keeps only the date part.
            time01=stampToDate(String.valueOf(millis01)).split(" ")[0];
            time02=stampToDate(String.valueOf(millis02)).split(" ")[0];
            time03=stampToDate(String.valueOf(millis03)).split(" ")[0];
            // substring(5) drops the four-digit year and 年, leaving "MM月dd日" as the tab label.
            top_time01.setText(time01.substring(5));
            top_time02.setText(time02.substring(5));
            top_time03.setText(time03.substring(5));
            // The server gets the dash form "yyyy-MM-dd" of the day of the checked tab, which is
            // the first tab as checked in initViews.
            int checkedTab = tab_time.getCheckedRadioButtonId();
            long selectedMillis = checkedTab == R.id.top_time03 ? millis03
                    : checkedTab == R.id.top_time02 ? millis02 : millis01;
            String relDate=stampToDate01(String.valueOf(selectedMillis)).split(" ")[0];
            presenter.getAuctionActivityList(GET_AUCATION_LIST, String.valueOf(index),relDate);

        }else {
            presenter.getAuctionActivityList(GET_AUCATION_LIST, String.valueOf(index),"");
        }

    }

    /**
     * Tab times in epoch milliseconds; they stay 0 until requestData runs with index 2, and
     * onClick sends their dates.
     */
    long millis01=0L;
    long millis02=0L ;
    long millis03=0L;

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_AUCATION_LIST:
                stopRefreshing(swipeRefreshLayout);
                dismissProgressDialog();

                // On failure the list is left as it was; the refresh spinner and the dialog are
                // stopped either way.
                if (result.status) {
                    fillData(AuctionTypeBean.getBeans(result.object.optJSONArray("data")));
                }

                break;

            case ADD_REMIND:
                dismissProgressDialog();

                if (result.status) {
                    Toast.makeText(this, "设置成功，我们将在开拍\n前2分钟提醒您参与竞拍", Toast.LENGTH_LONG).show();

                } else {
                    // Every failed reminder request shows this "already set" message, whatever the
                    // server's reason.
                    Toast.makeText(this, "你已经设置过了", Toast.LENGTH_SHORT).show();
                }


                break;

        }
    }

    /**
     * Formats a millisecond timestamp, given as a decimal string, in the device's default time
     * zone; a string that is not a valid long makes the Long constructor throw
     * NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        //获得长整型的时间戳
        long ts = new Long(s);
        res = simpleDateFormat.format(new Date(ts));
        return res;
    }

    /**
     * Same as stampToDate but with dashes, giving "yyyy-MM-dd HH:mm:ss"; split(" ")[0] on the
     * result yields the "yyyy-MM-dd" form sent to the server.
     */
    public static String stampToDate01(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获得长整型的时间戳
        long ts = new Long(s);
        res = simpleDateFormat.format(new Date(ts));
        return res;
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each date tab shows the progress dialog, marks itself checked and requests the list
            // for its own day; the dialog is dismissed in onResponse.
            case R.id.top_time01:
                showProgressDialog();

                top_time01.setChecked(true);
                String relDate01=stampToDate01(String.valueOf(millis01)).split(" ")[0];

                presenter.getAuctionActivityList(GET_AUCATION_LIST, String.valueOf(index),relDate01);

                break;
            case R.id.top_time02:
                showProgressDialog();

                top_time02.setChecked(true);
                String relDate02=stampToDate01(String.valueOf(millis02)).split(" ")[0];

                presenter.getAuctionActivityList(GET_AUCATION_LIST, String.valueOf(index),relDate02);
                break;
            case R.id.top_time03:
                showProgressDialog();
                top_time03.setChecked(true);
                String relDate03=stampToDate01(String.valueOf(millis03)).split(" ")[0];

                presenter.getAuctionActivityList(GET_AUCATION_LIST, String.valueOf(index),relDate03);
                break;
            case R.id.low_back:
                finish();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void AddRemind(int id) {
        showProgressDialog();
        presenter.addRemind(ADD_REMIND ,id);
    }
}
