/*
 * Bottom sheet that lists the accounts held in WithdrawConst.aliBeans and reports the user's pick
 * through Callback. The constructor sets the layout, initViews places the sheet and wires the
 * close and rl_choose_other controls, and initData builds one tappable row per account. Tapping a
 * row dismisses the sheet and passes that row's MyCardListBean to onAccountChosen. Tapping
 * rl_choose_other dismisses it and calls onNewAccount.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.model.commission.MyCardListBean;
import com.dorrolix.zhubao.model.me.WithdrawConst;

import java.util.List;

/**
 * 选择支付宝账户
 */
public class ChooseAliDialog extends BaseDialog2 {
    private LinearLayout llAli;

    /**
     * May stay null; every use is null-checked, so without a callback a tap only dismisses the
     * sheet.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ChooseAliDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_choose_ali);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Anchored to the bottom at full screen width with wrap-content height, entering with the
        // RIGHT animation type.
        gravity(Gravity.BOTTOM);
        animType(AnimInType.RIGHT);
        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.rl_choose_other).setOnClickListener(this);

        llAli = (LinearLayout) findViewById(R.id.ll_ali);
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the static list once, at construction, so entries added to WithdrawConst.aliBeans
        // later do not appear here; a null list makes fillAccounts throw on size().
        fillAccounts(WithdrawConst.aliBeans);
    }

    private void fillAccounts(List<MyCardListBean> aliBeans) {
        // Clearing first means a repeated fill replaces the rows instead of appending to them.
        llAli.removeAllViews();
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2);
        // Each account adds two children, its row and a 2 px #F2F2F2 divider, so three accounts
        // give six children, with a divider after the last row as well.
        for (int i = 0; i < aliBeans.size(); i++) {
            MyCardListBean bean = aliBeans.get(i);
            View view = View.inflate(getContext(), R.layout.icon_choose_ali, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(bean.account);
            llAli.addView(view, wrapParams);

            View lineView = new View(getContext());
            lineView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            llAli.addView(lineView, lineParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The sheet is dismissed before onAccountChosen runs, and it receives the bean
                    // captured for this particular row.
                    dismiss();
                    if (callback != null) {
                        callback.onAccountChosen(bean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.rl_choose_other) {
            dismiss();
            if (callback != null) {
                callback.onNewAccount();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onAccountChosen(MyCardListBean aliBean);

        void onNewAccount();
    }
}
