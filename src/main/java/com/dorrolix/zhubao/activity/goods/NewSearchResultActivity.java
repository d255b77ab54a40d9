/*
 * Search result page that hosts a HomeFindSubFragment built from the launching intent's extras and
 * shows the search text in a box at the top.
 */
package com.dorrolix.zhubao.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.fragement.main.HomeFindSubFragment;

public class NewSearchResultActivity extends BaseActivity {
    private TextView tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_result);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvSearch=(TextView)findViewById(R.id.tv_search);
    }

    @Override
    public void initData() {
        super.initData();
        String title=getIntent().getStringExtra("title");
        // When launched from NewSearchActivity only title and show_title are set, so these three
        // extras are null there.
        String id=getIntent().getStringExtra("id");
        String bigId=getIntent().getStringExtra("big_id");
        String smallId=getIntent().getStringExtra("small_id");
        // replace puts the fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFindSubFragment.newInstance(title, id, bigId,smallId,"0"))
                .commit();
        tvSearch.setText(getIntent().getStringExtra("show_title"));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            // Tapping the search text opens a fresh search screen and closes this one, so it is
            // not left on the back stack.
            case R.id.tv_search:
                startActivity(new Intent(this, NewSearchActivity.class));
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
