/*
 * Builds a full-width popup offering three choices, one per row. Tapping a row passes the row's
 * text, its position 1 to 3 and the code "0" to the registered PopValueInterface. It then shows
 * only that row's check image and dismisses the popup. The visibility of the check images stays on
 * the same instance, so the last choice is still marked when the popup is shown again.
 */
package com.dorrolix.zhubao.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;

public class PopValue extends PopupWindow implements View.OnClickListener {
    private View view;
    private Context mContext;
    private RelativeLayout lin02;
    private RelativeLayout lin03;
    private RelativeLayout lin01;
    private ImageView lin02_image;
    private ImageView lin03_image;
    private ImageView lin01_image;
    private TextView lin01_text;
    private TextView lin02_text;
    private TextView lin03_text;
    /**
     * Receiver of the chosen row, and onClick calls it without a null check; setIntedface must
     * therefore be called before the user can tap a row.
     */
    private PopValueInterface mPopValueInterface;


    public void setIntedface(PopValueInterface mPopValueInterface){
        this.mPopValueInterface = mPopValueInterface;
    }
    public PopValue(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        // The three rows and their text and check images come from the pop_value layout, and the
        // class itself listens for clicks on the rows.
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_value, null);
        lin02 = (RelativeLayout) view.findViewById(R.id.lin02);
        lin03 = (RelativeLayout) view.findViewById(R.id.lin03);
        lin01 = (RelativeLayout) view.findViewById(R.id.lin01);

        lin01.setOnClickListener(this);
        lin02.setOnClickListener(this);
        lin03.setOnClickListener(this);
        lin01_text =  (TextView) view.findViewById(R.id.lin01_text);
        lin02_text =  (TextView) view.findViewById(R.id.lin02_text);
        lin03_text =  (TextView) view.findViewById(R.id.lin03_text);
        lin02_image = (ImageView) view.findViewById(R.id.lin02_image);
        lin03_image = (ImageView) view.findViewById(R.id.lin03_image);
        lin01_image = (ImageView) view.findViewById(R.id.lin01_image);
        // The window settings need the inflated view, so they are applied only after the lookups
        // above.
        setmPopWindow();
        setData();
    }
    private void setData() {

    }
    public void setmPopWindow() {
        // 设置布局
        this.setContentView(view);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可触摸
        this.setFocusable(true);
        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // Restores the Activity's window alpha to 1 whenever the popup closes, undoing dimming set
        // through setBackgroundAlpha.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //添加pop窗口关闭事件，主要是实现背景变化回归
                setBackgroundAlpha(1f);
            }
        });

    }

    // px和dp转换，防止在不同的手机上，PopupWindow的大小不一样。
    public int dp2px(float dpVale) {
        // Converts dp to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // i.e. 28.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpVale * scale + 0.5f);
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Requires mContext to be an Activity, since the cast throws ClassCastException otherwise.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch notifies the listener before updating the check images and closing the
        // popup, so the listener sees the row text as currently displayed.
        switch (v.getId()) {
            case R.id.lin01:
                mPopValueInterface.setTitle(lin01_text.getText().toString(),1,"0");
                lin02_image.setVisibility(View.GONE);
                lin03_image.setVisibility(View.GONE);
                lin01_image.setVisibility(View.VISIBLE);
                dismiss();
                break;
            case R.id.lin02:
                mPopValueInterface.setTitle(lin02_text.getText().toString(), 2,"0");
                lin02_image.setVisibility(View.VISIBLE);
                lin03_image.setVisibility(View.GONE);
                lin01_image.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.lin03:
                mPopValueInterface.setTitle(lin03_text.getText().toString(), 3,"0");
                lin03_image.setVisibility(View.VISIBLE);
                lin02_image.setVisibility(View.GONE);
                lin01_image.setVisibility(View.GONE);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface PopValueInterface{
        /**
         * Receives the chosen row's text and its 1-based position; the popup always passes "0" as
         * code.
         */
        public void setTitle(String title, int position,String code);

    }
}
