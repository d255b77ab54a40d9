/*
 * Centered dialog that shows an amount and collects a payment password for a Callback. When the
 * input view reports a complete entry, the dialog closes, clears the field and passes the text on.
 * onStart schedules the keyboard to open shortly after the dialog starts.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.njcool.lzccommon.view.vertifycode.CoolVerificationAction;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.ui.view.MyPayPasswordView;
import com.dorrolix.zhubao.util.Utils;

public class PasswordDialog extends BaseDialog2 {

    private MyPayPasswordView passwordView;

    /**
     * Amount shown until setMoney is called; the view is already bound after the constructor, so
     * setMoney updates it directly.
     */
    private String money = "0.00";
    private TextView tv_money;

    private TextView title, title_play;
    private View line;

    private Callback callback;

    public PasswordDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_password);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        passwordView = (MyPayPasswordView) findViewById(R.id.pwd);
        tv_money = (TextView) findViewById(R.id.tv_money);

        title = (TextView) findViewById(R.id.title);
        title_play = (TextView) findViewById(R.id.title_play);
        line = findViewById(R.id.line);

        tv_money.setText(String.valueOf(money));
        gravity(Gravity.CENTER);
        animType(BaseDialog.AnimInType.CENTER);

        // Width is screen width minus 50dp on each show setup; -2 is WRAP_CONTENT height.
        int w = Utils.getScreenWidth() - Utils.dip2px(50);
        layoutParams(new ViewGroup.LayoutParams(w, -2));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setMoney(String money) {
        this.money = money;
        if (tv_money != null) {
            tv_money.setText(money);
        }
    }

    public void setTitle(String text) {
        // Returns early if the views are not bound yet. Otherwise it switches to an identity-check
        // layout: the amount, divider and secondary title are hidden and the title gets a fixed
        // prompt.
        if (title == null || title_play == null) {
            return;
        }
        tv_money.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        title.setText("请输入支付密码，以验证身份");
        title_play.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        passwordView.setOnVerificationCodeChangedListener(new CoolVerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int beforeCount, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // The dialog closes and the field is cleared before the callback runs, so the next
                // time it opens it starts empty even if the callback shows the dialog again.
                dismiss();
                passwordView.setText("");
                if (callback != null) {
                    callback.onComplete(s.toString());
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Waits 300 ms after onStart before asking for the soft keyboard on the password view.
        passwordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.showKeyBoard(getContext());
                passwordView.setFocusable(true);
            }
        }, 300);

    }

    public interface Callback {
        void onComplete(String password);
    }
}
