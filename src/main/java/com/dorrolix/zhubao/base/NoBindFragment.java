/*
 * Supplies shared plumbing for fragments. The root view is kept after setRootView and views are
 * looked up in it. The page counter is reset by refresh and by the network-back event and advanced
 * by load-more, and each of these then calls requestData. There are setup helpers for the swipe
 * layout, the list and the quick adapter. The progress dialog is driven from any thread, and chat
 * and live starts go through the hosting activity.
 */
package com.dorrolix.zhubao.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.FCBaseActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.model.chat.Customer;
import com.dorrolix.zhubao.ui.dialog.MyProgressDialog;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreView;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecoration;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment twin of BaseActivity. A subclass builds its root view once in onCreateView
 * (setRootView, initViews, initData, return getRootView()) and overrides the hooks it needs:
 * requestData loads page {@link #page}, onResponse gets the presenters' replies. The fragment
 * is registered with the EventBus while it exists. Views are not bound with ButterKnife here
 * (see BaseFragment).
 */
public class NoBindFragment extends Fragment implements BaseView, View.OnClickListener,
        CoolSwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Same value as RecyclerView's idle scroll state, for subclasses that compare scroll states.
     */
    public static final int SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * The 1-based page that requestData should load. Refresh and the network event set it to 1,
     * and load-more adds 1 before asking.
     */
    public int page = 1;
    private View rootView;
    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws when the same object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissed here so the dialog does not outlive the fragment.
        releaseDialog(progressDialog);
    }

    public void setRootView(@LayoutRes int layoutId) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied until
        // the view is added somewhere.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Returns null before setRootView. The cast is unchecked, so a wrong T fails where the
        // caller assigns the result.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public View inflate(@LayoutRes int layoutId) {
        return View.inflate(getContext(), layoutId, null);
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void requestData() {
    }

    /**
     * Only warns when the network is off; subclasses handle the result itself.
     */
    @Override
    public void onResponse(int what, HttpResult result) {
        // getActivity is null once the fragment is detached, so hiding the keyboard is skipped
        // then.
        if (getActivity() != null) {
            Utils.hiddenSoftBorad(getActivity());
        }
        // The network is checked at reply time, whatever the result says.
        if (!Utils.isNetworkEnable()) {
            Utils.showToast("请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Event 9 (the network is back) reloads from the first page.
     */
    @Subscribe
    public void onBusEvent(MyBusEvent event) {
        // Skipped while the root view is not built yet, so a fragment without views does not
        // reload.
        if (event.event == MyBusEvent.NETWORK_ENABLE && getRootView() != null) {
            page = 1;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        // Reset so requestData loads the first page again.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; for example, after page 2 has loaded, the next load-more
        // asks for page 3.
        page++;
        requestData();
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * Sets up the layout's R.id.swp: it asks for the data once after the first layout, and a pull
     * reloads the first page.
     */
    public CoolSwipeRefreshLayout initSwipeRefreshLayout() {
        // The root view must contain R.id.swp; the result is used without a null check.
        final CoolSwipeRefreshLayout swp = findViewById(R.id.swp);
        swp.setColorSchemeColors(getResources().getColor(R.color.primary));
        swp.setRefreshStyle(4);
        swp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the request runs once after the first layout pass and not
                // after every later layout.
                swp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                requestData();
            }
        });
        swp.setOnRefreshListener(new CoolSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This listener shows the spinner itself and then reloads page 1.
                swp.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        return swp;
    }

    public void stopRefreshing(CoolSwipeRefreshLayout swp) {
        if (swp != null) {
            swp.setRefreshing(false);
        }
        // Also hides an optional loading indicator with id swp_loading; a view of any other type
        // under that id is left alone.
        View loading = findViewById(R.id.swp_loading);
        if (loading instanceof AVLoadingIndicatorView) {
            ((AVLoadingIndicatorView) loading).hide();
        }
    }

    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, int dividerHeight) {
        return initRecyclerView(layoutManager, new SimpleDividerDecoration(getContext(), dividerHeight));
    }

    /**
     * @param colorRes colour resource of the dividers
     */
    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, int dividerHeight, int colorRes) {
        return initRecyclerView(layoutManager, new SimpleDividerDecoration(getContext(), dividerHeight, colorRes));
    }

    public RecyclerView initRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration divider) {
        // The root view must contain R.id.rcv. The decoration is added, not replaced, so each call
        // adds another divider.
        RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(layoutManager);
        rcv.addItemDecoration(divider);
        return rcv;
    }

    public void configQuickAdapter(BaseRecyclerAdapter adapter, RecyclerView rcv) {
        // Defaults to layout_empty as the empty view and MyLoadMoreView as the footer.
        configQuickAdapter(adapter, rcv, R.layout.layout_empty, new MyLoadMoreView());
    }

    public void configQuickAdapter(BaseRecyclerAdapter adapter, RecyclerView rcv, int emptyViewId) {
        configQuickAdapter(adapter, rcv, emptyViewId, new MyLoadMoreView());
    }

    /**
     * Item clicks come to onItemClick, load-more to onLoadMoreRequested; the empty view is set
     * on the list's next pass, after the caller's own setup.
     */
    public void configQuickAdapter(final BaseRecyclerAdapter adapter, RecyclerView rcv, final int emptyViewId, LoadMoreView loadMoreView) {
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(this, rcv);
        rcv.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(emptyViewId);
            }
        });
    }

    /**
     * Can be called from any thread; one dialog is made and reused.
     */
    public void showProgressDialog() {
        // Without an activity there is no runOnUiThread to post to, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable, because the fragment can detach between
                // posting and running.
                if (getContext() == null) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new MyProgressDialog(getContext());
                }
                // Calls made while the dialog is showing do nothing, so overlapping requests share
                // one dialog and the first dismiss closes it for all of them.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog was ever made or it is already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public static void releaseDialog(Dialog dialog) {
        // Null-safe, so callers can pass a dialog that was never created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void startChat(String customerId, String customerName) {
        // Works only inside an FCBaseActivity; in any other host the call does nothing.
        if (getActivity() instanceof FCBaseActivity) {
            ((FCBaseActivity) getActivity()).startChat(customerId, customerName);
        }
    }

    /**
     * Opens the chat with the goods' or order's customer service, when one is assigned.
     */
    public void callService(Customer customer) {
        // A missing customer or an empty number shows the unassigned toast instead of opening the
        // chat.
        if (customer == null || TextUtils.isEmpty(customer.number)) {
            Utils.showToast("未分配客服", Toast.LENGTH_SHORT);
            return;
        }
        startChat(customer.number, customer.name);
    }

    public void startLive(String liveId) {
        Intent intent = new Intent(getContext(), NewLiveActivity.class);
        // The live room id is passed in the id extra.
        intent.putExtra("id", liveId);
        startActivity(intent);
    }
}
