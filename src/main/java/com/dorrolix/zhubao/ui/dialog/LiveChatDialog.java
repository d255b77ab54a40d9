/*
 * Shows a chat input box anchored at the bottom of the screen. Pressing the keyboard's send action
 * with non-empty text dismisses the dialog, hides the soft keyboard, clears the field and passes
 * the text to the Callback. Empty text shows a toast and leaves the dialog open. setContent fills
 * in text, puts the cursor at the end and shows the dialog.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dialog.BaseDialog;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

public class LiveChatDialog extends BaseDialog {

    private EditText et;
    private Callback callback;

    public LiveChatDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.LiveChatDialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_live_chat);
        this.callback = callback;
        // Full width, with a height that wraps the input.
        layoutParams(new ViewGroup.LayoutParams(-1, -2));
        gravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        et = (EditText) findViewById(R.id.et);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                // Every editor action returns true, so all actions are consumed, but only
                // IME_ACTION_SEND sends.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                }
                return true;
            }
        });
    }

    private void send() {
        String desc = et.getText().toString();
        // Only "" counts as empty. Text of just spaces, such as " ", is sent.
        if (TextUtils.isEmpty(desc)) {
            Utils.showToast("发送内容为空", Toast.LENGTH_SHORT);
        } else {
            dismiss();
            Utils.hiddenSoftBorad(getContext());
            // The field is cleared before the callback, which receives the value captured in desc
            // earlier.
            et.setText("");
            callback.onSend(desc);
        }
    }

    public void setContent(String content) {
        // A trailing space is appended and the cursor moved to the end. For example, "Tom" becomes
        // "Tom " with the cursor at 4.
        et.setText(content + " ");
        et.setSelection(et.getText().toString().length());
        show();
    }

    public interface Callback {
        void onSend(String desc);
    }
}
