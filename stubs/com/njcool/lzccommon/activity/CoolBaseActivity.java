// Stand-in for com.njcool.lzccommon (the maker's common library, not served): base activity with a title bar.
package com.njcool.lzccommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.njcool.lzccommon.R;

public class CoolBaseActivity extends AppCompatActivity {

    /** Shows the layout under the library's title bar (layout cool_title_bar). */
    public void setContentLayout(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.cool_title_bar, root, true);
        root.addView(inflater.inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Any content holding the title bar (set here or included by a layout) gets its back button wired. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View left = findViewById(R.id.cool_top_left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeft(v);
                }
            });
        }
    }

    /** Called by the title bar's back button; subclasses decide what it does. */
    protected void onClickLeft(View v) {
    }

    public void setmTopTitle(String title) {
        TextView tv = findViewById(R.id.cool_top_title);
        if (tv != null) {
            tv.setText(title);
        }
        setTitle(title);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
