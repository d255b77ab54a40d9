/*
 * Shows the user's shipping addresses as a paged list with pull-to-refresh and load-more. Each
 * fetch goes through UserPresenter with a tag, and onResponse routes the reply by that tag into
 * fillData, which builds the adapter the first time and refreshes it after that. Each row can open
 * the editor, set the default address, or delete the address behind a confirmation dialog; these
 * changes go through AddressPresenter and reload the list on success. When the screen is opened
 * with a non-empty "type" extra, tapping a row returns that address to the caller and closes the
 * screen.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.presenter.AddressPresenter;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONArray;

import java.util.List;

/**
 * 收货地址列表
 */
public class MyAddressListActivity extends BaseActivity {

    /**
     * Request tags: onResponse tells replies apart by these values.
     */
    private static final int GET_ADDRESS_LIST = 0;
    private static final int UPDATE_ADDRESS = 1;
    private static final int DELETE_ADDRESS = 2;
    /**
     * Request code for both the add action in onClick and the edit action, so that returning
     * from either add or edit reloads the list.
     */
    private static final int EDIT = 10010;

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<AddressBean> adapter;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both presenters are created at field initialisation with this activity, which receives their
     * responses in onResponse.
     */
    private UserPresenter presenter = new UserPresenter(this);
    private AddressPresenter addressPresenter = new AddressPresenter(this);
    private MyAlertDialog delDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The divider is 10dp in the background colour; the top padding adds the same gap above
        // the first card.
        recyclerView = initRecyclerView(new LinearLayoutManager(this), Utils.dip2px(10), R.color.new_background_color);
        swipeRefreshLayout = initSwipeRefreshLayout();
        recyclerView.setPadding(0, Utils.dip2px(10), 0, 0);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("我的收货地址");
        initAction("添加");
    }

    @Override
    public void requestData() {
        super.requestData();
        // Uses the inherited page counter, so the same call loads the first page or a later one.
        presenter.getAddressList(GET_ADDRESS_LIST, page);

    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET_ADDRESS_LIST:
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    JSONArray jsonArray = result.object.optJSONArray("list");
                    fillData(AddressBean.getBeans(jsonArray));
                } else if (adapter != null && page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                break;
            case UPDATE_ADDRESS:
            case DELETE_ADDRESS:
                if (result.status) {
                    // Reloads the current page after a default change or a delete so the
                    // checkboxes and rows match the server.
                    requestData();
                    Utils.showToast(what == DELETE_ADDRESS ? "删除成功" : "设置成功", Toast.LENGTH_SHORT);
                } else {
                    Utils.showToast(result.message, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void fillData(List<AddressBean> list) {
        if (adapter == null) {
            // The adapter is created on the first successful load only; later loads go through
            // refresh.
            adapter = new BaseRecyclerAdapter<AddressBean>(R.layout.item_my_address, list) {
                @Override
                public void convert(BaseViewHolder holder, final AddressBean item) {
                    holder.setText(R.id.tv_name, item.consignee);
                    holder.setText(R.id.tv_phone, item.phone);
                    final CheckBox cb = holder.getView(R.id.cb);
                    // The listener is removed before setChecked, so rebinding a recycled row does
                    // not fire the previous item's listener and send an unwanted default update.
                    cb.setOnCheckedChangeListener(null);
                    // A row is checked only when isdefault is exactly "1".
                    cb.setChecked("1".equals(item.isdefault));
                    holder.setText(R.id.tv_address, item.area + " " + item.address);
                    holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyAddressListActivity.this, AddAddressActivity.class);
                            intent.putExtra("address", item);
                            startActivityForResult(intent, EDIT);
                        }
                    });
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            addressPresenter.setDefaultAddress(UPDATE_ADDRESS, item.id, !b);
                        }
                    });
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(item);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            configQuickAdapter(adapter, recyclerView);
        } else {
            // The second argument tells refresh whether this page comes after the first one.
            adapter.refresh(list, !isFirstPage());
        }
        // A page with fewer than 35 rows ends load-more. For example, 20 rows call
        // loadMoreEnd(true), while exactly 35 keep load-more open for another page.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add:
            case R.id.tv_action:
                // Adding uses the same request code as editing, so returning from either one
                // reloads the list.
                startActivityForResult(new Intent(this, AddAddressActivity.class), EDIT);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Acts as a picker only when the caller passed a "type" extra. this.adapter is used
        // because the parameter of the same name shadows the field.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent();
            intent.putExtra("address", this.adapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the editor, whatever the result code, goes back to page 1 and shows the
        // spinner while the list reloads.
        if (requestCode == EDIT) {
            swipeRefreshLayout.setRefreshing(true);
            page = 1;
            requestData();
        }
    }

    private void showDeleteDialog(AddressBean addressBean) {
        // The dialog is built once and reused. Each call stores the address as the dialog's
        // target, so the confirm button deletes the address most recently chosen rather than the
        // one from the first call.
        if (delDialog == null) {
            delDialog = new MyAlertDialog(this);
            delDialog.setMessage("确定删除这个地址吗？");
            delDialog.setOnPositiveButton("确定删除", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delDialog.dismiss();
                    AddressBean addressBean = (AddressBean) delDialog.getTarget();
                    addressPresenter.deleteAddress(DELETE_ADDRESS, addressBean.id);
                }
            });
            delDialog.setOnNegativeButton("再想想");
        }
        delDialog.setTarget(addressBean);
        delDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delete dialog is released with the activity.
        releaseDialog(delDialog);
    }
}
