/*
 * Bottom sheet, three quarters of the screen height, that pages through images with a ViewPager
 * and shows a "n / total" counter and a caption. setData swaps in a new list and adapter and jumps
 * to a position. A page listener keeps the counter in step as the user swipes.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.dialog.BaseDialog;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.adapter.pager.MyCropImagesAdapter;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PhotoDialog extends BaseDialog2 {

    private ViewPager vp;
    private TextView tvNum;
    private TextView tvContent;
    private MyCropImagesAdapter adapter;

    private List<String> imageList;

    public PhotoDialog(Context context) {
        super(context);
        imageList = new ArrayList<>();
        setContentView(R.layout.dialog_photos);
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
        super.initData();
        gravity(Gravity.BOTTOM);
        animType(BaseDialog.AnimInType.BOTTOM);
        // Division happens before multiplication. For example, a 1920px screen gives 480 * 3 =
        // 1440px.
        int hei = Utils.getScreenHeight() / 4 * 3;
        layoutParams(new ViewGroup.LayoutParams(-1, hei));

        // Starts over an empty list, so the pager shows nothing until setData is called.
        adapter = new MyCropImagesAdapter(imageList);
        vp.setAdapter(adapter);

        vp.addOnPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateIndicator(position);
            }
        });

        findViewById(R.id.imb_close).setOnClickListener(this);
    }

    public void setData(int position, List<String> imageList, String content) {
        this.imageList = imageList;
        // The old adapter is detached before a new one is attached over the new list.
        vp.setAdapter(null);
        adapter = null;
        adapter = new MyCropImagesAdapter(imageList);
        vp.setAdapter(adapter);
        vp.setCurrentItem(position);
        // The counter is set directly here instead of relying on the page listener after
        // setCurrentItem.
        updateIndicator(position);
        tvContent.setText(content);
    }

    private void updateIndicator(int position) {
        // An empty list hides the counter. Otherwise the position is folded into range first; for
        // example, position 7 with 5 images shows "3 / 5".
        if (imageList.size() == 0) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
            position %= imageList.size();
            int num = position + 1;
            tvNum.setText(num + " / " + imageList.size());
        }
    }
}
