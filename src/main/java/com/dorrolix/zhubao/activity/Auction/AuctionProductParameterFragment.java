/*
 * Shows an auction item's parameters (item number, style, size, perfect degree and species) in a
 * fragment built from a serialized AuctionGoodsDetailsBean. newInstance stores the bean in the
 * arguments under "bean". onCreateView then builds the root view once, binds the text views in
 * initViews and fills them in initData. initData reads that same argument back, so the fragment
 * must be created through newInstance.
 */
package com.dorrolix.zhubao.activity.Auction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;

public class AuctionProductParameterFragment extends BaseFragment {

    private TextView tvGoodsNo, tvStyle, tvSize02, tvLocation, zhongshui;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept after the first call, so a later onCreateView returns it as is
        // without binding or filling the views again.
        if (getRootView() == null) {
            setRootView(R.layout.layout_product_params_auction);
            initViews();
            initData();
        }

        return getRootView();
    }

    public static AuctionProductParameterFragment newInstance(AuctionGoodsDetailsBean bean) {

        AuctionProductParameterFragment productPicTextFragment = new AuctionProductParameterFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        productPicTextFragment.setArguments(bundle);
        return productPicTextFragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvGoodsNo = (TextView) findViewById(R.id.tv_goods_no);
        tvStyle = (TextView) findViewById(R.id.tv_style);
        tvSize02 = (TextView) findViewById(R.id.tv_size_02);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        zhongshui = (TextView) findViewById(R.id.zhongshui);
    }


    @Override
    public void initData() {
        super.initData();
        // The key "bean" must match the one written in newInstance.
        AuctionGoodsDetailsBean bean = (AuctionGoodsDetailsBean) getArguments().get("bean");
        // Each text is set only when its field is non-null; a null field leaves whatever text the
        // layout gives that view.
        if (bean.itemNumber != null) {
            tvGoodsNo.setText((bean.itemNumber));
        }
        if (bean.size != null) {
            tvSize02.setText(bean.size);
        }
        if (bean.smallTypeName != null) {
            tvStyle.setText(bean.smallTypeName);
        }
        if (bean.perfectDegree != null) {
            tvLocation.setText(bean.perfectDegree);
        }
        if (bean.species != null) {
            zhongshui.setText(bean.species);
        }
    }

}
