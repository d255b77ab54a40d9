package com.dorrolix.zhubao.adapter.pager;

import android.widget.ImageView;

import java.util.List;

/**
 * Gallery pages whose images fill the page, cropped at the edges.
 */
public class MyCropImagesAdapter extends MyImagesAdapter {

    public MyCropImagesAdapter(List<String> urls) {
        super(urls);
    }

    @Override
    protected ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }
}
