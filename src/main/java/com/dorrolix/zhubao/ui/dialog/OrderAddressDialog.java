/*
 * Bottom-sheet dialog that pages through the user's saved addresses, lets the user check at most
 * one, and submits it for an order. Building the dialog loads page 1 through the presenter, and
 * onResponse routes each result by request code. A GET result creates or extends the list; a
 * CHANGE result dismisses the dialog and posts a bus event. Selection is kept only in each
 * AddressBean's checked flag, which row clicks write and the OK button and CHANGE handler read.
 * orderId, targetId and messageId are read when OK is pressed and when the response arrives.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreView;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.im.ConfirmOrderEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderAddressDialog extends BaseDialog2 implements BaseView, BaseQuickAdapter.RequestLoadMoreListener {
    private UserPresenter presenter;

    private RecyclerView recyclerView;
    /**
     * 1-based page number, moved forward before each load-more request and moved back when that
     * request fails, so a retry asks for the same page again.
     */
    private int page;
    private BaseRecyclerAdapter<AddressBean> adapter;

    /**
     * Request codes handed to the presenter and echoed back in onResponse, telling the
     * address-list load apart from the order update.
     */
    private static final int GET = 0;
    private static final int CHANGE = 1;

    private String orderId;
    private String targetId;
    private int messageId;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public OrderAddressDialog(Context context) {
        super(context);
        presenter = new UserPresenter(this);
        page = 1;
        setContentView(R.layout.dialog_order_address);
        // -1 is MATCH_PARENT width; the height is a fixed 300dp converted to pixels.
        layoutParams(new LinearLayout.LayoutParams(-1, Utils.dip2px(300)));
        gravity(Gravity.BOTTOM);
        animType(BaseDialog.AnimInType.BOTTOM);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // initViews runs from the constructor, so the first page is requested as soon as the
        // dialog is built, before it is shown.
        presenter.getAddressList(GET, page);

        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        switch (requestCode) {
            case GET:
                if (result.status) {
                    List<AddressBean> list = AddressBean.getBeans(result.object.optJSONArray("list"));
                    fillData(list);
                } else if (adapter != null && page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                break;
            case CHANGE:
                if (result.status) {
                    dismiss();
                    // The CHANGE response carries no address, so the checked bean is looked up
                    // again and the event is posted once, for the first checked row. If none is
                    // checked, the dialog closes without posting.
                    for (AddressBean bean : adapter.getData()) {
                        if (bean.checked) {
                            ConfirmOrderEvent e = new ConfirmOrderEvent(orderId, targetId, messageId);
                            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SEND_CONFIRMED_ORDER_MESSAGE, e));
                            break;
                        }
                    }
                }
                break;
        }
    }

    private void fillData(List<AddressBean> list) {
        if (adapter == null) {
            // The adapter is created on the first successful page; later pages go through refresh
            // instead.
            adapter = new BaseRecyclerAdapter<AddressBean>(R.layout.item_order_address, list) {
                @Override
                public void convert(final BaseViewHolder holder, final AddressBean item) {
                    holder.setText(R.id.tv_name, item.consignee);
                    holder.setText(R.id.tv_phone, item.phone);
                    holder.setText(R.id.tv_address, item.area + " " + item.address);
                    final CheckBox checkBox = holder.getView(R.id.cb);
                    // Rows are recycled, so the checkbox is always reset from the bean's flag
                    // rather than kept from an earlier binding.
                    checkBox.setChecked(item.checked);

                    holder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Tapping a row toggles it. A checked row is cleared; an unchecked row
                            // first clears every bean, then marks itself, which keeps at most one
                            // address checked. notifyDataSetChanged redraws all checkboxes from
                            // the flags.
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                adapter.getItem(indexOf(item)).checked = false;
                            } else {
                                for (AddressBean addressBean : adapter.getData()) {
                                    addressBean.checked = false;
                                }
                                adapter.getItem(indexOf(item)).checked = true;
                            }

                            adapter.notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);

            configQuickAdapter(adapter, recyclerView);
        } else {
            // The second argument is true for every page after the first and false when page 1 is
            // loaded again.
            adapter.refresh(list, page != 1);
        }

        // A page with fewer than 35 entries counts as the last one and ends load-more with the end
        // view hidden. For example, 12 entries stop paging, while 35 keep it armed for the next
        // page.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void configQuickAdapter(final BaseRecyclerAdapter adapter, RecyclerView recyclerView) {
        adapter.setLoadMoreView(new MyLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);

        // Setting the empty view is deferred to a posted task on the RecyclerView instead of
        // running during this call.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment moves page before the request, matching the rollback in onResponse when it
        // fails.
        presenter.getAddressList(GET, ++page);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // OK does nothing until the first page has created the adapter. It sends the first checked
        // address with orderId under CHANGE, and closing waits for the response; with nothing
        // checked, a toast is shown instead.
        if (i == R.id.btn_ok && adapter != null) {
            boolean yes = false;
            for (AddressBean bean : adapter.getData()) {
                if (bean.checked) {
                    yes = true;
                    presenter.changeOrderInfo(CHANGE, bean, orderId);
                    break;
                }
            }

            if (!yes) {
                Utils.showToast("请选择地址", Toast.LENGTH_SHORT);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
