/*
 * Edits the delivery address of an order. The form is prefilled from intent extras, and the
 * district comes from a three-level province, city and area picker built from a bundled JSON
 * asset. Saving validates the form and sends an AddressBean through AddressPresenter. The
 * presenter's replies arrive in onResponse, keyed by request id. A successful ADD_ADDRESS reply
 * chains into UPDATE_ORDER for the same order, and a successful UPDATE_ORDER reply posts the
 * ConfirmOrderEvent on EventBus and closes the screen. The progress dialog shown on save stays up
 * across both requests.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.res.AssetManager;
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
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.im.ConfirmOrderEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditOrderAddressActivity extends BaseActivity {
  /**
   * Request ids handed to the presenter and passed back to onResponse, which uses them to tell the
   * two calls apart.
   */
  private static final int ADD_ADDRESS = 0;
  private static final int UPDATE_ORDER = 1;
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
   * Built on the first district tap and reused after that.
   */
  private OptionsPickerView pvOptions;
  private AddressPresenter presenter;
  /**
   * Read from the "event" extra; it supplies orderId for the order update and is forwarded in the
   * bus event.
   */
  private ConfirmOrderEvent confirmOrderEvent;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_order_address);
    initViews();
    initData();
  }

  @Override public void initData() {
    super.initData();
    presenter = new AddressPresenter(this);
    setMyTitle("编辑收货地址");
    initAction("保存");
    confirmOrderEvent = (ConfirmOrderEvent) getIntent().getExtras().get("event");
    String name = getIntent().getStringExtra("name");
    String phone = getIntent().getStringExtra("phone");
    String area = getIntent().getStringExtra("area");
    String address = getIntent().getStringExtra("address");
    etName.setText(name);
    etPhone.setText(phone);
    tvDistrict.setText(area);
    etAddress.setText(address);
  }


  /**
   * Handles the title-bar save action set up by initAction.
   */
  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_action:
        // Hides the keyboard before validation, so any toast is not covered.
        Utils.hiddenSoftBorad(this);
        // Each failed check shows a toast and returns early. It reports the click itself, because
        // the tracking call at the end of the method is skipped by the return.
        if (TextUtils.isEmpty(etName.getText().toString())) {
          CoolPublicMethod.Toast(this, "请输入收货人姓名");
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        if (!UIUtils.isMobile(etPhone.getText().toString())) {
          CoolPublicMethod.Toast(this, "请输入正确的手机号码");
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        if (TextUtils.isEmpty(tvDistrict.getText().toString())) {
          CoolPublicMethod.Toast(this, "请选择省市区");
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        String add = etAddress.getText().toString();
        // Accepts 5 to 150 characters inclusive; a 4-character address is rejected and a
        // 150-character one passes.
        if (add.length() < 5 || add.length() > 150) {
          CoolPublicMethod.Toast(this, "详细地址为5-150个字符");
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        AddressBean bean = new AddressBean();
        // The default flag is sent as the string "1" or "0", not a boolean.
        bean.isdefault = cbDefault.isChecked() ? "1" : "0";
        bean.consignee = etName.getText().toString();
        bean.phone = etPhone.getText().toString();
        bean.area = tvDistrict.getText().toString();
        bean.address = etAddress.getText().toString();
        showProgressDialog();
        // The dialog stays open until onResponse handles ADD_ADDRESS.
        presenter.addAddress(ADD_ADDRESS, bean);
        break;
    }
    // Also reached for ids other than tv_action and after a successful save, so every click is
    // tracked once.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @OnClick({R.id.tv_district, R.id.tv_delete})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_district:
        // Hides the keyboard so it does not cover the picker.
        CoolPublicMethod.hintKbTwo(this);
        // The first tap builds the picker from the asset; later taps reuse it, so it reopens with
        // its last state.
        if (pvOptions == null) {
          getProvinceData();
        }
        pvOptions.show();
        break;
    }
  }

  /**
   * Reads province_data.json as UTF-8 text and parses it with Gson into a list of ProvinceVO,
   * which is passed to showOptions.
   */
  private void getProvinceData() {
    List<ProvinceVO> list = new ArrayList<>();
    try {
      StringBuffer stringBuffer = new StringBuffer();
      //获取assets资源管理器
      AssetManager assetManager = getAssets();
      //通过管理器打开文件并读取
      InputStream is = assetManager.open("province_data.json");
      byte[] bys = new byte[is.available()];
      int ch = 0;
      // Appends chunks until read returns -1, so all bytes are collected even if one read returns
      // fewer than the buffer size.
      while ((ch = is.read(bys)) != -1) {
        stringBuffer.append(new String(bys, 0, ch, "utf8"));
      }
      is.close();
      String aa = stringBuffer.toString();
      Gson gson = new Gson();
      // The anonymous TypeToken subclass carries the generic List<ProvinceVO> type, so Gson can
      // build typed elements.
      List<ProvinceVO> answer = gson.fromJson(aa, new TypeToken<List<ProvinceVO>>() {
      }.getType());
      showOptions(answer);
    } catch (Exception e) {
      e.printStackTrace();
      CoolPublicMethod.Toast(this, "地区信息解析错误，请重试");
    }
  }

  /**
   * Builds nested lists that the picker indexes by its three positions: options1Items[i] is a
   * province, options2Items[i][c] one of its cities, and options3Items[i][c][a] one of that city's
   * areas.
   */
  private void showOptions(List<ProvinceVO> list) {
    final List<String> options1Items = new ArrayList<>();
    final List<List<String>> options2Items = new ArrayList<>();
    final List<List<List<String>>> options3Items = new ArrayList<>();

    String area = tvDistrict.getText().toString();
    // Splits the current district text on hyphen, pipe or space. For example, "P C A" gives three
    // names; if P is province 3, C is its city 1 and A is that city's area 0, checks ends as
    // {3,1,0}.
    String[] areas = area.split("[-| ]");
    // Any level without a name match stays at 0, the first entry.
    int[] checks = new int[]{0, 0, 0};

    for (int i = 0; i < list.size(); i++) {
      String p = list.get(i).getName();
      options1Items.add(p);
      if (areas.length > 0) {
        if (p.equals(areas[0])) {
          checks[0] = i;
        }
      }
      List<String> cIts = new ArrayList<>();
      List<List<String>> acIts = new ArrayList<>();
      for (int c = 0; c < list.get(i).getCity().size(); c++) {
        String city = list.get(i).getCity().get(c).getName();
        cIts.add(city);

        if (areas.length > 1 && p.equals(areas[0])) {
          if (city.equals(areas[1])) {
            // A city or area index is recorded only where the name matches inside the matched
            // province (and city, for the area).
            checks[1] = c;
          }
        }

        List<String> aIts = new ArrayList<>();
        for (int a = 0; a < list.get(i).getCity().get(c).getArea().size(); a++) {
          String ar = list.get(i).getCity().get(c).getArea().get(a);
          aIts.add(ar);

          // An area index is taken only when both the province and the city match, so a same-named
          // area elsewhere is ignored.
          if (areas.length > 2 && p.equals(areas[0]) && city.equals(areas[1])) {
            if (ar.equals(areas[2])) {
              checks[2] = a;
            }
          }
        }
        acIts.add(aIts);
      }
      options2Items.add(cIts);
      options3Items.add(acIts);
    }

    pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        String result = options1Items.get(options1) + " " + options2Items.get(options1).get(options2) + " " + options3Items.get(options1).get(options2).get(options3);
        tvDistrict.setText(result);
      }
    }).setTitleText("城市选择")
        .setDividerColor(Color.GRAY)
        .setTextColorCenter(Color.BLACK)
        .setContentTextSize(18)
        .build();
    // Preselects the positions found for the current district text.
    pvOptions.setSelectOptions(checks[0], checks[1], checks[2]);
    pvOptions.setPicker(options1Items, options2Items, options3Items);
  }

  @Override public void onResponse(int id, HttpResult result) {
    super.onResponse(id, result);
    switch (id) {
      case ADD_ADDRESS:
        if (result.status) {
          Utils.showToast("编辑成功", Toast.LENGTH_SHORT);
          String name = etName.getText().toString();
          String phone = etPhone.getText().toString();
          String districk = tvDistrict.getText().toString();
          String address = etAddress.getText().toString();
          // Sends the district and street address as one string joined by a space; the progress
          // dialog stays shown during this second request.
          presenter.changeOrderInfo(UPDATE_ORDER, confirmOrderEvent.orderId, name, phone, districk + " " + address);
        } else {
          // Dismissed here because a failed save starts no second request.
          dismissProgressDialog();
          Utils.showToast(result.message, Toast.LENGTH_SHORT);
        }
        break;
      case UPDATE_ORDER:
        dismissProgressDialog();
        if (result.status) {
          // Posted before finish, so listeners receive the updated order while this screen closes.
          EventBus.getDefault().post(new MyBusEvent(MyBusEvent.SEND_CONFIRMED_ORDER_MESSAGE, confirmOrderEvent));
          finish();
        }
        break;
    }
  }
}
