/*
 * Image viewer that pages through the image URLs passed in the "images" extra with a ViewPager,
 * starting at the "index" extra, and shows an "n / total" counter and a caption from the "content"
 * extra. Tapping the view with id tv_action saves the image on the current page and confirms it
 * with a toast.
 */
package com.dorrolix.zhubao.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.adapter.pager.MyImagesAdapter;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;

public class ImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private TextView tvNum;
    private TextView tvContent;
    private ArrayList<String> imageList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        vp = (ViewPager) findViewById(R.id.vp);
        tvNum = (TextView) findViewById(R.id.tv_indicator);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        // Needs extras that contain an "images" ArrayList; getInt returns 0 when "index" is
        // absent, so the viewer then starts at the first image.
        imageList = (ArrayList<String>) getIntent().getExtras().get("images");
        int index = getIntent().getExtras().getInt("index");
        vp.setAdapter(new MyImagesAdapter(imageList));
        vp.addOnPageChangeListener(this);
        vp.setCurrentItem(index);
        setMyTitle("查看图片");
        if (imageList.size() == 1) {
            tvNum.setText("");
        } else {
            // The counter is 1-based: index 0 with 3 images shows "1 / 3", and a single image
            // shows no counter at all.
            tvNum.setText(index + 1 + " / " + imageList.size());
        }
        findViewById(R.id.imb_back).setOnClickListener(this);

        tvContent.setText(getIntent().getStringExtra("content"));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_action) {
            // Saves the URL of the page currently shown; the toast appears as soon as saveImage
            // returns.
            Utils.saveImage(imageList.get(vp.getCurrentItem()));
            Utils.showToast("已将图片保存至手机相册",Toast.LENGTH_SHORT);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (imageList.size() == 1) {
            tvNum.setText("");
        } else {
            // Same 1-based counter as initData, e.g. position 2 with 3 images shows "3 / 3"; the
            // modulo keeps the number within 1 to the list size.
            tvNum.setText(position % imageList.size() + 1 + " / " + imageList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
