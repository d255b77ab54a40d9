/*
 * Shows four product parameters (goods number, style, size and location) taken from a GoodsBean
 * that newInstance stores as a Serializable under "bean". The layout is inflated once, then
 * initViews finds the text views and initData fills them.
 */
package com.dorrolix.zhubao.fragement.goods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.model.goods.GoodsBean;

public class ProductParameterFragment extends BaseFragment {


    private TextView tvGoodsNo;
    private TextView tvStyle;
    private TextView tvSize02;
    private TextView tvLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_product_params);
            initViews();
            initData();
        }
        return getRootView();
    }

    /**
     * This is the fragment's only way to receive the bean; without it getArguments() is null and
     * initData fails.
     */
    public static ProductParameterFragment newInstance(GoodsBean goodsBean) {
        ProductParameterFragment fragment = new ProductParameterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", goodsBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvGoodsNo = (TextView) findViewById(R.id.tv_goods_no);
        tvStyle = (TextView) findViewById(R.id.tv_style);
        tvSize02 = (TextView) findViewById(R.id.tv_size_02);
        tvLocation = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    public void initData() {
        super.initData();
        GoodsBean bean = (GoodsBean) getArguments().get("bean");
        tvGoodsNo.setText(bean.mark);
        tvSize02.setText(bean.size);
        // The style field shows the bean's name, not a separate style value.
        tvStyle.setText(bean.name);
        tvLocation.setText(bean.place);
    }
}
