/*
 * Lets the user create a new delivery address, or edit or delete one passed in the intent extra
 * "address". initData picks the mode from that extra and fills the form. onClick checks the form
 * on the save action and sends it to AddressPresenter as an update or an add. The district field
 * opens a three-level picker built from a bundled JSON asset, and delete asks for confirmation in
 * a dialog. Each request carries one of the three request codes, and onResponse uses that code to
 * show a toast, return RESULT_OK and close the screen on success.
 */
package com.dorrolix.zhubao.activity.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.pickerview.pickerview.builder.OptionsPickerBuilder;
import com.njcool.lzccommon.view.pickerview.pickerview.listener.OnOptionsSelectListener;
import com.njcool.lzccommon.view.pickerview.pickerview.view.OptionsPickerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.dorrolix.zhubao.model.vo.ProvinceVO;
import com.dorrolix.zhubao.presenter.AddressPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseActivity {
    /**
     * Request codes passed to the presenter and received back as onResponse's what argument, so
     * each reply is matched to the request that caused it.
     */
    private static final int DELETE_ADDRESS = 0;
    private static final int UPDATE_ADDRESS = 1;
    private static final int ADD_ADDRESS = 2;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_district)
    TextView tvDistrict;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    /**
     * Non-null only in edit mode. It holds the caller's address, is changed in place before an
     * update, and supplies the id a delete sends.
     */
    private AddressBean addressBean;
    /**
     * Built on the first tap of the district field, then reused so later taps skip reading and
     * parsing the asset again.
     */
    private OptionsPickerView pvOptions;
    /**
     * Created on first use by showDeleteDialog and handed to releaseDialog in onDestroy.
     */
    private MyAlertDialog delDialog;
    private AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
        // initData writes into etName and the other view fields, so it runs after initViews.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter is created here, before any request can be sent.
        presenter = new AddressPresenter(this);
        // A missing extra means add mode. A present one switches to edit mode and pre-fills every
        // field.
        addressBean = (AddressBean) getIntent().getSerializableExtra("address");
        if (addressBean != null) {
            setMyTitle("编辑收货地址");
            etName.setText(addressBean.consignee);
            etPhone.setText(addressBean.phone);
            tvDistrict.setText(addressBean.area);
            etAddress.setText(addressBean.address);
            // The flag is a string, and only "1" (case ignored) checks the box; any other value
            // unchecks it.
            if (addressBean.isdefault.equalsIgnoreCase("1")) {
                cbDefault.setChecked(true);
            } else {
                cbDefault.setChecked(false);
            }
            // Delete is offered only when an existing address is being edited.
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            setMyTitle("添加收货地址");
            tvDelete.setVisibility(View.GONE);
        }
        // Adds the save action whose clicks onClick handles.
        initAction("保存");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                // The keyboard is hidden before any validation toast appears.
                Utils.hiddenSoftBorad(this);
                // Checks run in order and stop at the first failure. Each early return still
                // records the click, so every tap is tracked.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    CoolPublicMethod.Toast(this, "请输入收货人姓名");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String phone = etPhone.getText().toString();
                // UIUtils.isMobile decides validity. In edit mode the stored value goes through
                // UIUtils.getMobile, and in add mode the raw text is stored.
                if (!UIUtils.isMobile(phone)) {
                    CoolPublicMethod.Toast(this, "请输入正确的手机号码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(tvDistrict.getText().toString())) {
                    CoolPublicMethod.Toast(this, "请选择省市区");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String address = etAddress.getText().toString();
                // Length counts chars with no trimming: 4 fails, 5 and 150 pass, 151 fails.
                if (address.length() < 5 || address.length() > 150) {
                    CoolPublicMethod.Toast(this, "详细地址为5-150个字符");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (addressBean != null) {
                    // Edit mode changes the existing bean, so its id and any fields not set here
                    // reach the update unchanged.
                    addressBean.isdefault = cbDefault.isChecked() ? "1" : "0";
                    addressBean.consignee = etName.getText().toString();
                    addressBean.phone = UIUtils.getMobile(phone);
                    addressBean.area = tvDistrict.getText().toString();
                    addressBean.address = etAddress.getText().toString();
                    presenter.updateAddress(UPDATE_ADDRESS, addressBean);
                } else {
                    // Add mode builds a fresh bean. This local name hides the field, which stays
                    // null.
                    AddressBean addressBean = new AddressBean();
                    addressBean.isdefault = cbDefault.isChecked() ? "1" : "0";
                    addressBean.consignee = etName.getText().toString();
                    addressBean.phone = etPhone.getText().toString();
                    addressBean.area = tvDistrict.getText().toString();
                    addressBean.address = etAddress.getText().toString();
                    presenter.addAddress(ADD_ADDRESS, addressBean);
                }
                break;
        }
        // Records the click for paths that reach the end without an early return.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @OnClick({R.id.tv_delete, R.id.tv_district})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_district:
                CoolPublicMethod.hintKbTwo(this);
                // getProvinceData assigns pvOptions through showOptions, so later taps just show
                // the same picker.
                if (pvOptions == null) {
                    getProvinceData();
                }
                pvOptions.show();
                break;
            case R.id.tv_delete:
                Utils.hiddenSoftBorad(this);
                showDeleteDialog();
                break;
        }
    }

    /**
     * Reads the bundled province_data.json asset as UTF-8 and parses it with Gson into provinces
     * for showOptions. Any read or parse exception is printed and reported with a toast rather
     * than thrown.
     */
    private void getProvinceData() {
        List<ProvinceVO> provinceVOList = new ArrayList<>();
        try {
            StringBuffer sb = new StringBuffer();
            InputStream in = getAssets().open("province_data.json");
            int len = -1;
            // The buffer is sized from available(). The loop appends each chunk as UTF-8 text
            // until read returns -1.
            byte[] buf = new byte[in.available()];
            while ((len = in.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf8"));
            }
            in.close();

            //Gson 解析
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<ProvinceVO> type, so Gson
            // builds ProvinceVO elements.
            Type type = new TypeToken<List<ProvinceVO>>() {
            }.getType();
            provinceVOList = gson.fromJson(sb.toString(), type);
            showOptions(provinceVOList);
        } catch (Exception e) {
            e.printStackTrace();
            CoolPublicMethod.Toast(this, "地区信息解析错误，请重试");
        }
    }

    /**
     * Flattens the provinces into the three parallel lists the picker needs: province names, city
     * names per province, and area names per city, indexed like the source. It also works out
     * picker positions from the current district text, so a reopened picker starts at the earlier
     * choice.
     */
    private void showOptions(List<ProvinceVO> list) {
        List<String> options1Items = new ArrayList<>();
        List<ArrayList<String>> options2Items = new ArrayList<>();
        List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
        String sel = tvDistrict.getText().toString();
        // Splits on '-', '|' or a single space, so "A B C" gives three parts. Empty text gives one
        // empty string, which matches no name, so every position stays 0.
        String arr[] = sel.split("[-| ]");
        // Any level with no match stays at index 0, the first entry.
        int selPositions[] = new int[3];
        for (int i = 0; i < list.size(); i++) {//遍历省份
            String provinceName = list.get(i).getName();
            options1Items.add(provinceName);
            if (arr.length > 0 && provinceName.equals(arr[0])) {
                // A city index is taken within whichever province contains that name, an area
                // index only within the matching province and city, and the last match wins.
                selPositions[0] = i;
            }
            ArrayList<String> options2Items_01 = new ArrayList<>();
            ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
            //遍历地市
            for (int c = 0; c < list.get(i).getCity().size(); c++) {
                String cityName = list.get(i).getCity().get(c).getName();
                options2Items_01.add(cityName);
                if (arr.length > 1 && cityName.equals(arr[1])) {
                    selPositions[1] = c;
                }
                ArrayList<String> options3Items_01_01 = new ArrayList<>();
                for (int j = 0; j < list.get(i).getCity().get(c).getArea().size(); j++) {//该城市的所有地区列表
                    String areaName = list.get(i).getCity().get(c).getArea().get(j);
                    options3Items_01_01.add(areaName);
                    if (arr.length > 2 && provinceName.equals(arr[0]) && cityName.equals(arr[1])
                            && areaName.equals(arr[2])) {
                        selPositions[2] = j;
                    }
                }
                options3Items_01.add(options3Items_01_01);
            }
            options2Items.add(options2Items_01);
            options3Items.add(options3Items_01);
        }
        // Builds the display text from the same lists, joined by single spaces, which is a format
        // the split above reads back.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1)
                        + " " + options2Items.get(options1).get(option2)
                        + " " + options3Items.get(options1).get(option2).get(options3);
                tvDistrict.setText(tx);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();
        pvOptions.setSelectOptions(selPositions[0], selPositions[1], selPositions[2]);
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }


    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case UPDATE_ADDRESS:
                if (result.status) {
                    Utils.showToast("更新成功", Toast.LENGTH_SHORT);
                    // Returns RESULT_OK to the caller before closing.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case ADD_ADDRESS:
                if (result.status) {
                    Utils.showToast("添加成功", Toast.LENGTH_SHORT);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case DELETE_ADDRESS:
                if (result.status) {
                    Utils.showToast("删除成功", Toast.LENGTH_SHORT);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it. Its positive button dismisses it and
     * deletes by addressBean.id, which is set in edit mode, the only mode that shows the delete
     * link.
     */
    private void showDeleteDialog() {
        if (delDialog == null) {
            delDialog = new MyAlertDialog(this);
            delDialog.setMessage("确定删除这个地址吗？");
            delDialog.setOnPositiveButton("确定删除", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    delDialog.dismiss();
                    presenter.deleteAddress(DELETE_ADDRESS, addressBean.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            delDialog.setOnNegativeButton("再想想");
        }
        // The target is set on every show, not only when the dialog is created.
        delDialog.setTarget(addressBean);
        delDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delDialog is still null here if the delete link was never tapped.
        releaseDialog(delDialog);
    }


}
