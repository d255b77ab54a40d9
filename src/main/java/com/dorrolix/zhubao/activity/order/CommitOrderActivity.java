/*
 * Lets the user write a review for one ordered item and send it. On creation it asks for the
 * item's details using the "id" intent extra, and the reply fills the header with the item's name,
 * image and price. Each picture picked through the gallery or camera is uploaded on its own, and
 * the returned URL becomes a thumbnail in flPic. Submitting collects the text, picture URLs,
 * checked tags and rating into one request. All three server calls come back through onResponse
 * and are told apart by request code.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.photo.com.PhotoPicker;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.CoolRatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.order.OrderBean;
import com.dorrolix.zhubao.presenter.OrderPresenter;
import com.dorrolix.zhubao.ui.dialog.OnItemClickListener;
import com.dorrolix.zhubao.ui.dialog.SingleChoiceDialog;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.io.File;

public class CommitOrderActivity extends BaseActivity {

    private RoundedImageView iv;
    private TextView tvName, tvSize, tvPrice;
    private CoolRatingBar ratingBar;
    private FlowLayout flrTags;
    private ImageButton imbCamera;
    private FlowLayout flPic;
    private EditText etContent;
    private TextView tvCount;

    /**
     * The presenter reports results back to this activity through onResponse, along with the
     * request code it was given.
     */
    private OrderPresenter presenter = new OrderPresenter(this);
    private String id;
    private OrderBean orderBean;

    /**
     * Request codes handed to the presenter and matched in onResponse to send each reply down the
     * right branch.
     */
    private static final int GET = 0, COMMIT = 1, UPLOAD_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);
        // Views must be bound before initData, which attaches a listener to etContent.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        iv = findViewById(R.id.iv);
        tvName = findViewById(R.id.tv_name);
        tvSize = findViewById(R.id.tv_size);
        tvPrice = findViewById(R.id.tv_price);
        ratingBar = findViewById(R.id.rating_bar);
        flrTags = findViewById(R.id.flr_tags);
        imbCamera = findViewById(R.id.imb_camera);
        flPic = findViewById(R.id.fl_pic);
        etContent = findViewById(R.id.et_content);
        tvCount = findViewById(R.id.tv_count);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("发布评论");
        initAction("发布");

        String orderId = getIntent().getStringExtra("id");
        presenter.getOrderDetail(GET, orderId);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the text at 240 characters. For example, pasting so the length becomes 250
                // resets the field to its first 240 characters and shows 240/240. That setText
                // runs this listener again with length 240, and on that pass only the counter is
                // updated.
                int countNum = s.length();
                if (countNum > 240)
                {
                    etContent.setText(s.subSequence(0, 240));
                    countNum = 240;
                }
                tvCount.setText(String.format("%d/240", countNum));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResponse(int reqCode, HttpResult result) {
        super.onResponse(reqCode, result);

        switch (reqCode)
        {
            case GET:
                if (result.status)
                {
                    // The item comes from the "ordergoods" object of the reply. Until this branch
                    // succeeds, orderBean stays null and submitting sends nothing.
                    orderBean = OrderBean.getBean(result.object.optJSONObject("ordergoods"));
                    fillData();
                }
                break;

            case COMMIT:
                // Commit and upload both show a progress dialog before their request, so it is
                // dismissed whether or not the call succeeded.
                dismissProgressDialog();
                if (result.status)
                {
                    Utils.showToast("评论成功", Toast.LENGTH_SHORT);
                    finish();
                    ActivityBoxUtils.trigger(this, "d5bd2bb611");
                }
                break;

            case UPLOAD_IMAGE:
                dismissProgressDialog();
                if (result.status)
                {
                    addImageView(result.object.optString("url"));
                }
                break;
        }
    }

    /**
     * Adds an 80dp square thumbnail and keeps the URL as its tag, which onClick later joins into
     * the picture list. Tapping a thumbnail removes it, so its URL is no longer sent.
     */
    private void addImageView(String url)
    {
        View view = inflate(R.layout.item_pic);
        ImageView iv = view.findViewById(R.id.iv);

        ImageUtils.loadImage(url, iv);
        view.setTag(url);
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

    private void fillData()
    {
        tvName.setText(orderBean.head);
        ImageUtils.loadImage(orderBean.imgurl, iv);
        tvPrice.setText(CoolPublicMethod.getMoney(orderBean.price));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.tv_action:
                String content = etContent.getText().toString();

                // Empty text is checked before length. Nine characters shows the ten-character
                // minimum toast, while 10 to 240 characters passes.
                if (TextUtils.isEmpty(content))
                {
                    Utils.showToast("请输入评论内容", Toast.LENGTH_SHORT);
                    break;
                }
                if (content.length() < 10)
                {
                    Utils.showToast("评论内容至少10字", Toast.LENGTH_SHORT);
                    break;
                }

                // Joins thumbnail URLs with commas between them: three thumbnails give "u1,u2,u3",
                // and none gives an empty string.
                StringBuilder builderPic = new StringBuilder();
                for (int i = 0; i < flPic.getChildCount(); i++) {
                    if (i != 0) builderPic.append(",");
                    builderPic.append(flPic.getChildAt(i).getTag());
                }

                // Every child of flrTags is cast to CheckBox, and each checked box's tag is
                // followed by a comma, so checking a and b gives "a,b,".
                StringBuilder builderTags = new StringBuilder();
                for (int i = 0; i < flrTags.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) flrTags.getChildAt(i);
                    if (cb.isChecked())
                        builderTags.append(cb.getTag() + ",");
                }

                // The text checks run first, so before the item details arrive the user still sees
                // validation toasts, but no dialog is shown and no request is sent.
                if (orderBean == null)
                {
                    break;
                }
                showProgressDialog();
                presenter.addComment(COMMIT, orderBean.goodsid, orderBean.id, content,
                        builderPic.toString(), (int) ratingBar.getRating(), builderTags.toString());
                SensorReportUtil.evaluateOrder(orderBean);
                break;

            case R.id.imb_camera:
                // Counts only thumbnails already added. With 8 present, the picker does not open.
                if (flPic.getChildCount() >= 8)
                {
                    Utils.showToast("最多上传8张图片哦", Toast.LENGTH_SHORT);
                    break;
                }
                showChooseAvatarDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private SingleChoiceDialog chooseAvatarDialog;

    /**
     * The dialog is created once and reused. Choice 0 opens the gallery for a single photo, and
     * any other choice opens the camera; both crop to a 1:1 ratio.
     */
    private void showChooseAvatarDialog() {
        if (chooseAvatarDialog == null) {
            chooseAvatarDialog = new SingleChoiceDialog(this, new OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    if (position == 0) {
                        PhotoPicker.builder().setPhotoCount(1).setPreviewEnabled(false).setCrop(true).setCropXY(1, 1).start(CommitOrderActivity.this);
                    } else {
                        PhotoPicker.builder().setOpenCamera(true).setCrop(true).setCropXY(1, 1)
                                .start(CommitOrderActivity.this);
                    }
                }
            });
            chooseAvatarDialog.setItems(new String[]{"从相册选择", "打开相机"});
        }
        chooseAvatarDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result with request code 101. The file path is read from the
        // "CAMEAR_PATH" extra and uploaded, and onResponse turns the returned URL into a
        // thumbnail.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String cameraPath = data.getStringExtra("CAMEAR_PATH");
            showProgressDialog();
            presenter.uploadImage(UPLOAD_IMAGE, new File(cameraPath));
        }
    }
}
