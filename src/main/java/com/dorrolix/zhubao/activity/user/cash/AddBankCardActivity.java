/*
 * Adds a bank card in two ViewPager pages: ChooseBankFragment at index 0 and AddBankFragment at
 * index 1. The public chooseBank and fillInDetail methods switch between these pages by index.
 * fillInDetail first hands the chosen bank code to the second page. initViews must run before
 * initData because the adapter is set on the pager found there.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.user.MyInviteBonusActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.me.withdraw.AddBankFragment;
import com.dorrolix.zhubao.fragement.me.withdraw.ChooseBankFragment;

import java.util.ArrayList;
import java.util.List;

public class AddBankCardActivity extends BaseActivity {

    /**
     * Kept as fields so fillInDetail can reach the second page directly.
     */
    private ChooseBankFragment chooseBankFragment;
    private AddBankFragment addBankFragment;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("添加银行卡");
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        super.initData();
        chooseBankFragment = new ChooseBankFragment();
        addBankFragment = new AddBankFragment();
        // List order fixes the page indexes used by chooseBank (0) and fillInDetail (1), and it
        // lines up with the titles array.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(chooseBankFragment);
        fragments.add(addBankFragment);
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"选择支行", "填写信息"}));
    }

    /**
     * 选择银行
     */
    public void chooseBank(){
        viewPager.setCurrentItem(0);
    }

    /**
     * 填写信息
     */
    public void fillInDetail(String cardCode){
        // The code is set before the page switch, so page 1 already holds the chosen bank when it
        // appears.
        addBankFragment.setBank(cardCode);
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imb_back:
                startActivity(new Intent(getContext(), MyInviteBonusActivity.class));
                finish();
                break;
            case R.id.imb_prev:
                finish();
                break;
        }
    }
}
