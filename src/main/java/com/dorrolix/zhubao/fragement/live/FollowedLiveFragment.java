/*
 * Shows a list of LiverBean rows, either the streamers the user follows or recommended ones,
 * chosen by the "is_followed" argument that newInstance stores and initViews reads back. Each list
 * request goes through LivePresenter with a request code. onResponse routes the reply by that code
 * into fillData, which builds the adapter once and refreshes it on later replies. A follow button
 * in each row flips its label and the row's bean at once, then sends a follow or unfollow request;
 * in followed mode a successful unfollow reloads from the first page. The list is also requested
 * again whenever the fragment becomes visible or resumes.
 */
package com.dorrolix.zhubao.fragement.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.LiverActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.live.LiverBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

/**
 * 直播 - 关注的主播
 */
public class FollowedLiveFragment extends BaseFragment {

    /**
     * Request codes passed to the presenter and echoed back in onResponse, which uses them to tell
     * replies apart; FOLLOW_LIVER has no case there, so a follow reply changes nothing in this
     * class.
     */
    private static final int GET_MY_LIST = 2;//获取推荐关注列表
    private static final int UNFOLLOW_LIVER = 0;//取消关注主播
    private static final int FOLLOW_LIVER = 1;//关注主播
    private static final int REQUEST_DETAIL = 10010;
    private static final int GET_MY_LIST_Z = 33;//获取我的关注列表


    private LivePresenter presenter = new LivePresenter(this);
    private BaseRecyclerAdapter<LiverBean> adapter;
    /**
     * Selects which list this instance loads; it stays true until initViews reads the argument.
     */
    private boolean isFollowed = true;//是否为我关注
    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The flag travels in the arguments bundle so it survives re-creation of the fragment by the
     * system; initViews reads it back under the same key.
     */
    public static FollowedLiveFragment newInstance(boolean isFollowed) {

        Bundle args = new Bundle();
        args.putBoolean("is_followed", isFollowed);

        FollowedLiveFragment fragment = new FollowedLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across calls, so views are built and the first request is sent
        // only on the first call; later calls return the same view.
        if (getRootView() == null) {
            setRootView(R.layout.layout_recycler);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        // getArguments() must be non-null here, which holds when the fragment comes from
        // newInstance.
        isFollowed = getArguments().getBoolean("is_followed");
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), Utils.dip2px(10),R.color.new_background_color);
        swipeRefreshLayout = initSwipeRefreshLayout();
        swipeRefreshLayout.setBackgroundColor(Utils.getColor(R.color.dark_primary));
        // The first page is requested as soon as the views exist; setUserVisibleHint and onResume
        // send the same request again, so several identical replies can reach fillData.
        if (isFollowed) {
            presenter.getMyFollowLivers(GET_MY_LIST_Z,page);
        } else {
            presenter.getRecommendLivers(GET_MY_LIST,page);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only becoming visible triggers a reload; hiding does nothing.
        if (visible) {
            requestData();
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void requestData() {
        super.requestData();
        if (isFollowed) {
            presenter.getMyFollowLivers(GET_MY_LIST_Z,page);
        } else {
            presenter.getRecommendLivers(GET_MY_LIST,page);
        }
    }

    /**
     * Called with each successful list reply. The first call creates the adapter and binds it to
     * the RecyclerView; later calls hand the rows to adapter.refresh, passing true when the
     * current page is not the first.
     */
    private void fillData(List<LiverBean> beans) {
        swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<LiverBean>(R.layout.item_liver, beans) {
                @Override
                public void convert(BaseViewHolder holder, LiverBean liverBean) {
                    holder.setText(R.id.tv_name, liverBean.name);
                    // An empty or null introduction falls back to a placeholder text.
                    holder.setText(R.id.tv_desc, TextUtils.isEmpty(liverBean.introduction) ? "暂无简介" : liverBean.introduction);
                    ImageUtils.loadImageBlack(liverBean.imgurl, (ImageView) holder.getView(R.id.riv));
                    TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                    if (liverBean.liveBean == null) {
                        tvContent.setTextColor(Utils.getColor(R.color.text_color_03));
                        tvContent.setText("暂无直播");
                    } else {
                        // Status 1 shows the live title in red, 2 shows the no-live text, and 3
                        // shows the begin time formatted by LiveBean.getPrettyTime before the
                        // title; any other value leaves the view's text and color as they were.
                        switch (liverBean.liveBean.currentStatues) {
                            case 1:
                                tvContent.setTextColor(Utils.getColor(R.color.red_price));
                                tvContent.setText("正在直播：" + liverBean.liveBean.title);
                                break;
                            case 2:
                                tvContent.setTextColor(Utils.getColor(R.color.text_color_03));
                                tvContent.setText("暂无直播");
                                break;
                            case 3:
                                tvContent.setTextColor(Utils.getColor(R.color.text_color_03));
                                tvContent.setText(LiveBean.getPrettyTime(liverBean.liveBean.begintime) + "：" + liverBean.liveBean.title);
                                break;
                        }
                    }
                    TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                    // The button's tag carries the row's bean and the surrounding layout's tag
                    // carries the button, so onClick can reach the bean from either view.
                    fillAttention(tvStatus, liverBean.isAttention);
                    tvStatus.setTag(liverBean);
                    tvStatus.setOnClickListener(FollowedLiveFragment.this);
                    LinearLayout llStatus = (LinearLayout) holder.getView(R.id.ll_status);
                    llStatus.setTag(tvStatus);
                    llStatus.setOnClickListener(FollowedLiveFragment.this);
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // A reply with fewer than 35 rows is taken as the last page: 20 rows ends loading more,
        // while 35 rows lets the next page load.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_MY_LIST_Z:
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    fillData(LiverBean.getBeans(result.object.optJSONArray("list")));
                }
                break;

            case GET_MY_LIST:
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    fillData(LiverBean.getBeans(result.object.optJSONArray("list")));
                }
                break;

            case UNFOLLOW_LIVER:
                if (result.status) {
                    if (isFollowed) {
                        // Reloading from page 1 rebuilds the followed list once the unfollow
                        // succeeds; in recommended mode the row stays and only its label has
                        // changed.
                        refresh();
                    }
                }
                break;
        }
    }

    private void refresh() {
        // Resetting the page first makes requestData ask for the first page.
        page = 1;
        requestData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The position indexes the adapter's own data list; the streamer's name and adminid go to
        // LiverActivity as extras.
        LiverBean liverBean = this.adapter.getData().get(position);
        Intent intent = new Intent(getContext(), LiverActivity.class);
        intent.putExtra("title", liverBean.name);
        intent.putExtra("id", liverBean.adminid);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_status:
                // A tap on the row's wider layout is forwarded to its button, which re-enters
                // onClick under R.id.tv_status.
                TextView textView = (TextView) v.getTag();
                textView.performClick();
                break;
            case R.id.tv_status:
                LiverBean liverBean = (LiverBean) v.getTag();
                // The label flips before any reply arrives, using the bean's old flag inverted.
                // The bean's flag is then set to match, and a toast confirms the change.
                fillAttention((TextView) v, !liverBean.isAttention);
                if (liverBean.isAttention) {
                    presenter.unFollowLiver(UNFOLLOW_LIVER, liverBean.adminid);
                    liverBean.isAttention = false;
                    Utils.showToast("已取消关注", Toast.LENGTH_SHORT);
                } else {
                    presenter.followLiver(FOLLOW_LIVER, liverBean.adminid);
                    liverBean.isAttention = true;
                    Utils.showToast("已关注主播", Toast.LENGTH_SHORT);
                }
                break;
        }
        // Reports the click to the analytics SDK; a tap on the row layout is reported twice, once
        // for the layout and once for the forwarded button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the text, the color selector and the selected state together, so the selector's color
     * follows the selected flag.
     */
    private void fillAttention(TextView textView, boolean isAttention) {
        if (isAttention) {
            textView.setText("已关注");
            textView.setTextColor(Utils.getColorState(R.color.sel_text_color_01));
            textView.setSelected(true);
        } else {
            textView.setText("关注");
            textView.setTextColor(Utils.getColorState(R.color.sel_red));
            textView.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page.
        page = 1;
        requestData();
    }
}
