/*
 * Holds a container whose content is switched between the Ali account list and the bank card list.
 * Each show call replaces whatever is in R.id.container with a fresh fragment, so the previous
 * list's state is not kept.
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

public class ChooseAliOrBankFragment extends BaseFragment {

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

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * commit schedules the swap rather than running it at once. Calling this again builds another
     * new ChooseAliAccountFragment, which fetches its list again in onResume.
     */
    public void showAliFragment(){
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, new ChooseAliAccountFragment())
                .commit();
    }

    /**
     * Same as showAliFragment, but it puts a new ChooseBankAccountFragment into the container.
     */
    public void showBankFragment(){
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, new ChooseBankAccountFragment())
                .commit();
    }
}
