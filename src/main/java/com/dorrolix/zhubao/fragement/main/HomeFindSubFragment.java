/*
 * Hosts a category page whose content area switches between a goods, a video and a live fragment,
 * all created for the id in the arguments and placed in one container. Clicks on the three header
 * labels restyle them and call showFragment. The filter button opens a PopScreen built from data
 * that ProductPresenter loads in initData, and the TAG flag, which is true only while the goods
 * view is active, gates that button. A choice in the PopValue sort popup comes back through
 * setTitle, which relabels the first header and posts a REFRESH_SORT event tagged with TAGString.
 */
package com.dorrolix.zhubao.fragement.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.NoBindFragment;
import com.dorrolix.zhubao.model.goods.ScrennBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.PopScreen;
import com.dorrolix.zhubao.ui.PopValue;
import com.dorrolix.zhubao.ui.view.MyTabEntity;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.im.SortOrderEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFindSubFragment extends NoBindFragment implements OnTabSelectListener, PopValue.PopValueInterface {

    /**
     * Request code for the filter data, matched in onResponse.
     */
    private static final int LIST = 1023;

    private ProductPresenter presenter = new ProductPresenter(this);//商品
    private LinearLayout screen, all;
    private TextView screen_text, all_text, all_video_text, all_live_text;
    private ImageView all_image, screen_image;
    private LinearLayout all_video, all_live, top_tab;
    private String[] titles = {"", "视频", "直播"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PopScreen popScreen = null;
    private PopValue popValue = null;
    private List<ScrennBean> list;
    /**
     * True while the goods fragment is selected; only then does the filter button open its popup.
     * It starts as true because initData shows the goods fragment first.
     */
    private Boolean TAG = true;
    private String TAGString;

    /**
     * Every value is stored in the arguments for initData to read back; ttt becomes TAGString, the
     * tag carried by sort events.
     */
    public static HomeFindSubFragment newInstance(String title, String id, String big_id, String small_id,String ttt) {
        HomeFindSubFragment fragment = new HomeFindSubFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        args.putString("big_id", big_id);
        args.putString("small_id", small_id);
        args.putString("TAGString", ttt);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once; initData needs the views that initViews looks up, so the order matters.
        if (getRootView() == null) {
            setRootView(R.layout.fragment_home_sub_find);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        screen = findViewById(R.id.screen);
        screen_text = findViewById(R.id.screen_text);
        all_text = findViewById(R.id.all_text);
        all_video_text = findViewById(R.id.all_video_text);
        all_live_text = findViewById(R.id.all_live_text);
        all_image = findViewById(R.id.all_image);
        screen_image = findViewById(R.id.screen_image);
        all = findViewById(R.id.all);
        all_video = findViewById(R.id.all_video);
        all_live = findViewById(R.id.all_live);
        top_tab = findViewById(R.id.top_tab);
        screen.setOnClickListener(this);
        all.setOnClickListener(this);
        all_video.setOnClickListener(this);
        all_live.setOnClickListener(this);
        // Created right away, while popScreen waits for the filter data to arrive.
        popValue = new PopValue(getActivity());
    }


    @Override
    public void requestData() {
        // Filter data is requested from initData, not from here.
        super.requestData();
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        if (requestCode == LIST) {
            if (result.status) {
                // Until a successful response arrives, popScreen stays null and the filter button
                // does nothing.
                list = ScrennBean.getBeans(result.object.optJSONArray("data"));
                popScreen = new PopScreen(getActivity(), list);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        ArrayList<MyTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            MyTabEntity entity = new MyTabEntity(titles[i]);
            tabEntities.add(entity);
        }
        String id = getArguments().getString("id");
        TAGString = getArguments().getString("TAGString");
        fragments.clear();
        // The goods fragment also gets title, big_id and small_id, while the video and live
        // fragments get only the id. The list order 0, 1, 2 matches the indices given to
        // showFragment.
        fragments.add(HomeFindGoodsFragment.newInstance(getArguments().getString("title"), id, getArguments().getString("big_id"), getArguments().getString("small_id")));
        fragments.add(HomeFindVideoFragment.newInstance(id));
        fragments.add(HomeFindLiveFragment.newInstance(id));

        showFragment(0);

        // Uses the LIST code so onResponse can pick out this response.
        presenter.getScrennData(LIST, getArguments().getString("id"));
    }

    private void showFragment(int index) {
        // Only index 0 resets the header styling here; the click handlers style the labels for the
        // other indices before calling this.
        if (index == 0) {
            all_text.setTextColor(Utils.getColorState(R.color.all_text_color));
            all_image.setBackgroundResource(R.drawable.next_up_red);
            screen_image.setBackgroundResource(R.drawable.screen_red);
        }
        Fragment fg = fragments.get(index);
        // replace swaps out whatever child is in the container. The instances in fragments are
        // reused, so switching back shows the same fragment object again.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction().replace(R.id.container, fg);
        fragmentTransaction.commit();
    }

    @Override
    public void onTabSelect(int position) {
        // Tab positions map straight to indices in fragments.
        showFragment(position);
    }

    @Override
    public void onTabReselect(int position) {
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.screen://筛选
                // Needs both loaded filter data and the goods view. The window is dimmed to 30
                // percent and the popup is anchored to the right of screnn_parent.
                if (popScreen != null && TAG == true) {
                    setBackgroundAlpha((float) 0.3);
                    popScreen.showAtLocation((View) getActivity().findViewById(R.id.screnn_parent), Gravity.RIGHT, 0, 0);
                }
                break;
            case R.id.all://分类选择
                TAG = true;
                screen_text.setTextColor(Utils.getColorState(R.color.all_text_red));
                all_text.setTextColor(Utils.getColorState(R.color.all_text_color));
                all_video_text.setTextColor(Utils.getColorState(R.color.all_text));
                all_live_text.setTextColor(Utils.getColorState(R.color.all_text));
                all_image.setBackgroundResource(R.drawable.next_up_red);
                screen_image.setBackgroundResource(R.drawable.screen_red);
                if (popValue != null) {
                    // Registers this fragment as the popup's callback before showing it, so a
                    // chosen sort reaches setTitle.
                    popValue.setIntedface(this);
                    popValue.showAsDropDown(top_tab);
                }
                showFragment(0);
                break;
            case R.id.all_video:
                // The video and live views turn the filter off by clearing TAG and greying its
                // label and icon.
                TAG = false;
                screen_text.setTextColor(Utils.getColorState(R.color.all_text_ef));
                all_text.setTextColor(Utils.getColorState(R.color.all_text));
                all_live_text.setTextColor(Utils.getColorState(R.color.all_text));
                all_video_text.setTextColor(Utils.getColorState(R.color.all_text_color));
                all_image.setBackgroundResource(R.drawable.next_dowon);
                screen_image.setBackgroundResource(R.drawable.screen_ash);
                showFragment(1);
                break;
            case R.id.all_live:
                TAG = false;
                screen_text.setTextColor(Utils.getColorState(R.color.all_text_ef));
                all_text.setTextColor(Utils.getColorState(R.color.all_text));
                all_video_text.setTextColor(Utils.getColorState(R.color.all_text));
                all_live_text.setTextColor(Utils.getColorState(R.color.all_text_color));
                all_image.setBackgroundResource(R.drawable.next_dowon);
                screen_image.setBackgroundResource(R.drawable.screen_ash);
                showFragment(2);
                break;
            case R.id.all_image:
                all_image.setBackgroundResource(R.drawable.next_dowon);
                if (popValue != null) {
                    setBackgroundAlpha((float) 0.3);
                    // Dims the window and shows the sort popup at the bottom of the tl view.
                    popValue.showAtLocation((View) getActivity().findViewById(R.id.tl), Gravity.BOTTOM, 0, 0);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Changes the alpha of the whole activity window; the click handlers pass 0.3 to dim it behind
     * a popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void setTitle(String data, int position, String id) {
        // A null label leaves the header and sort unchanged. Otherwise the position is sent as a
        // string, for example 2 becomes "2", along with TAGString.
        if (data != null) {
            all_text.setText(data);
            SortOrderEvent orderEvent = new SortOrderEvent(String.valueOf(position), TAGString);
            EventBus.getDefault().post(new MyBusEvent(MyBusEvent.REFRESH_SORT, orderEvent));
        }
    }

}
