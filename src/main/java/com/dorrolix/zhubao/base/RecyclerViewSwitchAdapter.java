/*
 * Shows live streams as square cards in a RecyclerView, each with host name and avatar, cover,
 * title, status badge, viewer and like counts, and a muted preview player. Binding builds a GSY
 * player for the item's pull URL and starts it only for items whose status is 1. Once the stream
 * is prepared, the preview fades in over the cover. Tapping a card opens NewLiveActivity for that
 * stream.
 */
package com.dorrolix.zhubao.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.njcool.lzccommon.photo.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.dorrolix.zhubao.MyApplication;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.ui.view.player.EmptyControlVideo;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;

public class RecyclerViewSwitchAdapter extends RecyclerView.Adapter<RecyclerViewSwitchAdapter.GridViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shared by every card: it is set in onCreateViewHolder and applied in onBindViewHolder, so a
     * holder must be created before any bind.
     */
    private RelativeLayout.LayoutParams cardViewParams;//item params

    /**
     * 直播列表
     */
    private ArrayList<LiveBean> urls = new ArrayList<>();


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_02, parent, false);
        // Height equals width, so a screen width of 1080 with dip2px(20) returning 60 gives
        // 1020×1020 cards.
        int w = Utils.getScreenWidth() - Utils.dip2px(20);
        //防止重叠,先定死宽高
        cardViewParams = new RelativeLayout.LayoutParams(w, w);
        cardViewParams.bottomMargin = Utils.dip2px(16);
        return new GridViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        // The click and video callbacks below capture position and re-read urls at that index when
        // they run.
        holder.tv_nickname.setText(urls.get(position).adminBean.name);
        ImageUtils.loadImage(MyApplication.getContext(), urls.get(position).adminBean.imgurl, holder.riv_avatar);
        ImageView background = holder.riv_background;
        ImageUtils.loadImage(urls.get(position).coverimg, background);
        holder.cv.setLayoutParams(cardViewParams);
        holder.tv_name.setText(urls.get(position).title);
        ImageView iv = holder.iv_status;
        // Badge background and text both come from UIUtils, keyed by currentStatues. Status 1 also
        // shows the animated live icon via Glide, and any other status hides it.
        holder.ll_status.setBackgroundResource(UIUtils.getLiveStatusBackground(urls.get(position).currentStatues));
        holder.tv_status.setText(UIUtils.getLiveStatus(urls.get(position).currentStatues));
        if (urls.get(position).currentStatues == 1) {
            iv.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getContext())
                    .load(R.drawable.anim_live_living)
                    .into(iv);
        } else {
            iv.setVisibility(View.GONE);
        }
        //主播在直播间的人数
        holder.tv_watch_people.setText(urls.get(position).totalPeople + "观看");
        holder.tv_like.setText(String.valueOf(urls.get(position).praise));
        // The assignment compiles because EmptyControlVideo is a StandardGSYVideoPlayer; the
        // position and tag mark which list item and stream this player belongs to.
        final StandardGSYVideoPlayer videoPlayer = holder.player;
        videoPlayer.setPlayPosition(position);
        videoPlayer.setPlayTag(urls.get(position).httppullurl);


        // Clicks go to the v_click overlay rather than the item view. The activity receives the
        // stream id, cover, list index and entrance label, and is started from the application
        // context.
        holder.v_click.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.getContext(), NewLiveActivity.class);
                intent.putExtra("ids", urls.get(position).id);
                intent.putExtra("covers", urls.get(position).coverimg);
                intent.putExtra("index", position);
                intent.putExtra("entrance","精选直播");
                MyApplication.getContext().startActivity(intent);
                // Reports the click to Sensors Data analytics.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The show type is a static GSYVideoType setting, so it applies to every player, not just
        // this one.
        GSYVideoType.setShowType(4);
        GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // The player is configured with the item's pull URL and without caching the played stream.
        gsyVideoOptionBuilder
                .setVideoAllCallBack(new MyVideoCallback() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Muting is set on the shared GSYVideoManager, so it covers all previews.
                        GSYVideoManager.instance().setNeedMute(true);
                        // A prepare event for another item's URL leaves this player transparent,
                        // so a recycled view doesn't show a stream that isn't its own.
                        if (url.equals(urls.get(position).httppullurl)) {
                            ObjectAnimator.ofFloat(videoPlayer, "alpha", 0, 1
                            ).setDuration(300).start();
                            // 预览10秒后暂停并淡出
                            videoPlayer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The alpha check skips the pause when the player isn't fully
                                    // visible, for example when a later bind has already hidden
                                    // it.
                                    if (videoPlayer.getAlpha() == 1) {
                                        videoPlayer.onVideoPause();
                                        ObjectAnimator.ofFloat(videoPlayer, "alpha", 1, 0
                                        ).setDuration(1000).start();
                                    }
                                }
                            }, 10000);

                        } else {
                            videoPlayer.setAlpha(0);
                        }
                    }

                })
                .setUrl(urls.get(position).httppullurl)
                .setCacheWithPlay(false)
                .build(videoPlayer);
        // Only live items (status 1) start loading; the others stay at alpha 0, so only the cover
        // image shows.
        if (urls.get(position).httppullurl.equals(urls.get(position).httppullurl) && urls.get(position).currentStatues == 1) {
            videoPlayer.startPlayLogic();
        } else {
            videoPlayer.setAlpha(0);
        }

    }

    @Override
    public int getItemCount() {
        // One card per LiveBean in urls.
        return urls.size();
    }

    /**
     * Looks up each child view once, so binding doesn't search the hierarchy again.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView riv_avatar, riv_background, iv_status;
        private TextView tv_nickname, tv_name, tv_status, tv_watch_people, tv_like;
        private CardView cv;
        private LinearLayout ll_status;
        private EmptyControlVideo player;
        private View v_click;

        private GridViewHolder(View itemView) {
            super(itemView);
            riv_avatar = (ImageView) itemView.findViewById(R.id.riv_avatar);
            riv_background = (ImageView) itemView.findViewById(R.id.riv_background);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_watch_people = (TextView) itemView.findViewById(R.id.tv_watch_people);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            cv = (CardView) itemView.findViewById(R.id.cv);
            ll_status = (LinearLayout) itemView.findViewById(R.id.ll_status);
            player = (EmptyControlVideo) itemView.findViewById(R.id.player);
            v_click = itemView.findViewById(R.id.v_click);
        }


    }


}
