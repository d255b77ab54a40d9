/*
 * Shows the user's point history as a paged list under a header with avatar, name, level and point
 * total. Each requestData call sends two requests through UserPresenter: getMyPoint for the
 * current page under GET_POINT, and getUserInfo under GET_USER_INFO. onResponse tells the answers
 * apart by request code. It hands point entries to fillData and writes user fields into the
 * header. fillData creates the adapter once, refreshes it afterwards, and after each page decides
 * from the page size whether more pages may load.
 */
package com.dorrolix.zhubao.fragement.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.order.IntegralBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.List;

/**
 * 我的积分
 */

public class IntegralMyFragment extends BaseFragment {

    private static final int GET_POINT = 0;
    private static final int GET_USER_INFO = 1;

    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private ImageView ivAvatar, ivLevel;
    private TextView tvUserName, tvLevel, tvIntegral, tvDistance;

    private UserPresenter presenter;
    private BaseRecyclerAdapter<IntegralBean> adapter;

    public IntegralMyFragment() {
        // The presenter is made in the constructor, so it exists before requestData can run.
        presenter = new UserPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.header_my_integral);

            initViews();
            initData();
        }

        return getRootView();

    }

    @Override
    public void initViews() {
        super.initViews();
        // The second argument, 0, is passed through to initRecyclerView unchanged.
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_username);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        ivLevel = (ImageView) findViewById(R.id.iv_level);
    }

    @Override
    public void requestData() {
        super.requestData();
        presenter.getMyPoint(GET_POINT, page);
        presenter.getUserInfo(GET_USER_INFO, HttpUtils.getUserId());
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_POINT:
                // Stops the refresh indicator for every GET_POINT answer, failed ones included,
                // before the status is checked.
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    // Entries are read from the "list" array of the response object.
                    fillData(IntegralBean.getBeans(result.object.optJSONArray("list")));
                }
                break;
            case GET_USER_INFO:
                if (result.status) {
                    UserBean userBean = UserBean.getBean(result.object.optJSONObject("user"));
                    ImageUtils.loadImage(userBean.imgurl, ivAvatar);
                    tvUserName.setText(userBean.petname);
                    // The level is shown twice, as text from UIUtils.getLevel and as an icon from
                    // UIUtils.getLevelRes, both taken from the same level value.
                    tvLevel.setText(UIUtils.getLevel(userBean.level));
                    ivLevel.setImageResource(UIUtils.getLevelRes(userBean.level));
                    tvDistance.setText(userBean.gradeTitle);
                    tvIntegral.setText(userBean.gradeBean.sumpoint + "积分");
                }
                break;
        }
    }

    private void fillData(List<IntegralBean> list) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<IntegralBean>(R.layout.item_my_integral, list) {
                @Override
                public void convert(BaseViewHolder holder, IntegralBean bean) {
                    holder.setText(R.id.tv_action, UIUtils.getIntegralAction(bean.pointType));
                    holder.setText(R.id.tv_date, bean.insertTime);
                    // Each entry is shown as a gain; for example, points 20 gives "+20 积分".
                    holder.setText(R.id.tv_integral, "+" + bean.points + " 积分");
                }
            };
            // configQuickAdapter is called only when the adapter is first made, before it is
            // attached.
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            // The second argument is false on the first page and true for any later page.
            adapter.refresh(list, !isFirstPage());
        }
        // A page with fewer than 35 entries ends loading more, while 35 or more marks this load
        // complete so another page can be requested. For example, 20 entries stops paging and 35
        // keeps it open. The check also runs on the first page.
        if (list.size() < 35)
            adapter.loadMoreEnd(true);
        else
            adapter.loadMoreComplete();
    }
}
