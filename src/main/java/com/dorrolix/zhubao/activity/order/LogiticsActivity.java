/*
 * Shows the tracking history of one shipment. initData reads the carrier name, the tracking number
 * ("POSTCODE"), a ship code and the order id from the launching intent's extras. It then builds
 * the RecyclerView adapter and asks OrderPresenter for the route with the GET_LIST tag. onResponse
 * parses the reply into LogisticsBean and refills the shared mDatas list, which the adapter's
 * onBindView reads when drawing each row. Pull-to-refresh sends the same request, so a refresh
 * reply goes through the same path. Tapping tv_copy puts the tracking number on the clipboard.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.njcool.lzccommon.adapter.CoolCommonRecyclerViewAdapter;
import com.njcool.lzccommon.adapter.CoolRecycleViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.me.LogisticsBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流详情
 */
public class LogiticsActivity extends BaseActivity {


    /**
     * Request tag passed to getOrderLogitics and matched in onResponse, so the initial load and
     * pull-to-refresh replies are handled the same way.
     */
    private static final int GET_LIST = 0;

    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.order_id)
    TextView order_id;
    @BindView(R.id.lv_details)
    RecyclerView lvDetails;
    @BindView(R.id.swp)
    CoolSwipeRefreshLayout swp;
    @BindView(R.id.activity_logistics)
    LinearLayout activityLogistics;
    /**
     * Route entries shown in the list, newest first, since position 0 gets the highlighted icon.
     * This one list object is given to the adapter and read directly in onBindView, so it must be
     * refilled in place and never reassigned.
     */
    private List<LogisticsBean.PostBean.RouteBean> mDatas = new ArrayList<>();
    private CoolCommonRecyclerViewAdapter<LogisticsBean.PostBean.RouteBean> adapter;
    private LinearLayoutManager linearLayoutManager;
    private OrderPresenter presenter;
    /**
     * These four start as empty strings so that, when the intent has no extras, the TextViews are
     * set to empty text and the isEmpty check below still works.
     */
    private String postCode = "";
    private String shipCode = "";
    private String postName = "";
    private String code = "";

    /**
     * Highlighted status icons, indexed by the opcode mapping in onBindView; the order matters
     * because onBindView picks an icon by position in this array.
     */
    private int[] images01 = {R.drawable.wu_qu, R.drawable.wu_yuan, R.drawable.wu_dai, R.drawable.wu_ing, R.drawable.wu_exception, R.drawable.wu_fail, R.drawable.wu_zhuan,
            R.drawable.wu_success, R.drawable.wu_tui};
    /**
     * Grey counterparts of images01, in the same order, so the same index picks the same status in
     * the grey style for older entries.
     */
    private int[] images02 = {R.drawable.wu_qu_ash, R.drawable.wu_yuan_ash, R.drawable.wu_dai_ash, R.drawable.wu_ing_ash, R.drawable.wu_exception_ash,
            R.drawable.wu_fail_ash, R.drawable.wu_zhuan_ash, R.drawable.wu_success_ash, R.drawable.wu_tui_ash};

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so any later getIntent() call sees the new extras. initData
        // itself only runs from onCreate.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_logitics);
        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();

        // Keys read: POSTCODE is the tracking number shown and copied, SHIPCODE is sent with it to
        // the presenter, POSTNAME is the carrier label, ORDER_ID fills order_id.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            postCode = bundle.getString("POSTCODE");
            shipCode = bundle.getString("SHIPCODE");
            postName = bundle.getString("POSTNAME");
            code = bundle.getString("ORDER_ID");
        }
        order_id.setText(code);

        // Without a tracking number there is nothing to look up, so the screen is closed.
        if (TextUtils.isEmpty(postCode)) {
            finish();
        }
        presenter = new OrderPresenter(this);
        setmTopTitle("物流详情");
        tvCompany.setText(postName);
        tvNum.setText(postCode);

        //刷新
        swp.setColorSchemeColors(getResources().getColor(R.color.gray));
        swp.setRefreshStyle(4);
        // A pull re-sends the GET_LIST request with the same ship code and tracking number, and
        // hides the spinner right away; the list updates when onResponse arrives.
        swp.setOnRefreshListener(new CoolSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getOrderLogitics(GET_LIST, shipCode, postCode);
                swp.setRefreshing(false);
            }
        });

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvDetails.setLayoutManager(linearLayoutManager);

        // Each row is bound from mDatas by position. The row shows the title, the time, one of two
        // icon views, and a connector line.
        adapter = new CoolCommonRecyclerViewAdapter<LogisticsBean.PostBean.RouteBean>(this, mDatas, R.layout.item_loginstics) {
            @Override
            protected void onBindView(CoolRecycleViewHolder viewHolder, int position) {
                TextView tvTitle = (TextView) viewHolder.getView(R.id.title);
                TextView tvTime = (TextView) viewHolder.getView(R.id.time);
                ImageView image = (ImageView) viewHolder.getView(R.id.image);
                ImageView image01 = (ImageView) viewHolder.getView(R.id.image01);
                View line = (View) viewHolder.getView(R.id.line);

                // The last row's connector line is made transparent, so the timeline line does not
                // run past the oldest entry.
                if (mDatas.size() - 1 == position) {
                    line.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                // Title format is the address in 【】 followed by the remark, e.g. address "A" and
                // remark "B" give "【A】B".
                tvTitle.setText("【" + mDatas.get(position).getAccept_address() + "】" + mDatas.get(position).getRemark());
                tvTime.setText(mDatas.get(position).getAccept_time());

                // the newest entry uses the highlighted icons, older ones the grey icons
                image.setVisibility(View.GONE);
                image01.setVisibility(View.GONE);
                if (0 != position) {
                    // Codes 30, 31, 123, 130, 204 and unknown codes use image01; the rest use
                    // image. Both are reset to GONE above, so only the chosen one shows.
                    switch (mDatas.get(position).getOpcode()) {

                        // Icon index into images02 by opcode: 50→0, 607→2, 44→3, 33→4, 70→5, 99→6,
                        // 80→7, 648→8; every other code, listed or not, uses index 1.
                        case 50:
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[0]);
                            break;
                        case 33:  //异常
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[4]);
                            break;
                        case 30:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images02[1]);
                            break;
                        case 31:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images02[1]);
                            break;
                        case 123:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images02[1]);
                            break;
                        case 130:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images02[1]);
                            break;

                        case 70:  //失败
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[5]);
                            break;
                        case 204:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images02[1]);
                            break;
                        case 99:  //转单
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[6]);
                            break;
                        case 80:  //签收
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[7]);
                            break;
                        case 44:
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[3]);
                            break;
                        case 607:
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[2]);
                            break;
                        case 648:  //退回中
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images02[8]);
                            break;
                        default:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images02[1]);
                            break;
                    }
                } else {
                    switch (mDatas.get(position).getOpcode()) {

                        // Same opcode-to-index mapping as the grey branch, but it reads images01,
                        // so only the first row gets the highlighted icons.
                        case 50:
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[0]);
                            break;
                        case 33:  //异常
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[4]);
                            break;
                        case 30:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images01[1]);
                            break;
                        case 31:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images01[1]);
                            break;
                        case 123:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images01[1]);
                            break;
                        case 130:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images01[1]);
                            break;
                        case 204:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images01[1]);
                            break;
                        case 70:  //失败
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[5]);
                            break;
                        case 99:  //转单
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[6]);
                            break;
                        case 80:  //签收
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[7]);
                            break;
                        case 44:
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[3]);
                            break;
                        case 607:
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[2]);
                            break;
                        case 648:  //退回中
                            image.setVisibility(View.VISIBLE);
                            image.setImageResource(images01[8]);
                            break;
                        default:
                            image01.setVisibility(View.VISIBLE);
                            image01.setImageResource(images01[1]);
                            break;
                    }
                }
            }
        };
        lvDetails.setAdapter(adapter);

        presenter = new OrderPresenter(this);
        // The dialog stays up until a successful GET_LIST reply reaches onResponse.
        showProgressDialog();
        presenter.getOrderLogitics(GET_LIST, shipCode, postCode);

    }

    /**
     * Bound to tv_copy; puts the tracking number on the clipboard, then confirms with a toast.
     */
    @OnClick(R.id.tv_copy)
    public void onViewClicked() {
        CoolPublicMethod.copy(postCode, LogiticsActivity.this);

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The trimmed number is written through the framework ClipboardManager, so surrounding
        // whitespace is not pasted.
        cmb.setText(postCode.trim());

        CoolPublicMethod.Toast(LogiticsActivity.this, "物流单号已成功复制到粘贴板");
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        // Only successful GET_LIST replies change the screen.
        if (what == GET_LIST){
            if (result.status){
                dismissProgressDialog();
                // result.object is turned back into JSON text and mapped by Gson onto
                // LogisticsBean; the route list sits under post.route.
                LogisticsBean logisticsBean = new Gson().fromJson(result.object.toString(), LogisticsBean.class);
                // Cleared and refilled rather than replaced, because onBindView and the adapter
                // both use this same list object.
                mDatas.clear();
                mDatas.addAll(logisticsBean.getPost().getRoute());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
