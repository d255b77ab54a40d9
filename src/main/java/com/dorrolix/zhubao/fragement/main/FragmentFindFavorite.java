/*
 * Lists the user's favourite goods with pull-to-refresh and paging, plus an edit mode for deleting
 * several items at once. A GET reply is parsed with Gson into GetLoveListVO and shown by fillData.
 * `positions` gains one 0 per new row and is rebuilt whenever page 1 arrives. A FavoriteManagerVO
 * event switches edit mode, which shows the per-row checkboxes and the bottom bar. Row checkboxes
 * and the select-all row write 1 or 0 into `positions`. Confirm sends the selected ids with
 * request code DEL, and its reply reloads from page 1. `positions` must stay index-aligned with
 * the adapter's data for selection and deletion to hit the right rows.
 */
package com.dorrolix.zhubao.fragement.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.FindSameGoodActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.vo.FavoriteManagerVO;
import com.dorrolix.zhubao.model.vo.GetLoveListVO;
import com.dorrolix.zhubao.presenter.FindPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FragmentFindFavorite extends BaseFragment {

    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.linear_all)
    LinearLayout linearAll;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;


    /**
     * Request codes used to tell list loads from deletions in onResponse.
     */
    private static final int GET = 0;
    private static final int DEL = 1;

    private FindPresenter presenter = new FindPresenter(this);
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<GetLoveListVO.ListBean> adapter;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read by convert on every bind to decide whether the checkbox column is shown.
     */
    private boolean edit = false;
    // selection state per item: 1 = selected, 0 = not selected
    private List<Integer> positions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is reused, so setup and the first request happen only once per fragment
        // instance.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_find_favorite);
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
        presenter.getLoveList(GET, page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the list reloads from the first page.
        if (isVisibleToUser ){
            // Resetting to page 1 also makes onResponse rebuild `positions` and uncheck
            // select-all.
            page = 1;
            presenter.getLoveList(GET, page);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Bundle bundle = new Bundle();
        // `this.adapter` is the field, since the parameter of the same name shadows it; the
        // clicked row's goods id goes to the detail screen as extra "id".
        bundle.putString("id", this.adapter.getItem(position).getGoodsid());
        startActivity(new Intent(getActivity(), ProductDetailsActivity.class).putExtras(bundle));
    }

    @Subscribe
    public void onEventMainThread(FavoriteManagerVO vo) {
        // Taken from the event on every post, so edit mode follows whatever the sender last
        // reported.
        edit = vo.isChange();
        if (adapter != null) {
            // Rebinding every row makes convert show or hide each checkbox column for the new
            // mode.
            adapter.notifyDataSetChanged();
        }
        if (edit) {
            linearBottom.setVisibility(View.VISIBLE);
        } else {
            linearBottom.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.linear_all, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_all:
                // With no rows loaded there is nothing to select, so only a toast is shown.
                if (positions == null || positions.size() <= 0) {
                    CoolPublicMethod.Toast(getActivity(), "无数据，不可管理");
                } else {
                    // The current state of the select-all box decides the direction: checked
                    // clears every entry to 0, unchecked sets every entry to 1.
                    if (cbAll.isChecked()) {
                        cbAll.setChecked(false);
                        for (int i = 0; i < positions.size(); i++)
                            positions.set(i, 0);
                    } else {
                        for (int i = 0; i < positions.size(); i++)
                            positions.set(i, 1);
                        cbAll.setChecked(true);
                    }
                    // Rebind so each row's checkbox reflects the new value in `positions`.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_confirm:
                if (positions == null || positions.size() <= 0) {
                    CoolPublicMethod.Toast(getActivity(), "无数据，不可管理");
                } else {
                    deleteSelected();
                }
                break;
        }
    }

    /**
     * Checks select-all only when every entry is 1; for example [1, 1, 0] leaves it unchecked, and
     * an empty list leaves it checked.
     */
    private void dealAllButton() {
        boolean flag = true;
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) == 0)
                flag = false;
        }
        cbAll.setChecked(flag);
    }

    /**
     * Builds a comma-separated list of the ids of the selected rows in list order; for example, if
     * rows with ids 7 and 9 are selected, "7,9" is sent; with nothing selected it shows a toast
     * and sends nothing.
     */
    private void deleteSelected() {
        boolean hasSelect = false;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) == 1) {
                // Index i in `positions` is assumed to be the same row as index i in the adapter
                // data.
                stringBuffer.append(adapter.getData().get(i).getId());
                stringBuffer.append(",");
                hasSelect = true;
            }
        }
        if (hasSelect == false) {
            CoolPublicMethod.Toast(getActivity(), "未选择任何商品");
            return;
        }
        // Drops the trailing comma; hasSelect guarantees at least one id was appended, so the
        // buffer is never empty here.
        String ids = stringBuffer.substring(0,
                stringBuffer.toString().length() - 1);

        presenter.deleteLove(DEL, ids);
    }

    @Override
    public void onResponse(int requestCode, HttpResult httpResult) {
        super.onResponse(requestCode, httpResult);
        switch (requestCode) {
            case GET:
                // The refresh spinner stops whether the request succeeded or not.
                stopRefreshing(swipeRefreshLayout);
                if (httpResult.status) {
                    // The whole response object is parsed, not a single field of it.
                    GetLoveListVO vo = new Gson().fromJson(httpResult.object.toString(), GetLoveListVO.class);
                    fillData(vo.getList());
                    // Page 1 or a first reply starts a fresh selection list; later pages only
                    // append zeros, keeping `positions` aligned with the rows the adapter now
                    // holds.
                    if (page == 1 || positions == null) {
                        positions = new ArrayList<>();
                        cbAll.setChecked(false);
                    }
                    for (int i = 0; i < vo.getList().size(); i++) {
                        positions.add(0);
                    }
                } else {
                    Utils.showToast(httpResult.message, Toast.LENGTH_SHORT);
                }
                break;
            case DEL:
                // The reply's status is not checked: after any delete reply the list reloads from
                // page 1, which also rebuilds `positions`.
                page = 1;
                requestData();
                break;
            default:
                break;
        }
    }

    private void fillData(List<GetLoveListVO.ListBean> data) {
        stopRefreshing(swipeRefreshLayout);
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<GetLoveListVO.ListBean>(R.layout.item_find_favorite, data) {
                @Override
                public void convert(BaseViewHolder helper, final GetLoveListVO.ListBean item) {
                    // The row's index in the adapter data, used as the index into `positions`.
                    final int currentPos = indexOf(item);
                    TextView tvOldPrice = helper.getView(R.id.tv_old_price);
                    // Draws the old price with a strike-through line.
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    LinearLayout linearCb = helper.getView(R.id.linear_cb);
                    final CheckBox cb_check = helper.getView(R.id.cb_check);
                    // The checkbox column appears only in edit mode.
                    linearCb.setVisibility(edit ? View.VISIBLE : View.GONE);
                    // If `positions` is null or shorter than the data, the lookup throws and the
                    // checkbox keeps whatever state the recycled view had.
                    try {
                        cb_check.setChecked(positions.get(currentPos) != 0);
                    } catch (Exception e) {

                    }
                    ImageUtils.loadImageBlack(item.getGoods().getGoodsimg(), (ImageView) helper.getView(R.id.img_pic));
                    helper.setText(R.id.tv_title, item.getGoods().getName())
                            .setText(R.id.tv_tips, item.getGoods().getCollectionCount() + "人收藏")
                            .setText(R.id.tv_now_price, CoolPublicMethod.getMoney(item.getGoods().getPricenews()))
                            .setText(R.id.tv_old_price, item.getGoods().getPrice())
                            .setText(R.id.tv_time, "收藏于  " + item.getGoods().getTime());
                    helper.getView(R.id.tv_find_same).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The product name is passed as extra "name" to the find-same-goods
                            // screen.
                            bundle.putSerializable("name", item.getGoods().getName());
                            startActivity(new Intent(getActivity(), FindSameGoodActivity.class).putExtras(bundle));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    linearCb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // A hidden checkbox means the click is ignored apart from analytics
                            // tracking.
                            if (cb_check.getVisibility() == View.GONE) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // Toggles the box and mirrors the new state into `positions` at this
                            // row's index.
                            if (cb_check.isChecked()) {
                                cb_check.setChecked(false);
                                positions.set(currentPos, 0);
                            } else {
                                cb_check.setChecked(true);
                                positions.set(currentPos, 1);
                            }
                            adapter.notifyDataSetChanged();
                            // Recomputes the select-all box after every single toggle.
                            dealAllButton();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    helper.getView(R.id.tv_find_kefu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Goods without a configured customer contact get a toast; otherwise a
                            // chat is opened and a contact event is reported for the favourites
                            // source.
                            if (item.getGoods().getCustomer() != null) {
                                startChat(item.getGoods().getCustomer().getNumber(), item.getGoods().getCustomer().getName());
                                SensorReportUtil.contactService(new GoodsBean(item.getGoods().getId(), item.getGoods().getName()), "收藏");
                            } else {
                                CoolPublicMethod.Toast(getActivity(), "该商品未配置客服");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(data, !isFirstPage());
        }
        // A batch of fewer than 35 rows is treated as the last page; for example, 20 rows ends
        // loading more, while 35 leaves it enabled.
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


}
