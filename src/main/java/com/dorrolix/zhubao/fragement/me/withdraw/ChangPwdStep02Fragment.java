/*
 * Hosts one step of the password flow inside R.id.container, chosen by setType: 0 swaps in
 * SetPwdStep01Fragment and 1 swaps in an InputPwdFragment with setTop(false). Whichever child is
 * shown, its completion is passed straight on to this fragment's own Callback. Because setType
 * commits a fragment transaction, it needs this fragment attached with its view created.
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

public class ChangPwdStep02Fragment extends BaseFragment{
    /**
     * When null, a child's completion is silently dropped.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == getRootView()) {
            setRootView(R.layout.fragment_bank_or_ali_list);
            initViews();
            initData();
        }
        return getRootView();
    }

    public void setType(int type) {
        // Values other than 0 and 1 leave the container unchanged.
        switch (type) {
            case 0:
                showMobileVerify(true);
                break;
            case 1:
                showPwdVerify();
                break;
        }
    }

    private void showMobileVerify(Boolean type) {
        SetPwdStep01Fragment fragment = new SetPwdStep01Fragment();
        // callback is read when the child completes, not when it is created, so a callback set
        // after setType still receives the event.
        fragment.setCallback(new SetPwdStep01Fragment.Callback() {
            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
        // replace removes any child already in the container, so calling setType again leaves only
        // the newest step.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }




    private void showPwdVerify() {
        InputPwdFragment fragment= new InputPwdFragment();
        fragment.setTop(false);
        // InputPwdFragment takes the SetPwdStep01Fragment.Callback type, so both children report
        // completion the same way.
        fragment.setCallback(new SetPwdStep01Fragment.Callback() {
            @Override
            public void onComplete() {
                if (callback!= null) callback.onComplete();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public interface Callback {
        void onComplete();
    }
}
