/*
 * Reuses the Alipay list layout but places BankcardListFragment in R.id.container and sets the
 * title. The fragment does the list work.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.os.Bundle;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.fragement.me.withdraw.BankcardListFragment;

public class BankCardListActivity extends BaseActivity {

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
        // The container id comes from the shared activity_ali_list layout set in onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new BankcardListFragment())
                .commit();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("我的银行卡");
    }
}
