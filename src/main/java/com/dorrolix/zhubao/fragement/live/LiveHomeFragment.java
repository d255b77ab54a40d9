/*
 * Hosts one of two live-list fragments in id_content and remembers the choice in local storage
 * under SWITCH_INDEX. A value of "0" means LiveFragment and any other value means LiveFragmentTwo.
 * Both children are created once in initViews. initData wires each child's Callback to store the
 * other index and replace the content with the other fragment.
 */
package com.dorrolix.zhubao.fragement.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;

public class LiveHomeFragment extends BaseFragment {


    private LiveFragment liveFragment;
    private LiveFragmentTwo liveFragmentTwo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once, so the children and their callbacks are not recreated when the view is
        // requested again.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_live_home);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        liveFragment = new LiveFragment();
        liveFragmentTwo = new LiveFragmentTwo();
        // Runs before initData sets the callbacks, but both are set on the same instances before
        // any switch button can be tapped.
        setDefaultFragment();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        super.initData();
        liveFragment.setCallback(new LiveFragment.Callback() {
            @Override
            public void onComplete() {
                // The index is saved before the swap, so the next creation opens on the fragment
                // shown now.
                CoolSPUtil.insertDataToLoacl(getActivity(), "SWITCH_INDEX", "1");
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.id_content, liveFragmentTwo);
                fragmentTransaction.commit();
            }
        });

        liveFragmentTwo.setCallback(new LiveFragmentTwo.Callback() {
            @Override
            public void onComplete() {
                CoolSPUtil.insertDataToLoacl(getActivity(), "SWITCH_INDEX", "0");
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.id_content, liveFragment);
                fragmentTransaction.commit();
            }
        });
    }

    private void setDefaultFragment() {
        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();

        // With nothing saved, the default "0" shows LiveFragment; any other stored value shows
        // LiveFragmentTwo.
        if (CoolSPUtil.getDataFromLoacl(getActivity(), "SWITCH_INDEX", "0").equals("0")) {
            transaction.replace(R.id.id_content, liveFragment);
        } else {
            transaction.replace(R.id.id_content, liveFragmentTwo);
        }
        transaction.commit();
    }

}
