/*
 * Shows a live show's intro and buying notes, fetched once by the id that LiveShowActivity.getId
 * reads from the host activity's intent. A successful reply fills the two text views, and a failed
 * one leaves them unchanged. It depends on being attached to an activity whose intent carries that
 * id.
 */
package com.dorrolix.zhubao.fragement.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.LiveShowActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.http.HttpResult;

public class LiveShowDescribeFragment extends BaseFragment {

    private static final int GET_LIVE_DETAIL = 0;
    private LivePresenter presenter;
    private TextView tvIntro;
    private TextView tvBuyNote;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_liveshow_describe);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvBuyNote = (TextView) findViewById(R.id.tv_buy_note);
        // The root is made fully transparent so the host activity's background shows through.
        getRootView().setBackgroundColor(0x00000000);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new LivePresenter(this);
        // getActivity() is read during view creation, when the fragment is attached.
        presenter.getLiveDetail(GET_LIVE_DETAIL, LiveShowActivity.getId(getActivity().getIntent()));
    }

    @Override
    public void onResponse(int requestType, HttpResult result) {
        super.onResponse(requestType, result);
        switch (requestType) {
            case GET_LIVE_DETAIL:
                if (result.status) {
                    // The "list" key is read as a single JSON object holding the show's details.
                    LiveBean bean = LiveBean.getBean(result.object.optJSONObject("list"));
                    tvBuyNote.setText(bean.buyNotes);
                    tvIntro.setText(bean.intro);
                }
                break;
        }
    }
}
