/*
 * Shows a paged list of orders for the state passed to newInstance, gives each row action buttons
 * chosen from that order's state, and carries out those actions: cancel, confirm receipt, delete,
 * open other screens, or pay. Every server call goes through OrderPresenter with one of the
 * request codes below, and its reply comes back to onResponse, which switches on that code. Paying
 * runs in steps: the first pay tap fetches the default address to build SetAddressAndPayDialog,
 * its pay click may first attach an address to the order, and payOrder then asks the server for
 * Alipay or WeChat order data. The Alipay outcome returns through mHandler, while the WeChat
 * outcome arrives as a bus event that starts a server query of the trade state. Both paths open
 * PayResultActivity with the id held in orderId and finish the host activity.
 */
package com.dorrolix.zhubao.fragement.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.order.ApplyRefundActivity;
import com.dorrolix.zhubao.activity.order.CommitOrderActivity;
import com.dorrolix.zhubao.activity.order.LogiticsActivity;
import com.dorrolix.zhubao.activity.order.OrderDetailActivity;
import com.dorrolix.zhubao.activity.order.PayResultActivity;
import com.dorrolix.zhubao.activity.order.ReBackDetailActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.model.vo.PayResult;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.SetAddressAndPayDialog;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Registered as the callback of SetAddressAndPayDialog, so that dialog calls onPayClick and
 * onServiceCall here.
 */
public class FragmentOrderList extends BaseFragment implements SetAddressAndPayDialog.Callback {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<OrderBean> adapter;
    /**
     * The presenter is built with this fragment, so replies to its calls come back through
     * onResponse, tagged with the request code passed in.
     */
    private OrderPresenter presenter = new OrderPresenter(this);

    /**
     * Request codes passed to the presenter and matched in onResponse; each pending call is told
     * apart only by this number.
     */
    private static final int GET_ORDER_LIST = 0;
    private static final int CANCEL_ORDER = 1;
    private static final int CONFIRM_ORDER = 2;
    private static final int DELETE_ORDER = 3;
    private static final int GET_ALI_ORDER_INFO = 4;
    private static final int GET_WE_CHAT_ORDER_INFO = 5;
    private static final int QUERY_WE_CHAT_ORDER = 6;
    /**
     * Used only as the what of messages sent to mHandler, which switches on its own, so sharing
     * the value 1 with CANCEL_ORDER does not mix the two up.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int GET_DEFAULT_ADDRESS = 7;
    private static final int SET_ORDER_ADDRESS = 8;
    /**
     * Trade number of the WeChat payment in progress. It is set when the WeChat order data arrives
     * and cleared once the payment callback has started a query, so an empty value means no query
     * is due.
     */
    private String weChatOutTradeNo = "";
    /**
     * Id of the order whose button was tapped last. onClickListener writes it, and both payment
     * paths send it as the id extra to PayResultActivity.
     */
    private String orderId = "";

    /**
     * Kept only so onDestroy can dismiss whichever confirmation dialogs are still open.
     */
    private MyAlertDialog cancelDialog, confirmDialog, deleteDialog;
    /**
     * Built lazily and shared by every action button of the matching width.
     */
    private LinearLayout.LayoutParams normalParam, largeParam;
    /**
     * Created on the first WeChat payment and reused afterwards.
     */
    private IWXAPI iwxapi;

    private AVLoadingIndicatorView loadingView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The state string goes into the arguments, and requestData reads it back and sends it with
     * every list request.
     */
    public static FragmentOrderList newInstance(String state) {
        FragmentOrderList fragmentOrderList = new FragmentOrderList();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        fragmentOrderList.setArguments(bundle);
        return fragmentOrderList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and then reused, so initViews and initData run only on the
        // first call.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_order_list02);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 0);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        swipeRefreshLayout = initSwipeRefreshLayout();
        // The loading indicator starts hidden and is shown only while an address is being set on
        // an order.
        loadingView.hide();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The page number comes from the base class; refresh and onResume reset it to 1 before
        // calling this.
        String state = getArguments().getString("state");
        presenter.getOrderList(GET_ORDER_LIST, state, page);
    }

    /**
     * Single reply handler: each case matches a request code and handles both the success and the
     * failure of that call.
     */
    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        switch (requestCode) {
            case GET_ORDER_LIST:
                stopRefreshing(swipeRefreshLayout);
                // Only a successful reply fills the list. On failure the refresh spinner still
                // stops, but the list stays as it was.
                if (result.status) fillData(OrderBean.getBeans(result.object.optJSONArray("list")));
                break;
            // Cancel and delete share this handling: the server's message is shown either way, and
            // on success the list reloads from the first page.
            case CANCEL_ORDER:
            case DELETE_ORDER:
                dismissProgressDialog();
                if (result.status) {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                    refresh();
                } else Utils.showToast(result.message, Toast.LENGTH_SHORT);
                break;
            // Unlike cancel and delete, a success here shows a fixed toast instead of the server's
            // message.
            case CONFIRM_ORDER:
                dismissProgressDialog();
                if (result.status) {
                    Utils.showToast("操作成功", Toast.LENGTH_SHORT);
                    refresh();
                } else Utils.showToast(result.message, Toast.LENGTH_SHORT);
                break;
            // The orderString from the server is handed unchanged to the Alipay flow.
            case GET_ALI_ORDER_INFO:
                if (result.status) aliPay(result.object.optString("orderString"));
                else Utils.showToast(result.message, Toast.LENGTH_SHORT);
                break;
            case GET_WE_CHAT_ORDER_INFO:
                if (result.status) {
                    if (result.object.optJSONObject("result") != null) {
                        // The trade number is saved before the WeChat app opens, so onBusEvent can
                        // query this trade when the callback arrives. If the result object is
                        // missing, both steps are skipped and no message is shown.
                        weChatOutTradeNo = result.object.optJSONObject("result").optString("out_trade_no");
                        weChatPay(result.object.optJSONObject("result"));
                    }
                } else Utils.showToast(result.message, Toast.LENGTH_SHORT);
                break;
            // Reply to the query started in onBusEvent. A failed reply or a missing result only
            // dismisses the progress dialog.
            case QUERY_WE_CHAT_ORDER:
                dismissProgressDialog();
                if (result.status) {
                    JSONObject weChatOrder = result.object.optJSONObject("result");
                    if (weChatOrder != null) {
                        Intent intent = new Intent(getContext(), PayResultActivity.class);
                        // is_paid is true only when trade_state is exactly SUCCESS; any other
                        // state still opens the result screen, as unpaid.
                        intent.putExtra("is_paid", "SUCCESS".equals(weChatOrder.optString("trade_state")));
                        intent.putExtra("id", orderId);
                        startActivity(intent);
                        // The host activity is finished once the result screen has started, the
                        // same as in the Alipay path.
                        getActivity().finish();
                    }
                }
                break;
            case GET_DEFAULT_ADDRESS:
                // The reply can arrive after the fragment has lost its context. In that case no
                // dialog can be built and the reply is dropped.
                if (getContext() != null) {
                    if (result.status) {
                        AddressBean addressBean = AddressBean.getBean(result.object.optJSONObject("address"));
                        // A parsed bean with no id counts as no default address, so the dialog
                        // gets null instead of an empty address.
                        if (addressBean.id == null) addressBean = null;
                        // The dialog is created only here, after the first pay tap;
                        // showAddressPayDialog reuses it later and only swaps in the new order.
                        setAddressAndPayDialog = new SetAddressAndPayDialog(getContext(), this);
                        setAddressAndPayDialog.setDefaultAddress(addressBean);
                        setAddressAndPayDialog.setOrderBean(orderBean);
                        setAddressAndPayDialog.show();
                    }
                }
                break;
            // Reply to the address call made in onPayClick. The server returns the order id to
            // pay, and payOrder takes it from there.
            case SET_ORDER_ADDRESS:
                loadingView.hide();
                if (result.status) {
                    payOrder(result.object.optString("orderid"));
                } else Utils.showToast(result.message, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Chooses the channel from the dialog's payWay: the Alipay constant goes to Alipay and any
     * other value to WeChat, both with the dialog's coupon id. Both callers reach this only after
     * the dialog exists.
     */
    private void payOrder(String orderId) {
        String couponId = setAddressAndPayDialog.getCouponId();
        if (setAddressAndPayDialog.payWay == SetAddressAndPayDialog.PAY_WAY_ALI)
            presenter.aliPayOrder(GET_ALI_ORDER_INFO, orderId, couponId);
        else presenter.weChatPayOrder(GET_WE_CHAT_ORDER_INFO, orderId, couponId);
    }

    /**
     * Fills a PayReq from the server's order data and sends it to the WeChat app. The outcome does
     * not return here; it arrives as a WXPAY_CALLBACK bus event.
     */
    private void weChatPay(JSONObject jsonObject) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(getActivity(), null); //初始化微信api
            iwxapi.registerApp("YOUR_WECHAT_APP_ID"); //注册appid
        }
        PayReq request = new PayReq();
        request.appId = jsonObject.optString("appid");
        request.partnerId = jsonObject.optString("partnerId");
        request.prepayId = jsonObject.optString("prepayId");
        // A fixed package value set on the client, not read from the server reply.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = jsonObject.optString("nonceStr");
        request.timeStamp = jsonObject.optString("timeStamp");
        request.sign = jsonObject.optString("sign");
        iwxapi.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map is
     * posted to mHandler to be handled on the handler's thread.
     */
    private void aliPay(String orderInfo) {
        CoolPublicMethod.hideProgressDialog();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. It only receives the Alipay result message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Intent intent = new Intent(getContext(), PayResultActivity.class);
                    // is_paid is true only when the result status string equals this exact value;
                    // any other status opens the result screen as unpaid.
                    intent.putExtra("is_paid", payResult.getResultStatus().equals("9000"));
                    intent.putExtra("id", orderId);
                    startActivity(intent);
                    getActivity().finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reloads from page 1 with the spinner showing. It is called after a cancel, delete or confirm
     * succeeds.
     */
    private void refresh() {
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }

    /**
     * Builds the adapter on the first reply and only feeds it afterwards. When the base class
     * reports a page other than the first, the new orders are passed as a load-more page;
     * otherwise they replace the list.
     */
    private void fillData(List<OrderBean> data) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<OrderBean>(R.layout.item_order, data) {
                @Override
                public void convert(BaseViewHolder helper, OrderBean item) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getView(R.id.root).getLayoutParams();
                    // Only the row at index 0 gets a 10 dp top margin; every other row gets none,
                    // which also resets recycled rows.
                    layoutParams.topMargin = indexOf(item) == 0 ? Utils.dip2px(10) : 0;
                    helper.setText(R.id.tv_date, item.ordertime)
                            .setText(R.id.tv_title, item.head);
                    if (TextUtils.isEmpty(item.size))
                        helper.setText(R.id.tv_size, "无尺寸信息");
                    else helper.setText(R.id.tv_size, "尺寸：" + item.size);
                    //设置图片
                    ImageUtils.loadImage(item.imgurl, (ImageView) helper.getView(R.id.iv));
                    helper.setText(R.id.tv_price, UIUtils.getOrderMoney(item.money));
                    helper.setText(R.id.tv_state, UIUtils.getOrderStatus(item.state));

                    //操作按钮
                    LinearLayout llOperation = helper.getView(R.id.ll_operations);
                    // Rows are recycled, so buttons left over from the previous order in this row
                    // must be removed before this order's buttons are added.
                    llOperation.removeAllViews();
                    // Each state gets its own set of buttons. For example, an unpaid order gets
                    // cancel and pay, a finished order gets delete plus refund only when
                    // allowRefund is set, and a state not listed here gets no buttons.
                    switch (item.state) {
                        case OrderBean.STATE_UNPAID:
                            addTextView("取消订单", false, R.id.tv_cancel, item, llOperation);
                            addTextView("立即付款", true, R.id.tv_pay, item, llOperation);
                            break;
                        case OrderBean.STATE_UNSEND:
                            addTextView("联系客服", false, R.id.tv_kefu, item, llOperation);
                            break;
                        case OrderBean.STATE_UNRECE:
                            addTextView("查看物流", false, R.id.tv_logitics, item, llOperation);
                            addTextView("确认收货", true, R.id.tv_confirm, item, llOperation);
                            break;
                        case OrderBean.STATE_UNCOMM:
                            addTextView("马上评价", false, R.id.tv_commit, item, llOperation);
                            addTextView("删除订单", false, R.id.tv_delete, item, llOperation);
                            addTextView("申请退款", false, R.id.tv_reback, item, llOperation);
                            break;
                        case OrderBean.STATE_FINISH:
                            addTextView("删除订单", false, R.id.tv_delete, item, llOperation);
                            if (item.allowRefund)
                                addTextView("申请退款", false, R.id.tv_reback, item, llOperation);
                            break;
                        case OrderBean.STATE_REFUND:
                            addTextView("联系客服", false, R.id.tv_kefu, item, llOperation);
                            addTextView("查看退款进度", false, R.id.tv_refund_count, item, llOperation);
                            // For refund orders, the status text set above is replaced with the
                            // refund status, which is taken from states rather than state.
                            helper.setText(R.id.tv_state, UIUtils.getOrderRefundStatus(item.states));
                            break;
                    }

                    //图片上记录订单id
                    helper.getView(R.id.iv).setTag(R.id.iv, item.id);
                }
            };

            // The base class configures the adapter before it is attached to the list.
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else
            //isLoadMore-->是否是上拉加载
            adapter.refresh(data, !isFirstPage());

        // A reply with fewer than 35 orders is treated as the last page and loading more stops; 35
        // or more leaves it enabled. For example, 12 orders ends the list, while 35 lets the next
        // page be requested.
        if (data.size() < 35) adapter.loadMoreEnd(true);
        else adapter.loadMoreComplete();
    }

    /**
     * Adds one action button. The order is stored as its tag and the action as its view id, which
     * is how onClickListener knows what to do and for which order.
     */
    private void addTextView(String text, boolean backgroundChange, int id, OrderBean item,
                             LinearLayout container) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setBackgroundResource(R.drawable.shape_cancel);
        tv.setTextColor(Utils.getColorState(R.color.sel_text_color_03));
        tv.setTag(item);
        tv.setId(id);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(onClickListener);
        // Labels longer than four characters get the 100 dp button. The six-character
        // refund-progress label is wide, while the four-character labels such as cancel order fit
        // in 80 dp.
        container.addView(tv, text.length() > 4 ? getLargeParam() : getNormalParam());
    }

    /**
     * Created on first use at 80 by 26 dp with a 10 dp left margin; later calls return the same
     * instance.
     */
    private LinearLayout.LayoutParams getNormalParam() {
        if (normalParam == null) {
            normalParam = new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(26));
            normalParam.leftMargin = Utils.dip2px(10);
        }
        return normalParam;
    }

    /**
     * Like getNormalParam but 100 dp wide, for long labels.
     */
    private LinearLayout.LayoutParams getLargeParam() {
        if (largeParam == null) {
            largeParam = new LinearLayout.LayoutParams(Utils.dip2px(100), Utils.dip2px(26));
            largeParam.leftMargin = Utils.dip2px(10);
        }
        return largeParam;
    }

    /**
     * Built on the first GET_DEFAULT_ADDRESS reply and kept for the life of the fragment, so the
     * default address is fetched only once.
     */
    private SetAddressAndPayDialog setAddressAndPayDialog;

    /**
     * Stores the order so the reply handler can give it to the dialog. The first call fetches the
     * default address, and the dialog appears only when that reply arrives; later calls show the
     * existing dialog at once.
     */
    private void showAddressPayDialog(OrderBean orderBean) {
        this.orderBean = orderBean;
        if (setAddressAndPayDialog == null) {
            presenter.getDefaultAddress(GET_DEFAULT_ADDRESS);
        } else {
            setAddressAndPayDialog.setOrderBean(orderBean);
            setAddressAndPayDialog.show();
        }

    }

    /**
     * A new dialog is built on each call so its positive button captures the current order id; the
     * field keeps it only so onDestroy can dismiss it.
     */
    private void showCancelDialog(final String id) {
        cancelDialog = null;
        cancelDialog = new MyAlertDialog(getContext());
        cancelDialog.setMessage("确定取消这个订单吗？");
        cancelDialog.setOnPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Closes the dialog and shows a progress dialog, which onResponse dismisses when
                // the CANCEL_ORDER reply arrives.
                cancelDialog.dismiss();
                showProgressDialog();
                presenter.cancelOrder(CANCEL_ORDER, id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelDialog.setOnNegativeButton("取消");
        cancelDialog.show();
    }

    /**
     * Same pattern as the cancel dialog, used for confirming receipt.
     */
    private void showConfirmDialog(final String id) {
        confirmDialog = null;
        confirmDialog = new MyAlertDialog(getContext());
        confirmDialog.setMessage("确定这个订单已经收货了吗？");
        confirmDialog.setOnPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                showProgressDialog();
                // Receipt is confirmed by asking the server to set the order's state to
                // STATE_UNCOMM.
                presenter.updateOrderState(CONFIRM_ORDER, id, OrderBean.STATE_UNCOMM);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmDialog.setOnNegativeButton("取消");
        confirmDialog.show();
    }

    /**
     * Same pattern as the cancel dialog, used for deleting an order.
     */
    private void showDeleteDialog(final String id) {
        deleteDialog = null;
        deleteDialog = new MyAlertDialog(getContext());
        deleteDialog.setMessage("确定要删除这个订单吗？");
        deleteDialog.setOnPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showProgressDialog();
                presenter.deleteOrder(DELETE_ORDER, id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deleteDialog.setOnNegativeButton("取消");
        deleteDialog.show();
    }

    /**
     * Order behind the latest pay tap. It is read when the default-address reply builds the
     * dialog.
     */
    private OrderBean orderBean;

    /**
     * One listener shared by every action button. It reads the OrderBean from the tag and the
     * action from the view id.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            OrderBean item = (OrderBean) v.getTag();
            // Every tap records the order id, so a later payment result is reported for the order
            // whose button was tapped last.
            orderId = item.id;
            switch (v.getId()) {
                case R.id.tv_confirm:
                    showConfirmDialog(item.id);
                    break;
                case R.id.tv_cancel:
                    showCancelDialog(item.id);
                    break;
                case R.id.tv_delete:
                    showDeleteDialog(item.id);
                    break;
                case R.id.tv_logitics:
                    Intent intent = new Intent(getActivity(), LogiticsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("POSTCODE", item.postcode);
                    bundle.putString("SHIPCODE", item.shipcode);
                    bundle.putString("POSTNAME", item.postname);
                    bundle.putString("ORDER_ID", item.code);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.tv_kefu:
                    // The contact is reported to analytics before the call to customer service
                    // starts with the order's customer value.
                    SensorReportUtil.contactService(item, "订单列表");
                    callService(item.customer);
                    break;
                case R.id.tv_commit:
                    Bundle b = new Bundle();
                    b.putString("id", item.id);
                    startActivity(new Intent(getActivity(), CommitOrderActivity.class)
                            .putExtras(b));
                    break;
                case R.id.tv_pay:
                    showAddressPayDialog(item);
                    break;
                case R.id.tv_reback:
                    Bundle reback = new Bundle();
                    reback.putString("id", item.id);
                    startActivity(new Intent(getActivity(), ApplyRefundActivity.class)
                            .putExtras(reback));
                    break;
                case R.id.tv_refund_count:
                    Bundle refundCount = new Bundle();
                    refundCount.putString("id", item.id);
                    startActivity(new Intent(getActivity(), ReBackDetailActivity.class)
                            .putExtras(refundCount));
                    break;
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };

    /**
     * Dismisses any confirmation dialog that is still open so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The list reloads from page 1 every time the fragment resumes, so returning from another
        // screen shows current data.
        page = 1;
        requestData();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        // Looks up the order through this fragment's typed adapter, because the adapter passed in
        // is untyped; position indexes its data.
        intent.putExtra("id", ((OrderBean) this.adapter.getData().get(position)).id);
        startActivity(intent);
    }

    @Override
    @Subscribe
    public void onBusEvent(MyBusEvent busEvent) {
        // Only a WeChat payment callback with a saved trade number starts a query. The number is
        // cleared right after, so a repeated callback does not query again.
        if (busEvent.event == MyBusEvent.WXPAY_CALLBACK) {
            if (!TextUtils.isEmpty(weChatOutTradeNo)) {
                showProgressDialog();
                presenter.queryWechatOrder(QUERY_WE_CHAT_ORDER, weChatOutTradeNo);
                weChatOutTradeNo = "";
            }
        }
    }


    /**
     * Called by the dialog's pay button. With no address id the order is paid directly; otherwise
     * the address is attached to the order first, and payment continues when the SET_ORDER_ADDRESS
     * reply arrives.
     */
    @Override
    public void onPayClick() {
        if (setAddressAndPayDialog != null) {
            AddressBean addressBean = setAddressAndPayDialog.getAddressBean();
            if (TextUtils.isEmpty(addressBean.id)) {
                payOrder(setAddressAndPayDialog.getOrderBean().id);
            } else {
                loadingView.show();
                presenter.setOrderAddress(SET_ORDER_ADDRESS, addressBean.id,
                        setAddressAndPayDialog.getOrderBean().id);
            }
        }
    }

    /**
     * Called by the dialog to contact customer service for the order it is showing.
     */
    @Override
    public void onServiceCall() {
        if (setAddressAndPayDialog != null)
            callService(setAddressAndPayDialog.getOrderBean().customer);
    }


}
