package com.dorrolix.zhubao.fragement.main;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.LogUtils;
import com.dorrolix.zhubao.util.http.HttpResult;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class HomeMessageServiceFragment extends NoBindFragment {

    private static final int SET_USER_INFO = 0;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<Conversation> adapter;

    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        UserPresenter presenter = new UserPresenter(this);
        presenter.getCustomers();
    }

    private void fillData(List<Conversation> list) {


        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<Conversation>(R.layout.item_home_message_service, list) {
                @Override
                public void convert(BaseViewHolder holder, Conversation bean) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(bean.getTargetId());
                    ImageView ivAvatar = holder.getView(R.id.iv_avatar);
                    if (userInfo != null) {
                        holder.setText(R.id.tv_name, userInfo.getName());
                        ImageUtils.loadImage(userInfo.getPortraitUri(), ivAvatar);
                    } else {
                        holder.setText(R.id.tv_name, "玩转客服");
                        ivAvatar.setImageResource(R.drawable.icon_home_message_service);
                    }

                    if (bean.getLatestMessage() instanceof TextMessage) {
                        holder.setText(R.id.tv_content,
                                ((TextMessage) bean.getLatestMessage()).getContent());
                    } else if (bean.getLatestMessage() instanceof ImageMessage) {
                        holder.setText(R.id.tv_content, "[图片]");
                    } else {
                        holder.setText(R.id.tv_content, "");
                    }

                    PrettyTime t = new PrettyTime();
                    holder.setText(R.id.tv_date, t.format(new Date(bean.getReceivedTime())));

                    TextView vUnread = (TextView) holder.getView(R.id.v_unread);
                    int unread = bean.getUnreadMessageCount();
                    if (unread == 0) {
                        vUnread.setVisibility(View.GONE);
                    } else {
                        vUnread.setText(String.valueOf(unread));
                        vUnread.setVisibility(View.VISIBLE);
                    }

                }
            };

            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.refresh(list, !isFirstPage());
        }

        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Conversation bean = this.adapter.getItem(position);
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(bean.getTargetId());
        if (userInfo != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startChat(userInfo.getUserId(), userInfo.getName());
        }

    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == SET_USER_INFO) {
            stopRefreshing(swipeRefreshLayout);
            requestMessageFromRong();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMessageFromRong();
    }

    private void requestMessageFromRong() {

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                stopRefreshing(swipeRefreshLayout);
                if (conversations != null) {
                    fillData(conversations);
                } else {
                    fillData(new ArrayList<Conversation>());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                stopRefreshing(swipeRefreshLayout);
                LogUtils.i(e.getMessage());
            }
        }, Conversation.ConversationType.PRIVATE);
    }
}
