/*
 * Search entry screen with a search box, a history of past keywords read from a local database,
 * and a vertical pager of category filter pages driven by a radio-button column. initData fetches
 * categories, opens the database and fills the history; the category response builds one radio
 * button and one SearchFilterFragment per category. Radio checks, pager page changes and
 * SWITCH_FILTER_FRAGMENT bus events all move the same selection, keeping the buttons and pages in
 * step. Submitting a keyword stores it and opens NewSearchResultActivity; returning from it
 * reloads the history.
 */
package com.dorrolix.zhubao.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.CommonFragmentPagerAdapter;
import com.dorrolix.zhubao.fragement.main.SearchFilterFragment;
import com.dorrolix.zhubao.model.main.SearchTopBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.FixedSpeedScroller;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.db.DBManager;
import com.dorrolix.zhubao.util.db.Historys;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class NewSearchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Type key under which history rows are stored and queried, so only product searches appear
     * here.
     */
    private static final String TYPE = "product";
    /**
     * Width and gap of each history chip, in dp; getHistory uses their sum to estimate how many
     * chips fit.
     */
    private static final int WIDTH = 80;
    private static final int MARGIN = 6;
    private static final int REQUEST_SEARCH = 10010;
    private static final int CATEGORIES = 1;
    private RadioGroup radioGroup;
    private ProductPresenter presenter=new ProductPresenter(this);
    private VerticalViewPager viewPager;
    private EditText etSearch;
    private LinearLayout llHistory;
    private FlowLayout flHistory;
    private DBManager dbManager;
    private LinearLayout.LayoutParams params;
    private MyAlertDialog delDialog;
    /**
     * Shared by every history chip: the chip's tag holds its keyword, set in addKeyword. A tapped
     * history keyword opens results and is reported to analytics, but is not stored in history
     * again.
     */
    private View.OnClickListener onKeywordClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            String keyword = (String) v.getTag();
            Intent intent = new Intent(NewSearchActivity.this, NewSearchResultActivity.class);
            intent.putExtra("title",keyword);
            intent.putExtra("show_title",keyword);
            startActivityForResult(intent,REQUEST_SEARCH);
            //友盟统计
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("SEARCH_KEYWORDS", keyword);
            map.put("USERID", HttpUtils.getUserId());
            ReportActionUtils.reportUmengAction("SEARCH", map);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        llHistory=(LinearLayout)findViewById(R.id.ll_history);
        radioGroup=(RadioGroup)findViewById(R.id.rg);
        viewPager = (VerticalViewPager) findViewById(R.id.vp);
        flHistory = (FlowLayout) findViewById(R.id.fl_history);
        etSearch = (EditText) findViewById(R.id.et_search);
        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        requestData();
        // Returning true consumes every editor action, not just search. An empty box only shows a
        // prompt; a non-empty one hides the keyboard, stores the keyword and opens the results.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        CoolPublicMethod.hintKbTwo(NewSearchActivity.this);
                        insert2DB(TYPE, keyword);
                        Intent intent = new Intent(NewSearchActivity.this, NewSearchResultActivity.class);
                        intent.putExtra("title",keyword);
                        intent.putExtra("show_title",keyword);
                        startActivityForResult(intent,REQUEST_SEARCH);
                    } else {
                        CoolPublicMethod.Toast(NewSearchActivity.this, "请输入搜索内容");
                    }
                }
                return true;
            }
        });

        // The database must be opened before getHistory, which queries it.
        dbManager = new DBManager(this);
        dbManager.open();
        etSearch.setText(getIntent().getStringExtra("keyword"));
        getHistory();
    }


    /**
     * Rebuilds the history chips from the database, hiding the whole history section when there
     * are no rows. Any exception is swallowed, leaving the section as it was.
     */
    public void getHistory() {
        try {
            List<Historys> listTypes = dbManager.queryDataByType(TYPE);
            if (listTypes == null || listTypes.size() == 0) {
                llHistory.setVisibility(View.GONE);
                return;
            }
            // keep at most 10 entries
            if (listTypes.size() > 10) {
                listTypes.removeAll(listTypes.subList(10, listTypes.size()));
            }
            int clearMore = 2;
            flHistory.removeAllViews();
            // Rough two-row limit: each chip adds its width plus margin, and chips stop once the
            // total passes two screen widths. Assuming 3 px per dp on a 1080 px screen: width is
            // 1050, each chip is 258, and the ninth chip makes 2322 > 2100, so eight are shown.
            int width = Utils.getScreenWidth() - Utils.dip2px(10);
            int i = 0;
            // show no more than two rows of keywords
            for (Historys historys : listTypes) {
                i += Utils.dip2px(WIDTH + MARGIN);
                if (i > clearMore * width) {
                    break;
                }
                addKeyword(flHistory, historys.getName());
            }
            llHistory.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores one keyword under the given type; repeated searches each call this.
     */
    public void insert2DB(String type, String content) {
        Historys historys = new Historys();
        historys.name = content;
        historys.type = type;
        dbManager.insert(historys);
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the base teardown, and the clear dialog is released after
        // it.
        if (dbManager != null) {
            dbManager.close();
        }
        super.onDestroy();
        releaseDialog(delDialog);
    }

    @Override
    public void requestData() {
        super.requestData();
        // The categories response arrives in onResponse under the CATEGORIES code and builds the
        // filter tabs.
        presenter.getCategories(CATEGORIES);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what==CATEGORIES){
            if (result.status){
                List<SearchTopBean> beans=SearchTopBean.getBeans(result.object.optJSONArray("data"));
                fillFilters(beans);
            }
        }
    }

    /**
     * Clears and rebuilds the tabs, so a repeated response replaces them. Each button's tag is its
     * list index, which onCheckedChanged uses as the pager position, so buttons and fragments must
     * stay in the same order.
     */
    private void fillFilters(List<SearchTopBean> beans) {
        if(radioGroup==null){
            return;
        }
        radioGroup.removeAllViews();
        RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(40));
        List<Fragment> fragments=new ArrayList<>();
        List<String> titles=new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            SearchTopBean bean = beans.get(i);
            RadioButton button = (RadioButton) inflate(R.layout.radiobutton_search_filter);
            button.setText(bean.name);
            button.setTag(i);
            radioGroup.addView(button,params);
            fragments.add(SearchFilterFragment.getInstance(bean.bigTypeString,bean.id));
            titles.add(bean.name);
        }
        // Checking the first button runs onCheckedChanged before the pager adapter is set on the
        // next line.
        if (radioGroup.getChildCount() > 0) {
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.setOnPageChangeListener(this);
        // replace the pager's scroller to control the page switch speed
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            field.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only tagged buttons, those made in fillFilters, move the pager. The checked button gets
        // 16sp text and all others 14sp.
        View view = group.findViewById(checkedId);
        if (view != null) {
            if (view.getTag() != null) {
                int index = (int) group.findViewById(checkedId).getTag();
                viewPager.setCurrentItem(index);
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton button = (RadioButton) group.getChildAt(i);
                    if (button.getId() == checkedId) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    } else {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            }
        }
        //神策
        SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swiped page back into the radio group, which then runs onCheckedChanged for
        // that button.
        radioGroup.check(radioGroup.getChildAt(position).getId());
    }

    /**
     * index is an offset from the current page, not an absolute position. For example, on page 2
     * an offset of -1 selects page 1, and offsets that leave the range of 0 to count-1 are
     * ignored.
     */
    public void switchTab(int index) {
        int current = viewPager.getCurrentItem() + index;
        PagerAdapter adapter = viewPager.getAdapter();
        if (current>=0&&current<adapter.getCount()){
            radioGroup.check(radioGroup.getChildAt(current).getId());
        }
    }

    @Subscribe
    @Override
    public void onBusEvent(MyBusEvent event) {
        super.onBusEvent(event);
        if (event.event == MyBusEvent.SWITCH_FILTER_FRAGMENT) {
            int index = (int) event.action;
            switchTab(index);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_clear:
                // The confirm dialog is built once and reused; confirming dismisses it before
                // clearing.
                if (delDialog == null) {
                    delDialog = new MyAlertDialog(this);
                    delDialog.setMessage("确定要清空搜索记录吗？");
                    delDialog.setOnNegativeButton("再想想");
                    delDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            delDialog.dismiss();
                            clearHistory();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                delDialog.show();
                break;
            case R.id.tv_cancel:
                Utils.hiddenSoftBorad(this);
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The layout params are created once and shared by every chip, giving each the same size and
     * right and bottom margins.
     */
    private void addKeyword(FlowLayout context, String keyWord) {

        if (params == null) {
            params = new LinearLayout.LayoutParams(Utils.dip2px(WIDTH), Utils.dip2px(30));
            params.rightMargin = Utils.dip2px(MARGIN);
            params.bottomMargin = Utils.dip2px(MARGIN);
        }

        TextView type_tv = (TextView) View.inflate(this,
                R.layout.textview_search_history, null);
        type_tv.setText(keyWord);
        type_tv.setTag(keyWord);
        type_tv.setOnClickListener(onKeywordClickListener);
        context.addView(type_tv, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the result screen puts its "keyword" extra into the box.
        // History is reloaded on every return, so a keyword stored before launching shows up.
        if (requestCode==REQUEST_SEARCH&&resultCode==RESULT_OK){
            etSearch.setText(data.getStringExtra("keyword"));
        }
        getHistory();
    }

    /**
     * Rows are deleted at once; the progress dialog, toast and history reload follow after a fixed
     * 1000 ms delay. The reload then hides the empty history section.
     */
    private void clearHistory(){
        dbManager.deleteAllData();
        showProgressDialog();
        flHistory.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Utils.showToast("搜索记录已清空",Toast.LENGTH_SHORT);
                getHistory();
            }
        },1000);
    }
}
