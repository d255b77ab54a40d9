package com.dorrolix.zhubao.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorrolix.zhubao.activity.base.ImagesActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One big image ("image" extra, a url) with its description ("title" extra): the image viewer
 * with a single page.
 */
public class BigImageActivity extends ImagesActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        String image = getIntent().getStringExtra("image");
        getIntent().putExtra("images", new ArrayList<>(Collections.singletonList(image == null ? "" : image)));
        getIntent().putExtra("index", 0);
        getIntent().putExtra("content", getIntent().getStringExtra("title"));
        super.onCreate(savedInstanceState);
    }
}
