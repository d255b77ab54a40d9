/*
 * Builds a refund request for one order. It loads the order named by the intent's "id" and shows
 * its image, name, price and refund cap. The user picks a reason, enters an amount and a note, and
 * attaches photos. Each photo is picked or taken, cropped square and uploaded, and its returned
 * URL is kept as the tag of a thumbnail. On submit the fields are checked and sent with the
 * comma-joined URLs. onResponse matches replies by request code, and a successful commit opens
 * ReBackDetailActivity for the same id and closes this screen.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.photo.com.PhotoPicker;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.OnItemClickListener;
import com.dorrolix.zhubao.ui.dialog.SingleChoiceDialog;
import com.dorrolix.zhubao.ui.dialog.WheelViewDialog;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONObject;

import java.io.File;

public class ApplyRefundActivity extends BaseActivity {

    /**
     * Request codes matched against onResponse's what argument.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    private static final int UPLOAD_IMAGE = 2;
    /**
     * Order id from the intent, used for the detail request and again to open the detail screen
     * after a commit.
     */
    private String id;
    private RoundedImageView iv;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvReason;
    private EditText etMoney;
    private EditText etContent;
    private FlowLayout flPic;
    private TextView tvTip;
    private SingleChoiceDialog chooseAvatarDialog;
    private WheelViewDialog reasonDialog;

    /**
     * Created when the field is initialised, so it exists before initData sends the first request.
     */
    private OrderPresenter presenter = new OrderPresenter(this);
    /**
     * Null until a successful GET reply. Submit reads its id, states and money.
     */
    private OrderBean orderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        iv = (RoundedImageView) findViewById(R.id.iv);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        etMoney = (EditText) findViewById(R.id.et_money);
        etContent = (EditText) findViewById(R.id.et_content);
        flPic = (FlowLayout) findViewById(R.id.fl_pic);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("申请退款");
        initAction("提交");
        id = getIntent().getStringExtra("id");
        // fillData runs only after this request succeeds.
        presenter.getOrderDetail(GET, id);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_reason:
                // The reason picker is built once with a fixed list. The chosen text goes straight
                // into tvReason, which the submit check reads.
                if (reasonDialog == null) {
                    reasonDialog = new WheelViewDialog(this, new OnItemClickListener() {
                        @Override
                        public void onItemSelected(final int pos, String value) {
                            tvReason.setText(value);
                        }
                    });
                    reasonDialog.setItems(new String[]{"退运费", "大小/尺寸与商品描述不符", "颜色/图案/款式与商品描述不符", "材质与商品描述不符"});
                }
                reasonDialog.show();
                break;
            case R.id.imb_upload:
                showChooseAvatarDialog();
                break;
            case R.id.tv_action:
                String reason = tvReason.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    Utils.showToast("请选择退款原因", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String money = etMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    Utils.showToast("请填写退款金额", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The amount must be positive and within the cap. For example, with a cap of "100.00", "100"
                // passes and "100.01" fails. Any parse error returns false, and so does a missing
                // orderBean, because the exception is caught.
                if (!isMoneyValid()) {
                    Utils.showToast("请填写正确的退款金额", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String remark = etContent.getText().toString();
                StringBuilder sb = new StringBuilder();
                // Each thumbnail's tag is its uploaded URL, and the URLs are joined with commas:
                // tags a and b give "a,b", and no photos give an empty string.
                for (int i = 0; i < flPic.getChildCount(); i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(flPic.getChildAt(i).getTag());
                }
                // The progress dialog is dismissed in onResponse's COMMIT case.
                showProgressDialog();
                //原因 退款金额  问题描述  图片地址  订单id  订单状态
                presenter.addRefund(COMMIT, reason, money, remark, sb.toString(), orderBean.id,
                        String.valueOf(orderBean.states));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here, so data is never read.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 101) {//选择照片
            // Path of the cropped image. It is uploaded right away and turns into a thumbnail when
            // the reply comes back.
            String path = data.getStringExtra("CAMEAR_PATH");
            showProgressDialog();
            presenter.uploadImage(UPLOAD_IMAGE, new File(path));
        }
    }

    /**
     * Built once. Item 0 opens the gallery for a single photo with no preview, any other item
     * opens the camera, and both crop to a 1:1 ratio.
     */
    private void showChooseAvatarDialog() {
        if (chooseAvatarDialog == null) {
            chooseAvatarDialog = new SingleChoiceDialog(this, new OnItemClickListener() {
                @Override
                public void onItemSelected(int pos, String value) {
                    if (pos == 0) {
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setPreviewEnabled(false)
                                .setCrop(true)
                                .setCropXY(1, 1)
                                .start(ApplyRefundActivity.this);
                    } else {
                        PhotoPicker.builder()
                                .setOpenCamera(true)
                                .setCrop(true)
                                .setCropXY(1, 1)
                                .start(ApplyRefundActivity.this);
                    }
                }
            });
            chooseAvatarDialog.setItems(new String[]{"从相册选择", "打开相机"});
        }
        chooseAvatarDialog.show();
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET:
                if (result.status) {
                    // The order's fields sit under the ordergoods object of the reply.
                    JSONObject obj = result.object.optJSONObject("ordergoods");
                    orderBean = OrderBean.getBean(obj);
                    fillData();
                }
                break;
            case COMMIT:
                dismissProgressDialog();
                if (result.status) {
                    Utils.showToast("提交成功", Toast.LENGTH_SHORT);
                    startActivity(new Intent(this, ReBackDetailActivity.class)
                            .putExtra("id", id));
                    finish();
                }
                break;
            case UPLOAD_IMAGE:
                dismissProgressDialog();
                if (result.status) {
                    // Only the returned URL is kept, as the new thumbnail's tag.
                    String imageUrl = result.object.optString("url");
                    addImageView(imageUrl);
                }
                break;
        }
    }

    /**
     * Adds an 80 dp square thumbnail tagged with its URL. Tapping it removes it, which also leaves
     * its URL out of the next submit.
     */
    private void addImageView(String imageUrl) {
        View view = inflate(R.layout.item_pic);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        ImageUtils.loadImage(imageUrl, iv);
        view.setTag(imageUrl);
        flPic.addView(view, new LinearLayout.LayoutParams(Utils.dip2px(80), Utils.dip2px(80)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                flPic.removeView(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void fillData() {
        ImageUtils.loadImage(orderBean.imgurl, iv);
        tvName.setText(orderBean.head);
        tvPrice.setText(CoolPublicMethod.getMoney(orderBean.price));
        // Shows orderBean.money as the cap, the same value isMoneyValid compares against.
        tvTip.setText("最多 ¥" + orderBean.money + "， 含发货邮费 ¥0.00");
    }

    /**
     * Both strings go through Double.valueOf, so the comparison is in floating point and forms
     * like "1e2" also parse.
     */
    private boolean isMoneyValid() {
        String moneyStr = etMoney.getText().toString();
        try {
            double money = Double.valueOf(moneyStr);
            double maxMoney = Double.valueOf(orderBean.money);
            return money > 0 && money <= maxMoney;
        } catch (Exception e) {
            return false;
        }
    }
}
