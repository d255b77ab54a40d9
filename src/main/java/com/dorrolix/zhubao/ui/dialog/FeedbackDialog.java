/*
 * Bottom sheet for sending feedback: the user picks one category from generated radio buttons and
 * types text. A valid submission goes to Callback.onCommit as the category label plus the text.
 * The constructor computes the width before initViews, since fillOptions sizes the buttons from
 * it. Empty text is rejected with a toast; otherwise the dialog reports, closes, clears the input
 * and shows a thank-you toast.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dialog.BaseDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.ui.view.FlowRadioGroup;
import com.dorrolix.zhubao.util.Utils;

/**
 * 意见反馈
 */
public class FeedbackDialog extends BaseDialog implements View.OnClickListener {
    private EditText etAdvice;
    private FlowRadioGroup flr;
    private TextView tvWarn;

    private Callback callback;
    /**
     * Screen width minus Utils.dip2px(20); set in the constructor and reused by fillOptions.
     */
    private int width;

    public FeedbackDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;

        setContentView(R.layout.dialog_feedback);

        gravity(Gravity.BOTTOM);
        animType(AnimInType.BOTTOM);
        width = Utils.getScreenWidth() - Utils.dip2px(20);
        layoutParams(new ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must run after width is set, because fillOptions derives each button's width from it.
        initViews();
    }

    private void initViews() {
        etAdvice = (EditText) findViewById(R.id.et_advice);
        flr = (FlowRadioGroup) findViewById(R.id.flr);
        tvWarn = (TextView) findViewById(R.id.tv_warn);

        findViewById(R.id.imb_close).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        fillOptions();

        String strWarn = tvWarn.getText().toString();
        SpannableString sp = new SpannableString(strWarn);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The first three characters of the label turn red and the rest #333333; the text needs at
        // least three characters, or setSpan throws.
        sp.setSpan(redSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(blackSpan, 3, strWarn.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvWarn.setText(sp);
    }

    private void fillOptions() {
        flr.removeAllViews();
        String[] options = new String[]{"投诉主播", "投诉客服", "建议", "鼓励", "其他"};
        // Each button gets a third of the width left after subtracting Utils.dip2px(70). For
        // example, with a width of 1020 and 210 px removed, (1020 - 210) / 3 = 270 px.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                (width - Utils.dip2px(70)) / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dip2px(6);
        for (String option : options) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTextColor(Utils.getColor(R.color.text_color_01));
            radioButton.setPadding(Utils.dip2px(4), 0, 0, 0);
            radioButton.setButtonDrawable(R.drawable.sel_cb_common);
            radioButton.setText(option);
            flr.addView(radioButton, params);
        }
        // Preselects the first option so that a category is already checked when the user commits.
        flr.check(flr.getChildAt(0).getId());
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_close:
                dismiss();
                break;
            case R.id.btn_commit:
                String content = etAdvice.getText().toString();
                // Empty text stops here; tracking is called before returning because the shared
                // call at the end is skipped.
                if (TextUtils.isEmpty(content)) {
                    Utils.showToast("请填写内容", Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                int checkedId = flr.getCheckedRadioButtonId();
                // The checked id leads back to the chosen button, whose label becomes the title.
                RadioButton rb = (RadioButton) flr.findViewById(checkedId);
                String title = rb.getText().toString();

                // callback has no null check, so the constructor must receive one.
                callback.onCommit(title, content);

                dismiss();
                // Clearing the input means reopening this instance starts blank; the selected
                // category is not reset.
                etAdvice.setText("");
                Utils.showToast("感谢您的反馈！", Toast.LENGTH_SHORT);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {
        void onCommit(String title, String advice);
    }
}
