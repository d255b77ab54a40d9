/*
 * Shows a single-tab ViewPager holding a LiveFragment, plus a message button that opens
 * MessageCenterActivity. The view fields are filled from the layout by
 * LiveListActivity_ViewBinding. initData reads pager and tabLayout, so those fields must be bound
 * before it runs.
 */
package com.dorrolix.zhubao.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.chat.MessageCenterActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.live.LiveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：直播列表</p>
 */
public class LiveListActivity extends BaseActivity {

    @BindView(R.id.linear_message_btn)
    LinearLayout linearMessageBtn;
    @BindView(R.id.tl)
    SlidingTabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tv_message_num)
    TextView tvMessageNum;


    /**
     * One title for the one fragment added in initData; adding a page means adding a title at the
     * same index.
     */
    private String[] titles = {"精选直播"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        initViews();
        initData();
    }


    @Override
    public void initData() {
        super.initData();
        // The list is local and not kept on the activity, so only the adapter holds on to it after
        // this method.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new LiveFragment());//精选直播
        pager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(pager);

    }


    @OnClick(R.id.linear_message_btn)
    public void onViewClicked(View view) {
        // Only the message button is wired to this handler; any other id falls to the default
        // branch and is ignored.
        switch (view.getId()) {
            case R.id.linear_message_btn://消息
                startActivity(MessageCenterActivity.class);
                break;
            default:
                break;
        }
    }
}
