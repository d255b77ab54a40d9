/*
 * Shows one type of push message as a pull-to-refresh, paged list and routes a tapped message to
 * the screen it refers to. requestData asks MessagePresenter for the current page under request
 * code GET, and onResponse turns the returned records into MessageBean rows. fillData builds the
 * adapter on first use and afterwards replaces or appends rows. A tap reports the message as read
 * under request code READ, which onResponse ignores, then opens the linked order, live show or
 * chat and clears the row's unread dot locally.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.live.LiveShowActivity;
import com.dorrolix.zhubao.activity.order.OrderDetailActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.main.MessageBean;
import com.dorrolix.zhubao.model.main.PushMessageType;
import com.dorrolix.zhubao.presenter.MessagePresenter;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class HomeMessageNotificationFragment extends NoBindFragment {

    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<MessageBean> adapter;
    private MessagePresenter presenter = new MessagePresenter(this);

    /**
     * Request codes that onResponse uses to tell the message fetch from the mark-as-read call.
     */
    private static final int GET = 0;
    private static final int READ = 1;

    /**
     * Shared by every row bind; a createTime not in exactly this pattern throws ParseException and
     * leaves the date blank.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The type stored here is read back by requestData on every fetch, so the fragment needs
     * arguments set this way.
     */
    public static HomeMessageNotificationFragment newInstance(int type) {
        HomeMessageNotificationFragment fragment = new HomeMessageNotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept after the first call, so views and the first load are set up only
        // once even when the view is asked for again.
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

        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        swipeRefreshLayout = initSwipeRefreshLayout();
    }

    @Override
    public void requestData() {
        super.requestData();
        // Sends the inherited page counter, so refresh and load-more reuse this one call.
        presenter.getMessage(GET, getArguments().getInt("type"), page);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == GET) {
            stopRefreshing(swipeRefreshLayout);
            if (result.status) {
                // Only the records array under data becomes rows; a failed status leaves the list
                // as it was.
                fillData(MessageBean.getBeans(result.object.optJSONObject("data").optJSONArray("records")));
            }
        }
    }

    private void fillData(List<MessageBean> list) {

        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<MessageBean>(R.layout.item_home_message_trade, list) {
                @Override
                public void convert(BaseViewHolder holder, MessageBean bean) {
                    holder.setText(R.id.tv_name, bean.title);
                    holder.setText(R.id.tv_content, bean.content);
                    try {
                        PrettyTime t = new PrettyTime();
                        // PrettyTime turns the parsed time into relative wording such as how long
                        // ago it was.
                        holder.setText(R.id.tv_date, t.format(sdf.parse(bean.createTime)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.setText(R.id.tv_date, "");
                    }

                    View vUnread = holder.getView(R.id.v_unread);
                    if (bean.read) {
                        vUnread.setVisibility(View.GONE);
                    } else {
                        vUnread.setVisibility(View.VISIBLE);
                    }
                }
            };

            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);

        } else {
            // On the first page the rows are replaced; on later pages they are appended to the
            // ones already shown.
            adapter.refresh(list, !isFirstPage());
        }

        // A page with fewer than 35 rows is taken as the last one: 20 rows ends load-more, while
        // 35 leaves it open for another request.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The field is named explicitly because the adapter parameter shadows it.
        final MessageBean bean = this.adapter.getItem(position);

        presenter.readMessage(READ, bean.id);

        // Codes not listed here open nothing, but they are still marked as read.
        switch (bean.code) {
            case PushMessageType.GET_LIVE_ORDER:
            case PushMessageType.GET_LIVE_ORDER_PAID:
            case PushMessageType.ORDER_PAID:
            case PushMessageType.REFUND_AGREE:
            case PushMessageType.REFUND_REJECT: {
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                intent.putExtra("id", bean.srcId);
                startActivity(intent);
            }
            break;
            case PushMessageType.FOLLOWED_LIVE:
            case PushMessageType.SELECTED_LIVE:
            case PushMessageType.GET_LIVE_PREDICTION: {
                Intent intent = new Intent(getContext(), LiveShowActivity.class);
                intent.putExtra("id", bean.srcId);
                startActivity(intent);
            }
            break;
            // The host activity must be a BaseActivity for this cast to succeed.
            case PushMessageType.GET_SERVICE_MESSAGE: {
                ((BaseActivity) getActivity()).startChat(bean.srcId, "玩转客服");
            }
            break;
        }

        // Setting the flag locally hides the unread dot at once, without waiting for the read
        // request or a refresh.
        bean.read = true;
        adapter.notifyDataSetChanged();
    }
}
