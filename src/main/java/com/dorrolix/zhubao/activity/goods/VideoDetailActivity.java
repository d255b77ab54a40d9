/*
 * Shows videos as full-screen pages in a vertical pager, one VideoDetailFragment per item. It
 * first tries to build the list from a JSON array in the "json" intent extra. If that fails, it
 * requests a single video by the "id" extra and wraps the reply in a one-element array. Either
 * source ends in fillData, which sets up or refreshes the adapter and starts the current page.
 * Opening the screen posts an event to stop a live dialog, and closing it releases every player.
 */
package com.dorrolix.zhubao.activity.goods;

import android.os.Bundle;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.adapter.pager.MyVideoPagerAdapter;
import com.dorrolix.zhubao.fragement.main.VideoDetailFragment;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.ui.view.pager.VerticalViewPager;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity {

  private VerticalViewPager verticalViewPager;
  private MyVideoPagerAdapter adapter;
  /**
   * Request code that the presenter echoes back to onResponse.
   */
  private static final int GET_VIDEO_DETAIL = 0;
  private LivePresenter presenter = new LivePresenter(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_find_recommend);
    initViews();
    initData();
    // Sent after setup, telling any EventBus subscriber to close its live dialog.
    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.STOP_LIVE_DIALOG, null));
  }

  @Override
  public void initData() {
    super.initData();
    try {
      // Any exception, including an extra that is not valid JSON, drops into the catch and falls
      // back to loading by id.
      JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("json"));
      fillData(jsonArray);
    } catch (Exception e) {
      e.printStackTrace();
      requestData();
    }
  }

  @Override
  public void requestData() {
    super.requestData();
    String id = getIntent().getStringExtra("id");
    presenter.getVideoDetail(GET_VIDEO_DETAIL, id);
  }

  @Override
  public void initViews() {
    super.initViews();
    verticalViewPager = (VerticalViewPager) findViewById(R.id.vp);
  }

  private void fillData(JSONArray array) {
    List<VideoDetailFragment> list = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      // Each element is passed in its string form along with its index; a JSONObject element
      // becomes its JSON text.
      list.add(VideoDetailFragment.newInstance(array.optString(i), i));
    }
    // The first call creates the adapter and attaches the page listener; later calls refresh the
    // same adapter, so the listener is added only once.
    if (adapter == null) {
      adapter = new MyVideoPagerAdapter(getSupportFragmentManager(), list);
      verticalViewPager.setOnPageChangeListener(new MyPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          super.onPageSelected(position);
          autoPlay();
        }
      });
      verticalViewPager.setAdapter(adapter);
    } else {
      adapter.refresh(list);
    }
    // ViewPager does not report its initial page through onPageSelected, so the current page is
    // started here.
    autoPlay();
  }

  private void autoPlay() {
    // Skips the call until both the pager and the adapter exist.
    if (verticalViewPager != null && adapter != null) {
      int pos = verticalViewPager.getCurrentItem();
      ((VideoDetailFragment) adapter.getItem(pos)).autoPlay();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops and frees the players held by GSYVideoManager once the screen is destroyed.
    GSYVideoManager.releaseAllVideos();
  }

  @Override
  public void onResponse(int requestCode, HttpResult result) {
    super.onResponse(requestCode, result);
    switch (requestCode) {
      case GET_VIDEO_DETAIL:
        if (result.status) {
          JSONObject object = result.object.optJSONObject("data");
          // Wrapping the single "data" object lets fillData treat a server reply and an intent
          // array the same way.
          JSONArray array = new JSONArray();
          array.put(object);
          fillData(array);
        }
        break;
    }
  }
}
