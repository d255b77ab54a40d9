/*
 * Binds each VideoBean into a full-page item: a swipeable banner whose first page plays the item's
 * video and whose other pages show images, plus a goods panel with name, price, origin and style
 * text. convert wires the views and stores per-item values in view tags; the shared onClick reads
 * those tags later to open product details, open order confirmation or post a share event. The
 * like button flips item.like locally and reports the change through LivePresenter, which was
 * built with this adapter as its view. Player callbacks fade a cover image, toggle a loading
 * indicator and mark the item finished once playback ends.
 */
package com.dorrolix.zhubao.adapter.recycler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.utils.CoolPublicMethod;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.activity.order.ConfirmOrderActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.dorrolix.zhubao.model.main.VideoBean;
import com.dorrolix.zhubao.presenter.LivePresenter;
import com.dorrolix.zhubao.ui.view.pager.MyPageChangeListener;
import com.dorrolix.zhubao.util.MyVideoCallback;
import com.dorrolix.zhubao.util.UIUtils;
import com.dorrolix.zhubao.util.event.MyBusEvent;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoItemAdapter extends BaseRecyclerAdapter<VideoBean> implements View.OnClickListener, BaseView {
    /**
     * Sent as the first argument of likeVideo; LIKE is sent when turning the like on and DISLIKE
     * when turning it off.
     */
    private static final int LIKE=1;
    private static final int DISLIKE=0;
    /**
     * The presenter gets this adapter as its BaseView, so its results arrive at onResponse below.
     */
    private LivePresenter presenter=new LivePresenter(this);
    /**
     * Used only by onClick to start activities; while it is null every click is ignored.
     */
    private Context context;
    private int action;  //当前行为,为了传递点击分享事件的
    public VideoItemAdapter(Context context, @Nullable List<VideoBean> data, int action) {
        // Each row inflates fragment_video_detail as its layout.
        super(R.layout.fragment_video_detail, data);
        this.context = context;
        this.action = action;
    }

    @Override
    public void convert(BaseViewHolder helper, final VideoBean item) {
        final MZBannerView banner = helper.getView(R.id.banner);

        final TextView tvName = helper.getView(R.id.tv_name);
        final TextView tvPrice = helper.getView(R.id.tv_price);
        final TextView tvPlace = helper.getView(R.id.tv_place);
        final TextView tvType = helper.getView(R.id.tv_type);
        final ImageView ivLike = helper.getView(R.id.iv_like);
        RelativeLayout rlGoods = helper.getView(R.id.rl_goods);
        final TextView tvIndicator = helper.getView(R.id.tv_indicator);

        // 设置点击事件
        helper.getView(R.id.tv_purchase).setOnClickListener(this);
        helper.getView(R.id.ll_like).setOnClickListener(this);
        helper.getView(R.id.tv_share).setOnClickListener(this);

        // The tag is null when there is no goods, otherwise the goods id; onClick returns early on
        // a null tag, so these three texts do nothing for a video without goods.
        helper.getView(R.id.tv_name).setTag(item.goods ==null? item.goods : item.goods.id);
        helper.getView(R.id.tv_place).setTag(item.goods ==null? item.goods : item.goods.id);
        helper.getView(R.id.tv_type).setTag(item.goods ==null? item.goods : item.goods.id);
        helper.getView(R.id.tv_name).setOnClickListener(this);
        helper.getView(R.id.tv_place).setOnClickListener(this);
        helper.getView(R.id.tv_type).setOnClickListener(this);
        // 这边设置Tag作为传参,点击时读取
        helper.getView(R.id.tv_purchase).setTag(item.goods);
        helper.getView(R.id.tv_share).setTag(item);
        // Each like icon keeps its own animation in its tag, and the like click handler reads it
        // back from there.
        ivLike.setTag(BaseActivity.getLoveAnim(ivLike));

        // This listener takes over ll_like's click from the one set above. The like state changes
        // in the UI before the request is sent: a liked item becomes unliked and sends DISLIKE
        // (0), otherwise it sends LIKE (1). In both cases the icon swaps and the stored animation
        // replays.
        helper.getView(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.like){
                    item.like=false;
                    presenter.likeVideo(DISLIKE,item.id);
                    ivLike.setImageResource(R.drawable.icon_recommend_like_nor);
                }else{
                    item.like=true;
                    presenter.likeVideo(LIKE,item.id);
                    ivLike.setImageResource(R.drawable.icon_recommend_like_sel);
                }
                ((AnimatorSet) ivLike.getTag()).start();
            }
        });

        // Without goods the whole panel is hidden, and the purchase tag set above stays null.
        if(item.goods !=null) {
            tvName.setText(item.goods.name);
            tvPrice.setText("¥" + CoolPublicMethod.getMoney(item.goods.pricenews));
            tvPlace.setText("产地：" + item.goods.place);
            if(UIUtils.isTextEmpty(item.goods.introduce))
                tvType.setText("");
            else tvType.setText("款式：" + item.goods.introduce);
            rlGoods.setVisibility(View.VISIBLE);
        }else{
            rlGoods.setVisibility(View.GONE);
        }

        // Set on every bind because rows are recycled and would otherwise keep the previous item's
        // icon.
        ivLike.setImageResource(item.like?R.drawable.icon_recommend_like_sel:R.drawable.icon_recommend_like_nor);

        banner.setIndicatorVisible(false);
        banner.setPages(item.images, new MZHolderCreator<MZViewHolder>() {
            @Override
            public MZViewHolder createViewHolder() {
                return new MZViewHolder() {
                    ImageView imageView;
                    StandardGSYVideoPlayer player;
                    AVLoadingIndicatorView loading;

                    @Override
                    public View createView(Context context) {
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_banner, null);
                        imageView = view.findViewById(R.id.iv);
                        player = view.findViewById(R.id.player);
                        loading = view.findViewById(R.id.loading);
                        return view;
                    }

                    @Override
                    public void onBind(Context context, int position, Object data) {
                        // Page 0 is always the video page and is driven by item.link, so the data
                        // passed for that page is not used. Its cover is the video's first frame,
                        // loaded by Glide with frame(0).
                        if (position == 0) {
                            Glide.with(imageView)
                                    .load(item.link).apply(new RequestOptions().frame(0)).into(imageView);

                            GSYVideoType.setShowType(-4);
                            GSYVideoOptionBuilder options = new GSYVideoOptionBuilder();
                            // Callbacks run in order: start preparing makes the cover opaque and
                            // shows the spinner, prepared hides the spinner and fades the cover
                            // out over 800 ms, and auto-complete fades it back in and marks the
                            // item finished.
                            options.setVideoAllCallBack(new MyVideoCallback() {
                                @Override
                                public void onPrepared(String url, Object... objects) {
                                    super.onPrepared(url, objects);
                                    loading.hide();
                                    ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f).setDuration(800).start();
                                }

                                @Override
                                public void onStartPrepared(String url, Object... objects) {
                                    super.onStartPrepared(url, objects);
                                    imageView.setAlpha(1f);
                                    loading.show();
                                }

                                @Override
                                public void onAutoComplete(String url, Object... objects) {
                                    ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f).setDuration(800).start();
                                    super.onAutoComplete(url, objects);
                                    item.isFinished = true;
                                }
                            }).setUrl(item.link).setCacheWithPlay(false).build(player);
                            // 需要播放且开启了自动播放时才播放
                            if(item.needPlay && HttpUtils.isVideoAutoPlay())
                                player.startPlayLogic();
                            player.setNeedShowWifiTip(false);
                            player.setVisibility(View.VISIBLE);
                        } else {
                            // Pages after the first show the banner's image entry and hide the
                            // player, because a recycled page view may have been the video page
                            // before.
                            Glide.with(imageView).load(data).into(imageView);
                            player.setVisibility(View.GONE);
                        }
                    }
                };
            }
        });
        banner.addPageChangeListener(new MyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The page position starts at 0, so the third of five images shows "3/5".
                tvIndicator.setText(String.format("%d/%d", position + 1, item.images.size()));
            }
        });
        // Sets the text before any page change fires; with three images it starts as "1/3".
        tvIndicator.setText(String.format("%d/%d", 1, item.images.size()));
    }


    @Override
    public void onClick(View v) {
        if (context == null) return;
        // One tag check covers all three cases, because each tag is null exactly when the row has
        // nothing to act on.
        if(v.getTag()==null)return;
        switch (v.getId()) {
            case R.id.tv_place:
            case R.id.tv_name:
            case R.id.tv_type:
                Intent intent1 = new Intent(context, ProductDetailsActivity.class);
                // The goods id is sent as a String under "id", whatever type it has in the tag.
                intent1.putExtra("id",String.valueOf(v.getTag()));
                context.startActivity(intent1);
                break;
            case R.id.tv_purchase:
                Intent intent = new Intent(context, ConfirmOrderActivity.class);
                // The tag is the whole GoodsBean set in convert, so the order screen gets the full
                // goods object under "goods".
                intent.putExtra("goods",(GoodsBean) v.getTag());
                context.startActivity(intent);
                break;
            case R.id.tv_share:
                // Posts the action given to the constructor together with the VideoBean from the
                // tag, so a subscriber can tell both which context the share came from and which
                // video to share.
                EventBus.getDefault().post(new MyBusEvent(action,v.getTag()));
                break;
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {

    }
}
