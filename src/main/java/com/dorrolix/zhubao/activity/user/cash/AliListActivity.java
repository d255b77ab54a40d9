/*
 * Hosts AliListFragment in the R.id.container of its layout and sets the screen title. All list
 * behaviour lives in that fragment.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.os.Bundle;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.fragement.me.withdraw.AliListFragment;

public class AliListActivity extends BaseActivity {

    public static final int MODE_MODIFY = 0;
    public static final int MODE_WITHDRAW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_list);
        initViews();
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // replace swaps in a new AliListFragment each time initData runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new AliListFragment())
                .commit();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("我的账号");
    }
}
