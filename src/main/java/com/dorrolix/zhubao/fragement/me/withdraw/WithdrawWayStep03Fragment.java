/*
 * Hosts the account list for one payout type and forwards the picked account to its owner. setType
 * swaps a child list fragment into the container, the Alipay list for 0 and the bank-card list for
 * 1, and wraps its choice so it reaches Callback.onAliAccountChosen or onBankAccountChosen. Any
 * other type value leaves the container unchanged.
 */
package com.dorrolix.zhubao.fragement.me.withdraw;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.commission.MyCardListBean;

public class WithdrawWayStep03Fragment extends BaseFragment {
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_bank_or_ali_list);
            initViews();
            initData();
        }
        return getRootView();
    }

    /**
     * Each call replaces whatever list is in R.id.container of this fragment's layout, so a second
     * call switches lists rather than stacking them.
     */
    public void setType(int type) {
        switch (type) {
            case 0: {//alipay
                AliListFragment aliListFragment = new AliListFragment();
                aliListFragment.setCallback(new AliListFragment.Callback() {
                    @Override
                    public void onAccountChosen(MyCardListBean bean) {
                        // The callback field is read when an account is chosen, not when the list
                        // is made, so setCallback may run after setType; if it is still null the
                        // choice is dropped.
                        if (callback != null) {
                            callback.onAliAccountChosen(bean);
                        }
                    }
                });
                getChildFragmentManager().beginTransaction().replace(R.id.container, aliListFragment).commit();
                break;
            }
            case 1: {//bank
                BankcardListFragment fragment = new BankcardListFragment();
                fragment.setCallback(new BankcardListFragment.Callback() {
                    @Override
                    public void onAccountChosen(MyCardListBean bean) {
                        if (callback != null) {
                            callback.onBankAccountChosen(bean);
                        }
                    }
                });
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                break;
            }
        }
    }

    public interface Callback {
        void onAliAccountChosen(MyCardListBean bean);

        void onBankAccountChosen(MyCardListBean bean);
    }
}
