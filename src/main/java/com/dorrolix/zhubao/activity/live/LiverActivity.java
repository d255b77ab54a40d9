/*
 * Shows a host's profile page. requestData reads the "id" extra and asks LivePresenter for the
 * host detail. When the GET reply succeeds, onResponse parses its "admin" object into liverBean.
 * That bean then fills three things: the featured live card, a list built from the host's other
 * lives, and the header with the follow label. The click handlers read liverBean, so they depend
 * on a successful GET having filled it first. The follow button flips the state locally and
 * notifies the server and EventBus, while the card and list rows open a live or replay screen.
 */
package com.dorrolix.zhubao.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.model.live.LiverBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.SensorReportUtil;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主播
 *
 */

public class LiverActivity extends BaseActivity {

    /**
     * Request tags passed to the presenter. This class's onResponse acts only on GET, so replies
     * to follow and unfollow calls change nothing here.
     */
    private static final int GET = 0;
    private static final int FOLLOW_LIVER = 1;
    private static final int UNFOLLOW_LIVER = 2;

    /**
     * Host id taken from the intent in requestData and reused by the follow and unfollow calls in
     * onClick.
     */
    private String id;

    private TextView tvAction;
    private TextView tvName01;
    private TextView tvDesc;
    private TextView tvReplay;
    private RoundedImageView rivAvatar01;
    private TextView tvName02;
    private TextView tvWatch;
    private TextView tvStatus;
    private TextView tvContent;
    private TextView tvTitle;
    private RoundedImageView civAvatar02;
    private RoundedImageView civBg;
    private ImageButton imbLike;
    private LinearLayout llLive;

    private LivePresenter presenter = new LivePresenter(this);
    private BaseRecyclerAdapter<LiveBean> adapter;
    /**
     * Host detail from the last successful GET; it stays null until then.
     */
    private LiverBean liverBean;
    private CoolSwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liver);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(this), Utils.dip2px(10), R.color.dark_primary);
        recyclerView.setBackgroundColor(Utils.getColor(R.color.dark_primary));
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout = initSwipeRefreshLayout();
        tvAction = (TextView) findViewById(R.id.tv_action);
        tvReplay = (TextView) findViewById(R.id.tv_replay);
        rivAvatar01 = (RoundedImageView) findViewById(R.id.riv_avatar_01);
        tvName01 = (TextView) findViewById(R.id.tv_name_01);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        civBg = (RoundedImageView) findViewById(R.id.civ_bg);
        civAvatar02 = (RoundedImageView) findViewById(R.id.civ_avatar_02);
        tvName02 = (TextView) findViewById(R.id.tv_name_02);
        tvWatch = (TextView) findViewById(R.id.tv_watch);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        imbLike = (ImageButton) findViewById(R.id.imb_like);
        llLive = (LinearLayout) findViewById(R.id.ll_live);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();
        // Requires the launching intent to carry an extras bundle containing "title".
        setMyTitle(getIntent().getExtras().getString("title"));
    }

    @Override
    public void requestData() {
        super.requestData();
        id = getIntent().getStringExtra("id");
        // page is inherited paging state and is sent together with the host id.
        presenter.getLiverDetail(GET, id, page);
    }

    @Override
    public void onResponse(int where, HttpResult result) {
        super.onResponse(where, result);
        if (where == GET) {
            // Refreshing stops before the status check, so the spinner also ends when the request
            // fails.
            stopRefreshing(swipeRefreshLayout);
            if (result.status) {
                liverBean = LiverBean.getBean(result.object.optJSONObject("admin"));
                // A host with no current live has liveBean null, and the whole live card is
                // hidden.
                if (liverBean.liveBean != null) {
                    fillData(liverBean.liveBean);
                    llLive.setVisibility(View.VISIBLE);
                } else {
                    llLive.setVisibility(View.GONE);
                }
                // Only the first of the host's lives is listed: five entries become a one-item
                // list. An empty result still goes through fillData so the adapter is created or
                // cleared.
                if (liverBean.liveBeans.size() > 0) {
                    fillData(liverBean.liveBeans.subList(0, 1));
                } else {
                    fillData(new ArrayList<LiveBean>());
                }
                // The header is filled last and shows the follow label only once data has arrived.
                fillData();
            }
        }
    }

    private void fillData() {
        tvDesc.setText(liverBean.introduction);
        ImageUtils.loadImageBlack(liverBean.imgurl, rivAvatar01);
        tvName01.setText(liverBean.name);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText(liverBean.isAttention ? "取消关注" : "关注");
    }

    /**
     * Fills the featured live card. Name and avatar come from the host bean, while title, viewer
     * count and cover come from the live. The cover gets this activity as its click listener, and
     * onClick opens liverBean.liveBean from there, so the listener exists only when that live is
     * non-null.
     */
    private void fillData(LiveBean data1) {
        tvName02.setText(liverBean.name);
        tvContent.setText(data1.title);
        tvWatch.setText(data1.totalPeople + "人观看");
        ImageUtils.loadImage(data1.coverimg, civBg);
        ImageUtils.loadImage(liverBean.imgurl, civAvatar02);
        civBg.setOnClickListener(this);
    }

    /**
     * The first call creates the adapter and attaches it. Later calls hand the new data to
     * adapter.refresh, together with whether the current page is past the first.
     */
    private void fillData(List<LiveBean> data) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<LiveBean>(R.layout.item_living, data) {
                @Override
                public void convert(BaseViewHolder holder, LiveBean item) {
                    // Every row shows the host's name and avatar rather than anything stored per
                    // item.
                    holder.setText(R.id.tv_name, liverBean.name);
                    holder.setText(R.id.tv_content, item.title);
                    holder.setText(R.id.tv_watch, item.totalPeople + "人观看");
                    ImageUtils.loadImage(item.coverimg, (ImageView) holder.getView(R.id.civ_bg));
                    ImageUtils.loadImage(liverBean.imgurl, (ImageView) holder.getView(R.id.civ_avatar));
                    holder.setText(R.id.tv_status, UIUtils.getLiveStatus(item.currentStatues));
                    if (item.currentStatues == LiveBean.LIVING) {
                        holder.getView(R.id.tv_status).setBackgroundResource(R.drawable.shape_live_status);
                    } else {
                        holder.getView(R.id.tv_status).setBackgroundResource(R.drawable.shape_live_status_2);
                    }
                    // tvReplay belongs to the activity, not the row, so its visibility follows
                    // whichever row was bound last. With at most one row, it follows that row.
                    if (item.currentStatues == LiveBean.FINISHED) {
                        tvReplay.setVisibility(View.VISIBLE);
                    } else {
                        tvReplay.setVisibility(View.GONE);
                    }
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(data, !isFirstPage());
        }
        // Fewer than 35 items marks the end of loading. onResponse never passes more than one
        // item, so loadMoreEnd is what runs from there.
        if (data.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action: {
                // The state is updated optimistically: the flag, label and toast change at once,
                // without waiting for the server reply. The event value is 1 for follow and 0 for
                // unfollow.
                if (!liverBean.isAttention) {
                    presenter.followLiver(FOLLOW_LIVER, id);
                    liverBean.isAttention = true;
                    tvAction.setText("取消关注");
                    Utils.showToast("已关注主播", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.Live_follow, 1));
                } else {
                    // On unfollow the event is posted before the presenter call, which is the
                    // reverse of the follow order.
                    EventBus.getDefault().post(new MyBusEvent(MyBusEvent.Live_follow, 0));
                    presenter.unFollowLiver(UNFOLLOW_LIVER, id);
                    liverBean.isAttention = false;
                    tvAction.setText("关注");
                    Utils.showToast("已取消关注", Toast.LENGTH_SHORT);
                }
                break;
            }
            case R.id.civ_bg: {
                // Starts the featured live. This case is reachable only after fillData(LiveBean)
                // has set the listener.
                startLive(liverBean.liveBean.id);
                break;
            }
        }
        // The click is reported to analytics after the switch, whatever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The item is read from this activity's own adapter field, not from the adapter parameter.
        LiveBean liveBean = this.adapter.getData().get(position);
        // Finished lives open the replay screen. Lives in progress open NewLiveActivity as a
        // one-page list at index 0. Any other status only shows a "not started" toast.
        if (liveBean.currentStatues == LiveBean.FINISHED) {
            Intent intent = new Intent(this, RePlayLiveActivity.class);
            intent.putExtra("id", liveBean.id);
            intent.putExtra("bean", liveBean);
            startActivity(intent);
        } else if (liveBean.currentStatues == LiveBean.LIVING) {
            if (liveBean.id != null) {
                ArrayList<String> ids = new ArrayList<>();
                ids.add(liveBean.id);
                ArrayList<String> covers = new ArrayList<>();
                covers.add(liveBean.coverimg);
                Intent intent = new Intent(getContext(), NewLiveActivity.class);
                intent.putExtra("ids", ids);
                intent.putExtra("covers", covers);
                intent.putExtra("index", 0);
                intent.putExtra("entrance","精选直播");
                startActivity(intent);
            } else {
                Utils.showToast("没有找到相关的直播", Toast.LENGTH_SHORT);
            }
            // The watch report is sent for every live in progress, including the case where no id
            // was found.
            SensorReportUtil.reportWatchLive(liveBean,"主播详情");
        } else {
            Utils.showToast("直播未开始", Toast.LENGTH_SHORT);
        }
    }
}
