/*
 * Bottom sheet that lists the bank cards in WithdrawConst.bankBeans and reports the pick through
 * Callback. Each row shows the bank name and the card's last four characters. initViews places the
 * sheet and wires imb_close and rl_choose_other, and initData builds the rows from the static
 * list. A row tap dismisses the sheet and calls onBankChosen with that row's bean. rl_choose_other
 * dismisses it and calls onNewBank.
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
 * 选择银行卡
 */
public class ChooseBankDialog extends BaseDialog2 {
    private LinearLayout llBanks;

    /**
     * Optional; every call is null-checked, so without a callback a tap only dismisses the sheet.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ChooseBankDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_choose_bank);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        gravity(Gravity.BOTTOM);
        animType(AnimInType.RIGHT);
        layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        llBanks = (LinearLayout) findViewById(R.id.ll_banks);

        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.rl_choose_other).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the static list once, at construction, and needs it to be non-null; later changes
        // to WithdrawConst.bankBeans are not shown.
        fillBanks(WithdrawConst.bankBeans);
    }

    private void fillBanks(List<MyCardListBean> bankBeans) {
        llBanks.removeAllViews();
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2);
        // Each card adds its row and a 2 px #F2F2F2 divider, so n cards give 2n children.
        for (int i = 0; i < bankBeans.size(); i++) {
            MyCardListBean bean = bankBeans.get(i);
            View view = View.inflate(getContext(), R.layout.item_choose_bank, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_bank_name);
            TextView tvNo = (TextView) view.findViewById(R.id.tv_bank_no);
            tvName.setText(bean.bankName);
            // Spaces are stripped before the suffix is taken. For example, "6222 0000 1234 5678"
            // becomes "6222000012345678" and the label reads "尾号 5678 储蓄卡". The account must hold
            // at least four characters after stripping, or substring throws.
            String no = bean.account.replace(" ", "");
            tvNo.setText(String.format("尾号 %s 储蓄卡", no.substring(no.length() - 4)));
            llBanks.addView(view, wrapParams);

            View lineView = new View(getContext());
            lineView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            llBanks.addView(lineView, lineParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The sheet dismisses first, then this row's captured bean goes to
                    // onBankChosen.
                    dismiss();
                    if (callback != null) {
                        callback.onBankChosen(bean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // super.onClick dismisses on imb_close, so only rl_choose_other is handled here.
        super.onClick(v);

        if (v.getId() == R.id.rl_choose_other) {
            dismiss();
            if (callback != null) {
                callback.onNewBank();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onBankChosen(MyCardListBean bankBean);

        void onNewBank();
    }
}
