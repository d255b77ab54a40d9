/*
 * Generic one-field editor for user profile text. The caller passes a "title" and a "length"
 * limit; typing beyond the limit is cut back at once, and the confirm action returns the text
 * under "content" with RESULT_OK. The title also selects the checks: empty input is always
 * rejected, the email title requires an email format, and the nickname title asks for confirmation
 * in a dialog before returning.
 */
package com.dorrolix.zhubao.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.njcool.lzccommon.utils.CoolRegexUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;

public class InputTextActivity extends BaseActivity {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    /**
     * Used both as the page title and as the key for the email and nickname checks, so callers
     * must pass exactly those strings for the checks to apply.
     */
    private String title = "";
    /**
     * Defaults to 0 when the "length" extra is missing, and then any typed character is cut back
     * to an empty field.
     */
    private int maxLen = 0;
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();

        title = getIntent().getStringExtra("title");
        maxLen = getIntent().getIntExtra("length",0);
        setMyTitle(title);
        initAction("确定");
        tvInfo.setText("最多输入" + maxLen + "位字符");

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = etInput.getText();
                // With maxLen 5, pasting to 8 characters with the cursor at 8 keeps the first 5
                // and clamps the cursor to 5, while a cursor at 3 stays at 3. The setText call
                // fires this watcher again, but the length now equals maxLen, so nothing more is
                // cut.
                if (editable.length() > maxLen) {
                    //获取光标所在的位置
                    int selEndIndex = Selection.getSelectionEnd(editable);

                    String str = editable.toString();
                    str = str.substring(0, maxLen);
                    etInput.setText(str);
                    editable = etInput.getText();
                    //保持光标的位置不变
                    Selection.setSelection(editable,
                            selEndIndex > editable.length() ? editable.length() : selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action:
                //为空校验
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    CoolPublicMethod.Toast(this, "未输入任何内容");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                //邮箱校验
                if ("编辑邮箱".equals(title) && (!CoolRegexUtil.isEmail(etInput.getText().toString()))) {
                    CoolPublicMethod.Toast(this, "邮箱格式不正确，请检查");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                //昵称校验
                if("编辑昵称".equals(title)){
                    showAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Reached only for titles other than the nickname one whose input passed the
                // checks above.
                Intent data = new Intent();
                data.putExtra("content", etInput.getText().toString());
                setResult(RESULT_OK, data);
                finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showAlertDialog() {
        // Built once and reused on later confirms, so its buttons read the field's text at click
        // time.
        if (null == alertDialog) {
            alertDialog = new MyAlertDialog(this);
            alertDialog.setMessage("昵称半年内只能修改一次，确定要修改吗？");
            alertDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("content", etInput.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Cancel closes the screen without calling setResult, so the caller receives
            // RESULT_CANCELED and no "content".
            alertDialog.setOnNegativeButton("取消", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        alertDialog.show();
    }
}
