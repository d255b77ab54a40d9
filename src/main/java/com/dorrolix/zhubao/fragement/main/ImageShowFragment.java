/*
 * Holds a single full image loaded from a URL that is passed in through the fragment arguments.
 */
package com.dorrolix.zhubao.fragement.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;

public class ImageShowFragment extends NoBindFragment {

    private ImageView imageView;

    /**
     * The URL is stored in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static ImageShowFragment newInstance(String url) {
        ImageShowFragment fragment = new ImageShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {

            setRootView(R.layout.fragment_image_show);
            initViews();
            initData();

        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        imageView = findViewById(R.id.iv);

    }

    @Override
    public void initData() {
        super.initData();
        // Reads back the URL stored by newInstance and loads it into the view. It expects
        // arguments to be set.
        String url = getArguments().getString("url");
        Glide.with(imageView).load(url).into(imageView);
    }
}
