/*
 * Reuses the private chat screen as a window docked at the bottom. After the parent builds the
 * chat, it resizes the window, swaps the back button for a close icon on the right and darkens the
 * title bar.
 */
package com.dorrolix.zhubao.activity.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

public class PrivateChatDialogActivity extends PrivateChatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window height is 80% of the display height, so a 1920 px display gives 1536 px; the
        // width is the screen width less 20dp.
        double height = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        int width = Utils.getScreenWidth() - Utils.dip2px(20);// 设置dialog的宽度为屏幕宽度减去20dp

        getWindow().setWindowAnimations(R.style.dialog_anim_bottom);
        getWindow().setLayout(width, (int) (height * 0.8));
        getWindow().setGravity(Gravity.BOTTOM);
        ImageButton imageButton = (ImageButton) findViewById(R.id.imb_back);
        imageButton.setImageResource(R.drawable.icon_share_close);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        // The existing layout params are edited in place and set again, so the button moves to the
        // right edge of its bar.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        imageButton.setLayoutParams(params);
        findViewById(R.id.rl_actionbar).setBackgroundResource(R.drawable.shape_title_darker);
    }

    @Override
    public void finish() {
        // This exit animation replaces the default transition whenever the screen closes,
        // including when the parent finishes itself on a bus event.
        super.finish();
        overridePendingTransition(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out);
    }
}
