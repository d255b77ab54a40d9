/*
 * Lets the user pick a product search term by typing it, tapping a saved history chip or tapping a
 * hot-search chip, and opens SearchResultActivity for it. initData opens the local DBManager.
 * getHistory reads it, and insert2DB and clearHistory write it, all under the "product" type.
 * initData also asks SearchPresenter for hot terms, whose reply arrives in onResponse under the
 * HOT code. Both chip rows are built by addKeyword, which stores the term as each chip's tag for
 * the shared click listener. A RESULT_OK reply from SearchResultActivity replaces the text in the
 * search field.
 */
package com.dorrolix.zhubao.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackViewOnClick;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.presenter.SearchPresenter;
import com.dorrolix.zhubao.ui.dialog.MyAlertDialog;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.util.ReportActionUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.db.DBManager;
import com.dorrolix.zhubao.util.db.Historys;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    /**
     * History type under which every entry this screen writes and reads is stored.
     */
    private static final String TYPE="product";
    /**
     * Request code for every SearchResultActivity launch, checked again in onActivityResult.
     */
    private static final int REQUEST_SEARCH=10010;
    /**
     * Request code for the hot-search call, matched in onResponse.
     */
    private static final int HOT=0;
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.fl_hot)
    FlowLayout flHot;
    @BindView(R.id.fl_history)
    FlowLayout flHistory;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    /**
     * Layout params shared by every chip in both rows, created on first use in addKeyword.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Created on the first clear tap and then reused, so its confirm listener is attached only
     * once.
     */
    private MyAlertDialog delDialog;
    private SearchPresenter presenter=new SearchPresenter(this);
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action is handled, but returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword=etKeyword.getText().toString();
                    // Only a zero-length field is refused; a run of spaces passes and is saved and
                    // searched as it stands.
                    if(!TextUtils.isEmpty(etKeyword.getText().toString())){
                        CoolPublicMethod.hintKbTwo(SearchActivity.this);
                        // The term is saved before launching, so it shows in history the next time
                        // getHistory runs. Typed terms are saved this way; chip taps are not.
                        insert2DB(TYPE, keyword);
                        
                        Intent intent=new Intent(SearchActivity.this,SearchResultActivity.class);
                        intent.putExtra("keyword",keyword);
                        startActivityForResult(intent,REQUEST_SEARCH);
                    }else{
                        CoolPublicMethod.Toast(SearchActivity.this,"请输入搜索内容");
                    }
                }
                return true;
            }
        });
        etKeyword.setFocusable(true);
        etKeyword.setFocusableInTouchMode(true);
        etKeyword.requestFocus();
    }

    @Override
    public void initData() {
        super.initData();
        dbManager = new DBManager(SearchActivity.this);
        dbManager.open();

        // A keyword passed by the caller prefills the field; a missing extra gives null, which
        // setText shows as empty.
        etKeyword.setText(getIntent().getStringExtra("keyword"));
        getHistory();
        presenter.getHotSearch(HOT);
    }
    /**
     * Rebuilds the history chips from the stored product entries and hides the whole history
     * section when none are stored. Any exception is swallowed, leaving the section as it was.
     */
    public void getHistory(){
        try {
            List<Historys> historys = dbManager.queryDataByType(TYPE);
            if(historys==null||historys.size()==0){
                llHistory.setVisibility(View.GONE);
                return;
            }
            llHistory.setVisibility(View.VISIBLE);
            // Show at most the first 10 entries
            if(historys.size()>10){
                historys.removeAll(historys.subList(10,historys.size()));
            }
            // Old chips are removed first so repeated calls, such as the one after clearing, do
            // not stack duplicates.
            flHistory.removeAllViews();
            for(Historys history:historys){
                addKeyword(flHistory,history.getName());
            }
        }catch (Exception e){}
    }
    /**
     * Writes one history row with the given type and term; no check for an existing equal term is
     * made here.
     */
    public void  insert2DB(String type,String name){
        Historys historys=new Historys();
        historys.name=name;
        historys.type=type;
        dbManager.insert(historys);
    }

    @Override
    protected void onDestroy() {
        // dbManager is still null if the activity is destroyed before initData ran.
        if(dbManager!=null) {
            dbManager.close();
        }
        super.onDestroy();
        if(delDialog!=null){
            delDialog.dismiss();
            delDialog=null;
        }
        Utils.hiddenSoftBorad(this);
    }

    @SensorsDataTrackViewOnClick
    @OnClick({R.id.tv_cancel,R.id.imb_clear})
    @SensorsDataInstrumented
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imb_clear:
                // The dialog and its confirm listener are built only on the first tap; later taps
                // just show it again.
                if(delDialog==null){
                    delDialog=new MyAlertDialog(this);
                    delDialog.setMessage("确定要清空搜索记录吗？");
                    delDialog.setOnNegativeButton("再想想");
                    delDialog.setOnPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // Confirming dismisses the dialog before clearing; the negative button
                            // leaves history untouched.
                            delDialog.dismiss();
                            clearHistory();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
                delDialog.show();
                break;
            case R.id.tv_cancel:
                Utils.hiddenSoftBorad(this);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Deletes stored history through dbManager, then shows a progress dialog for 1000 ms before
     * the toast and a fresh getHistory. That call hides the history section once no product
     * entries remain.
     */
    private void clearHistory() {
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

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what){
            case HOT:
                // A failed status leaves the current hot chips in place.
                if(result.status){
                    fillHot(result.object.optJSONArray("list"));
                }
                break;
        }
    }

    /**
     * Replaces the hot chips with one chip per element of the array, using each object's "name"
     * field.
     */
    private void fillHot(JSONArray array) {
        flHot.removeAllViews();
        int size=array.length();
        for (int i = 0; i < size; i++) {
            JSONObject json=array.optJSONObject(i);
            addKeyword(flHot,json.optString("name"));
        }
    }

    /**
     * Builds one chip as a TextView padded 12 dp left and right and 4 dp top and bottom. The term
     * is both its text and its tag, and the chip is appended to the given layout.
     */
    private void addKeyword(FlowLayout layout, String keyword) {
        if(params==null){
            // Wrap-content size with 10 dp right and bottom margins spaces the chips apart inside
            // the flow layout.
            params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin= Utils.dip2px(10);
            params.bottomMargin= Utils.dip2px(10);
        }
        int left=Utils.dip2px(12);
        int top=Utils.dip2px(4);
        TextView textView=new TextView(this);
        textView.setBackgroundResource(R.drawable.circle_keyword);
        textView.setText(keyword);
        textView.setTag(keyword);
        textView.setPadding(left,top,left,top);
        textView.setTextColor(Utils.getColorState(R.color.sel_dark_white));
        textView.setOnClickListener(onKeywordClickListener);
        layout.addView(textView,params);
    }

    /**
     * Shared by every hot and history chip, it reads the term from the tag set in addKeyword.
     * Unlike the keyboard path it does not write to history. It also reports a SEARCH action
     * carrying the term and the user id.
     */
    private View.OnClickListener onKeywordClickListener=new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            String keyword= (String) view.getTag();
            Intent intent=new Intent(SearchActivity.this,SearchResultActivity.class);
            intent.putExtra("keyword",keyword);
            startActivityForResult(intent,REQUEST_SEARCH);
            Map<String,Object> params=new HashMap<>();
            params.put("SEARCH_KEYWORDS",keyword);
            params.put("USERID", HttpUtils.getUserId());
            ReportActionUtils.reportUmengAction("SEARCH",params);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to a search launch carries a keyword; a back press from the
        // results screen returns no data and leaves the field unchanged.
        if(requestCode==REQUEST_SEARCH&&resultCode== RESULT_OK){
            etKeyword.setText(data.getStringExtra("keyword"));
        }
    }
}
