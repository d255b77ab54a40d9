/*
 * Builds its whole layout in code, with no XML. The layout is a rounded white card holding the
 * message, a 1-pixel separator and a row of two equally weighted buttons. Both buttons start with
 * a listener that only dismisses. The two-argument setters swap in the caller's listener instead,
 * so that listener must call dismiss() itself to close the dialog. Until setOnNegativeButton is
 * called, the negative button and its divider stay GONE and the positive button fills the row.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: a message and up to two buttons. A button without its own listener just
 * closes the dialog; a listener given with the button text replaces that, so the listener
 * dismisses the dialog itself. The negative button shows only once it is set. setTarget keeps
 * an object for the caller (e.g. the row the dialog asks about).
 */
public class MyAlertDialog extends android.app.Dialog {

    /**
     * All views are created once in the constructor; the setters only change their text, listeners
     * and visibility.
     */
    private final TextView tvMessage;
    private final TextView btnPositive;
    private final TextView btnNegative;
    private final View buttonDivider;
    /**
     * Opaque value kept for the caller and never read by the dialog itself.
     */
    private Object target;

    public MyAlertDialog(@NonNull Context context) {
        super(context);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Scale from dp to pixels. For example, density 3 gives an 8dp corner of 24px, 24dp
        // padding of 72px and 46dp buttons of 138px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // The rounded card only shows because the window background is made transparent further
        // down.
        root.setBackground(bg);

        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(0xFF333333);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (24 * density);
        tvMessage.setPadding(pad, pad, pad, pad);
        root.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // Height 1 is in pixels, not dp, so the separator stays one pixel thick at any density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (46 * density);
        btnNegative = makeButton(context, "取消", 0xFF666666);
        // Width 0 with weight 1 makes the visible buttons share the row equally; with the negative
        // button GONE, the positive one takes the full width.
        buttons.addView(btnNegative, new LinearLayout.LayoutParams(0, height, 1));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        btnPositive = makeButton(context, "确定", 0xFFE02E24);
        buttons.addView(btnPositive, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(buttons);
        // Hidden by default so a one-button dialog shows no empty half and no divider.
        btnNegative.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);

        setContentView(root);
        // Tapping outside the card cancels the dialog without calling either button's listener.
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window is 80% of the screen width; on a 1080px-wide screen that is 864px, and the
            // height wraps the content.
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Creates a button with a default label and colour. Its listener only dismisses, so a button
     * with no caller listener still closes the dialog.
     */
    private TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return button;
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }

    /**
     * Changes the label only and keeps the default dismiss listener.
     */
    public void setOnPositiveButton(String text) {
        btnPositive.setText(text);
    }

    /**
     * Replaces the dismiss listener. The dialog stays open after the tap unless the listener
     * dismisses it.
     */
    public void setOnPositiveButton(String text, View.OnClickListener listener) {
        btnPositive.setText(text);
        btnPositive.setOnClickListener(listener);
    }

    /**
     * Setting any text here also reveals the button and its divider; there is no setter to hide
     * them again.
     */
    public void setOnNegativeButton(String text) {
        btnNegative.setText(text);
        btnNegative.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    public void setOnNegativeButton(String text, View.OnClickListener listener) {
        // Reveals the button first, then replaces its dismiss listener with the caller's.
        setOnNegativeButton(text);
        btnNegative.setOnClickListener(listener);
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
