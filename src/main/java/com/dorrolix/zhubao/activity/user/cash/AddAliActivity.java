/*
 * Collects an Alipay holder name and an account typed twice, checks them on the device, then asks
 * CommissionPresenter to add the account under request code ADD_CARD. The reply comes back through
 * onResponse, which matches that code. On success it posts an ADD_ALI bus event and closes the
 * screen. Every validation failure goes through the same reusable alert dialog. onCreate must call
 * initViews before initData so the fields exist before the stored user and the presenter are set
 * up.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.greenrobot.eventbus.EventBus;

public class AddAliActivity extends BaseActivity {

    private EditText etPerson, etCard01, etCard02;
    private UserInfoVO userInfoVO;
    /**
     * Built on first use and reused, with only its message changing between validation failures.
     */
    private MyAlertDialog notEnoughMoneyDialog;
    private CommissionPresenter presenter;
    /**
     * Passed to addCard and compared in onResponse to tell this request's reply apart.
     */
    private final static int ADD_CARD = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ali);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("");
        etPerson = (EditText) findViewById(R.id.et_person);
        etCard01 = (EditText) findViewById(R.id.et_card_no);
        etCard02 = (EditText) findViewById(R.id.et_card_no_02);
    }

    @Override
    public void initData() {
        super.initData();
        // The stored "user" JSON is parsed once here; its id is what addCard sends for the
        // binding.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        presenter = new CommissionPresenter(this);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        if (what == ADD_CARD) {
            if (result.status) {
                // The progress dialog opened by btn_bind is dismissed on both the success and
                // failure branches.
                dismissProgressDialog();
                Utils.showToast("添加成功", Toast.LENGTH_SHORT);
                // The second argument is 0; subscribers receive the ADD_ALI event before this
                // screen finishes.
                EventBus.getDefault().post(new MyBusEvent(MyBusEvent.ADD_ALI, 0));
                finish();
            } else {
                dismissProgressDialog();
                Utils.showToast(result.message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Shows whatever validation message it is given, not only money messages.
     */
    private void showMoneyNotEnough(String message) {
        if (notEnoughMoneyDialog == null) {
            notEnoughMoneyDialog = new MyAlertDialog(getContext());
            notEnoughMoneyDialog.setOnPositiveButton("我知道了");
        }
        notEnoughMoneyDialog.setMessage(message);
        notEnoughMoneyDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The back button opens MyInviteBonusActivity before finishing, while imb_prev only
            // finishes.
            case R.id.imb_back:
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                finish();
                break;
            case R.id.imb_prev:
                finish();
                break;
            case R.id.imb_clear_card:
                etCard01.setText("");
                break;
            case R.id.imb_clear_card_02:
                etCard02.setText("");
                break;
            case R.id.btn_bind:
                String atPerson = etPerson.getText().toString();
                if (TextUtils.isEmpty(atPerson)) {
                    showMoneyNotEnough("请填写支付宝持有人姓名");
                    break;
                }
                // Spaces are stripped before measuring, so "abc de" becomes "abcde", length 5, and
                // passes.
                String aliPay1 = etCard01.getText().toString().replace(" ", "");
                // Accepts 5 to 25 characters inclusive, counted after spaces are removed.
                if (aliPay1.length() < 5 || aliPay1.length() > 25) {
                    showMoneyNotEnough("支付宝账号错误，请输入5~25个字符的账号");
                    break;
                }
                if(TextUtils.isEmpty(aliPay1)){
                    showMoneyNotEnough("支付宝账号错误，请输入5~25个字符的账号");
                    break;
                }
                String aliPay2 = etCard02.getText().toString().replace(" ", "");
                // A confirmation shorter than 5 characters gets the same mismatch message as a
                // differing one.
                if (aliPay2.length() < 5) {
                    showMoneyNotEnough("两次输入的账号不一致");
                    break;
                }
                // Both values have had their spaces removed, so "ab cde" and "abc de" match.
                if (!aliPay1.equals(aliPay2)) {
                    showMoneyNotEnough("两次输入的账号不一致");
                    break;
                }
                showProgressDialog();
                // Both entries are sent; they are equal by this point. "1" and the trailing "" are
                // passed as literals.
                presenter.addCard(ADD_CARD, "1", userInfoVO.getId(), atPerson, aliPay1, aliPay2, "");
                break;
        }
    }
}
