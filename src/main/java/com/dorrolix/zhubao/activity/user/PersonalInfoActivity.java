/*
 * Shows the signed-in user's profile and lets the user edit avatar, nickname, gender, birthday,
 * area and grade title. requestData fetches the profile and the grade-title list; onResponse turns
 * each answer into UI state, and the answer to the profile request fills the shared UserBean bean.
 * Every edit changes one field of bean, updates its view, then sends the whole bean with
 * updateUserInfo; if that update fails, everything is fetched again. Edit handlers return early
 * while bean is still null, so edits only take effect after the profile has loaded. The server
 * flags allowEditPetname and allowEdit decide whether the nickname and grade-title edits are open.
 */
package com.dorrolix.zhubao.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.njcool.lzccommon.photo.com.PhotoPicker;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.njcool.lzccommon.view.pickerview.pickerview.builder.OptionsPickerBuilder;
import com.njcool.lzccommon.view.pickerview.pickerview.builder.TimePickerBuilder;
import com.njcool.lzccommon.view.pickerview.pickerview.listener.OnOptionsSelectListener;
import com.njcool.lzccommon.view.pickerview.pickerview.listener.OnTimeSelectListener;
import com.njcool.lzccommon.view.pickerview.pickerview.view.OptionsPickerView;
import com.njcool.lzccommon.view.pickerview.pickerview.view.TimePickerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.model.vo.ProvinceVO;
import com.dorrolix.zhubao.presenter.PersonalInfoPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.dialog.OnItemClickListener;
import com.dorrolix.zhubao.ui.dialog.SingleChoiceDialog;
import com.dorrolix.zhubao.ui.dialog.WheelViewDialog;
import com.dorrolix.zhubao.util.ActivityBoxUtils;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class PersonalInfoActivity extends BaseActivity implements OnTimeSelectListener, OnOptionsSelectListener {

    //获取省市区
    private List<ProvinceVO> provinceVOS;
    private ImageView ivAvatar;

    private CoolSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built when the activity object is created, so it exists before onCreate calls anything that
     * uses it.
     */
    private PersonalInfoPresenter presenter = new PersonalInfoPresenter(this);

    /**
     * Result code for InputTextActivity in startActivityForResult; this is a different number
     * space from the presenter request IDs below.
     */
    private static final int REQUEST_CHANGE_NICKNAME = 0x2712;

    /**
     * Presenter request IDs, matched against requestID in onResponse.
     */
    private static final int GET_PERSONAL_INFO = 0x00;

    private static final int UPLOAD_IMAGE = 0x01;

    private static final int UPDATE_USER_INFO = 0x02;

    private static final int GET_GRADE_LIST = 0x03;

    private SingleChoiceDialog chooseGenderDialog, chooseAvatarDialog;

    /**
     * Turns a picked date into the text that is both shown and sent, for example "1990-05-01".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private TextView tvName, tvGender, tvBirthday, tvArea, tvMobile, tvLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvGender = findViewById(R.id.tv_gender);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvArea = findViewById(R.id.tv_area);
        tvMobile = findViewById(R.id.tv_mobile);
        tvLevel = findViewById(R.id.tv_level);

        // Pull-to-refresh is set up by the base class; requestData turns its spinner on, and the
        // profile answer turns it off.
        swipeRefreshLayout = initSwipeRefreshLayout();
    }


    @Override
    public void initData() {
        super.initData();
        setMyTitle("个人信息");
    }

    @Override
    public void requestData() {
        super.requestData();
        // Two requests go out together; their answers can arrive in either order, and each case in
        // onResponse handles its own answer.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getPersonalInfo(GET_PERSONAL_INFO);
        presenter.getGradeList(GET_GRADE_LIST);
    }

    private UserBean bean;

    /**
     * Needs bean to be non-null; it is called only right after bean is set from a successful
     * profile answer.
     */
    private void fillData() {
        ImageUtils.loadImage(bean.imgurl, ivAvatar);
        tvName.setText(bean.petname);
        tvGender.setText(bean.sex);
        tvBirthday.setText(bean.birthday);
        tvArea.setText(bean.site);
        tvMobile.setText(bean.phone);
        tvLevel.setText(bean.gradeTitle);
    }

    private WheelViewDialog gradeDialog;
    private MyAlertDialog gradeAlertDialog;

    @Override
    public void onResponse(int requestID, HttpResult result) {
        super.onResponse(requestID, result);
        switch (requestID) {
            case GET_PERSONAL_INFO:
                // The spinner stops whether or not the request succeeded.
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    bean = UserBean.getBean(result.object.optJSONObject("user"));
                    fillData();
                    // optBoolean gives false when the key is absent, which locks nickname editing.
                    isNameEditable = result.object.optBoolean("allowEditPetname");
                }
                break;

            case UPLOAD_IMAGE:
                // Closes the progress dialog opened in onActivityResult before the upload.
                dismissProgressDialog();
                // The new image URL is written into bean and saved with the other profile fields,
                // so a profile must already be loaded.
                if (result.status && bean != null) {
                    String headerImageUrl = result.object.optString("url");
                    ImageUtils.loadImage(headerImageUrl, ivAvatar);
                    bean.imgurl = headerImageUrl;
                    presenter.updateUserInfo(UPDATE_USER_INFO, bean);
                }
                break;

            case UPDATE_USER_INFO:
                if (result.status) {

                } else {
                    // On failure the profile is fetched again, so the edit already shown is
                    // replaced by the server's values.
                    requestData();
                }
                break;

            case GET_GRADE_LIST:
                if (result.status) {
                    // Server flag for whether the grade title can be changed now; the level row
                    // checks it.
                    allowEdit = result.object.optBoolean("allowEdit");
                    final List<String> levels = new ArrayList<>();
                    final JSONArray gradeArray = result.object.optJSONArray("gradeTitles");
                    // Each successful answer builds a new wheel dialog; if the list is empty, the
                    // level row is hidden.
                    if (gradeArray.length() > 0) {
                        for (int i = 0; i < gradeArray.length(); i++) {
                            levels.add(gradeArray.optJSONObject(i).optString("name"));
                        }
                        gradeDialog = new WheelViewDialog(this, new OnItemClickListener() {
                            @Override
                            public void onItemSelected(int position, String name) {
                                if (bean == null) return;
                                // The wheel position indexes the same gradeTitles array, so
                                // picking position 1 sends the id of gradeTitles[1] along with the
                                // name shown.
                                showGradeAlertDialog(name, gradeArray.optJSONObject(position).optString("id"));
                            }
                        });
                        gradeDialog.setItems(levels);
                        findViewById(R.id.ll_level).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_level).setVisibility(View.GONE);
                    }
                }
                break;
        }

    }


    /**
     * A new confirm dialog is built on each call; the change is applied only when the user
     * confirms.
     */
    private void showGradeAlertDialog(final String name, final String id) {
        gradeAlertDialog = null;
        gradeAlertDialog = new MyAlertDialog(this);
        gradeAlertDialog.setMessage("头衔三天内只能修改一次哦，确定要修改吗？");
        gradeAlertDialog.setOnPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                gradeAlertDialog.dismiss();
                if (gradeDialog != null)
                    gradeDialog.dismiss();
                // Locks further grade edits on this screen at once; the next grade-list answer
                // sets the flag again from the server.
                allowEdit = false;
                tvLevel.setText(name);
                bean.gradeTitleId = id;
                presenter.updateUserInfo(UPDATE_USER_INFO, bean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gradeAlertDialog.setOnNegativeButton("取消");
        gradeAlertDialog.show();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_nickname:

                // Starts the text editor with a length of 7; the new name comes back in
                // onActivityResult.
                if (isNameEditable) {
                    startActivityForResult(new Intent(this, InputTextActivity.class)
                            .putExtra("title", "编辑昵称")
                            .putExtra("length", 7), REQUEST_CHANGE_NICKNAME);
                } else {
                    Utils.showToast("昵称半年内只能修改一次哦", Toast.LENGTH_SHORT);
                }

                break;

            case R.id.ll_gender:
                if (chooseGenderDialog == null) {
                    // Built once; the picked label "男" or "女" is stored as the sex text as is.
                    chooseGenderDialog = new SingleChoiceDialog(this, new OnItemClickListener() {
                        @Override
                        public void onItemSelected(int position, String name) {
                            if (bean == null) return;
                            tvGender.setText(name);
                            bean.sex = name;
                            presenter.updateUserInfo(UPDATE_USER_INFO, bean);
                            // The same trigger runs after a birthday pick when gender is already
                            // filled, so it fires as soon as both fields have values.
                            if (!TextUtils.isEmpty(tvBirthday.getText().toString())) {
                                ActivityBoxUtils.trigger(PersonalInfoActivity.this, "12cded4f1d");
                            }
                        }
                    });
                    chooseGenderDialog.setItems(new String[]{"男", "女"});
                }
                chooseGenderDialog.show();
                break;

            case R.id.ll_birthday:
                if (timePickerView == null) {
                    // The flags enable only year, month and day, so the picker offers no time of
                    // day; onTimeSelect receives the result.
                    timePickerView = new TimePickerBuilder(PersonalInfoActivity.this, PersonalInfoActivity.this)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isDialog(true).build();
                    timeSelectDialog = timePickerView.getDialog();
                    if (timeSelectDialog != null) {
                        // Stretches the picker to full width and docks it at the bottom of the
                        // screen.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        timePickerView.getDialogContainerLayout().setLayoutParams(params);
                        Window dialogWindow = timeSelectDialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                        }
                    }
                }
                timePickerView.show();
                break;


            case R.id.ll_level:

                // This early return skips the tracking call at the end of onClick, so the click is
                // reported here.
                if (!allowEdit) {
                    Utils.showToast("头衔三天内只能修改一次哦", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // gradeDialog exists only after a grade list with at least one entry has arrived,
                // so this click does nothing before then.
                if (gradeDialog != null) {
                    gradeDialog.show();
                }

                break;

            case R.id.ll_avatar:
                showChooseAvatarDialog();
                break;

            case R.id.ll_area:
                // Province data is loaded and flattened once, before the picker is built, because
                // the picker takes the three lists when it is created.
                if (provinceVOS == null) {
                    provinceVOS = getProvince();
                    initArea();
                }
                if (areaPicker == null) {
                    areaPicker = new OptionsPickerBuilder(PersonalInfoActivity.this, PersonalInfoActivity.this)
                            .setTitleText("城市选择")
                            .setDividerColor(Color.GRAY)
                            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                            .setContentTextSize(18)
                            .build();

                    // The picker shares the three lists built by initArea; onOptionsSelect reads
                    // indexes back out of the same lists.
                    areaPicker.setPicker(options1Items, options2Items, options3Items);
                }
                areaPicker.show();
                break;
            case R.id.ll_mobile:
                startActivity(ChangePhoneActivity.class);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Starts as true and is then set from the server's allowEditPetname; a successful rename sets
     * it to false locally.
     */
    private boolean isNameEditable = true;

    /**
     * Stays false until a grade-list answer arrives, so the level row shows the toast until then.
     */
    private boolean allowEdit = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is non-null in both cases below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHANGE_NICKNAME:
                    if (bean == null) break;
                    String content = data.getStringExtra("content");
                    // Removes all whitespace, including spaces inside the name, so " Ab c "
                    // becomes "Abc".
                    content = content.replaceAll("\\s", "");
                    tvName.setText(content);
                    bean.petname = content;
                    presenter.updateUserInfo(UPDATE_USER_INFO, bean);
                    isNameEditable = false;
                    break;

                // photo picker result
                case 101:
                    // The picked or captured image path comes back under the extra key
                    // "CAMEAR_PATH".
                    String imagePath = data.getStringExtra("CAMEAR_PATH");
                    showProgressDialog();
                    presenter.uploadImage(UPLOAD_IMAGE, new File(imagePath));
                    break;
            }
        }
    }

    private void showChooseAvatarDialog() {
        if (chooseAvatarDialog == null) {
            chooseAvatarDialog = new SingleChoiceDialog(this, new OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String s) {
                    // Position 0 is the album choice and any other position is the camera,
                    // matching the item order set below; both crop to a 1:1 square.
                    if (position == 0) {
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setPreviewEnabled(false)
                                .setCrop(true)
                                .setCropXY(1, 1)
                                .start(PersonalInfoActivity.this);
                    } else {
                        PhotoPicker.builder()
                                .setOpenCamera(true)
                                .setCrop(true)
                                .setCropXY(1, 1)
                                .start(PersonalInfoActivity.this);
                    }
                }
            });
            chooseAvatarDialog.setItems(new String[]{"从相册选择", "打开相机"});
        }
        chooseAvatarDialog.show();
    }


    @Override
    public void onTimeSelect(Date date, View v) {
        if (bean == null) return;
        String bir = sdf.format(date);
        // Only a date that passes checkBirthDay is shown and saved; otherwise a toast says a
        // future date can't be chosen and nothing changes.
        if (CoolPublicMethod.checkBirthDay(bir)) {
            tvBirthday.setText(bir);
            bean.birthday = bir;
            presenter.updateUserInfo(UPDATE_USER_INFO, bean);
            if (!TextUtils.isEmpty(tvGender.getText().toString())) {
                ActivityBoxUtils.trigger(PersonalInfoActivity.this, "12cded4f1d");
            }
        } else {
            CoolPublicMethod.Toast(PersonalInfoActivity.this, "不能选择未来时间哦~");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every dialog this screen may have created, the area picker's included.
        releaseDialog(timeSelectDialog);
        releaseDialog(chooseGenderDialog);
        releaseDialog(chooseAvatarDialog);
        releaseDialog(gradeDialog);
        releaseDialog(gradeAlertDialog);
        // The area picker is created only when the area row is clicked, so it is checked for null
        // first.
        if (areaPicker != null) releaseDialog(areaPicker.getDialog());
    }

    private OptionsPickerView areaPicker;

    private TimePickerView timePickerView;

    private Dialog timeSelectDialog;

    /**
     * Province names; the other two lists below are indexed in parallel with this one.
     */
    private ArrayList<String> options1Items;

    /**
     * Entry i holds the city names of province i.
     */
    private ArrayList<ArrayList<String>> options2Items;

    /**
     * Entry [i][j] holds the district names of city j in province i.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;

    /**
     * Builds fresh lists each time it runs, walking province, then city, then district in order,
     * so picker indexes line up with positions in provinceVOS.
     */
    private void initArea() {

        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();

        //选项1
        for (int i = 0; i < provinceVOS.size(); i++) {
            options1Items.add(provinceVOS.get(i).getName());

            //选项2
            ArrayList<String> options2Items_01 = new ArrayList<>();

            //选项3
            ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();

            for (int j = 0; j < provinceVOS.get(i).getCity().size(); j++) {
                options2Items_01.add(provinceVOS.get(i).getCity().get(j).getName());
                ArrayList<String> options3Items_01_01 = new ArrayList<>();
                for (int a = 0; a < provinceVOS.get(i).getCity().get(j).getArea().size(); a ++) {
                    options3Items_01_01.add(provinceVOS.get(i).getCity().get(j).getArea().get(a));
                }
                options3Items_01.add(options3Items_01_01);
            }

            options2Items.add(options2Items_01);

            options3Items.add(options3Items_01);
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        if (bean == null) return;
        // The three picked indexes look up names in the parallel lists and are joined with single
        // spaces; for indexes (2, 0, 3) the text is province 2, then city 0 of that province, then
        // district 3 of that city.
        String tx = options1Items.get(options1)
                + " " + options2Items.get(options1).get(options2)
                + " " + options3Items.get(options1).get(options2).get(options3);
        tvArea.setText(tx);
        bean.site = tx;
        presenter.updateUserInfo(UPDATE_USER_INFO, bean);
    }
}
