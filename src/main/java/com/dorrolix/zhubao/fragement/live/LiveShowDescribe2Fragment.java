/*
 * Shows a live show's intro and buying notes, fetched once by the id stored in its arguments. The
 * id is sent to LivePresenter, and a successful reply fills the two text views. A failed reply
 * leaves them as the layout set them.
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
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.http.HttpResult;

public class LiveShowDescribe2Fragment extends NoBindFragment {

    private static final int GET_LIVE_DETAIL = 0;
    private LivePresenter presenter;
    private TextView tvIntro;
    private TextView tvBuyNote;

    /**
     * initData reads the same "id" key, so the fragment must be created here; without arguments,
     * getArguments() returns null.
     */
    public static LiveShowDescribe2Fragment newInstance(String id) {
        LiveShowDescribe2Fragment fragment = new LiveShowDescribe2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // 0x00000000 is fully transparent in ARGB, so the host's background shows through.
        getRootView().setBackgroundColor(0x00000000);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new LivePresenter(this);
        presenter.getLiveDetail(GET_LIVE_DETAIL, getArguments().getString("id"));
    }

    @Override
    public void onResponse(int requestType, HttpResult result) {
        super.onResponse(requestType, result);
        switch (requestType) {
            case GET_LIVE_DETAIL:
                if (result.status) {
                    // The "list" key holds a single JSON object here, parsed into one LiveBean.
                    LiveBean bean = LiveBean.getBean(result.object.optJSONObject("list"));
                    tvBuyNote.setText(bean.buyNotes);
                    tvIntro.setText(bean.intro);
                }
                break;
        }
    }
}
