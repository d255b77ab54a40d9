/*
 * Shows a bottom sheet, three quarters of the screen high, that lists comments for one live room,
 * page by page, filtered by a row of tag radio buttons. initViews builds the tag group and the
 * list. initData sizes the dialog, computes the image layout params, wires the tag listener and
 * calls fillTags; checking the first tag there issues the first request. The presenter reports
 * results to onResponse by request code. Successful list results go to fillData, which builds the
 * adapter on the first call and refreshes it afterwards. Tapping an image forwards it to the
 * Callback. Tapping the like icon toggles the like locally and sends a praise request.
 */
package com.dorrolix.zhubao.ui.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.dialog.BaseDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.view.CoolRatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.model.order.CommentBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.ui.view.FlowRadioGroup;
import com.dorrolix.zhubao.ui.view.recycler.MyLoadMoreView2;
import com.dorrolix.zhubao.ui.view.recycler.SimpleDividerDecoration;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间评论
 * 
 */
public class LiveCommentDialog extends BaseDialog2 implements BaseQuickAdapter.RequestLoadMoreListener, BaseView{
    /**
     * Request codes passed to the presenter and returned in onResponse, so list results can be
     * told apart from praise results.
     */
    private static final int GET_COMMENT_LIST = 0;
    private static final int PRAISE_COMMENT = 2;
    private String liveId;
    private FlowRadioGroup flowRadioGroup;
    private Callback callback;
    /**
     * Page numbers start at 1. Changing the tag resets it to 1, a load-more request raises it, and
     * a failed later page lowers it again.
     */
    private int page = 1;
    private BaseRecyclerAdapter<CommentBean> adapter;
    private RecyclerView recyclerView;
    /**
     * The presenter is built with this dialog as its view, so its responses arrive in onResponse.
     */
    private ProductPresenter presenter = new ProductPresenter(this);
    private int width;
    /**
     * These three param objects are each shared by every comment image of that layout. They are
     * computed once in initData from the dialog width.
     */
    private LinearLayout.LayoutParams thirdParams;
    private LinearLayout.LayoutParams fullParams;
    private LinearLayout.LayoutParams halfParams;
    /**
     * Button i is tagged with the string i+1, and that string is sent as the filter type. For
     * example, "全部" sends "1" and "发货快" sends "6".
     */
    private String[] tags = {"全部", "最新", "有图", "客服专业", "与描述相符", "发货快"};

    /**
     * initViews must run before initData, because initData uses the tag group and RecyclerView
     * that initViews creates.
     */
    public LiveCommentDialog(Context context, Callback callback, String liveId) {
        super(context);
        setContentView(R.layout.dialog_comments);
        this.callback = callback;
        this.liveId = liveId;
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The tag group is built in code rather than taken from the layout, and fillData later
        // adds it as the list header.
        flowRadioGroup = new FlowRadioGroup(getContext());
        flowRadioGroup.setBackgroundColor(0xffffffff);
        flowRadioGroup.setPadding(Utils.dip2px(10), Utils.dip2px(10), 0, 0);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_show);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(getContext(), Utils.dip2px(10), R.color.background_comment));
    }

    @Override
    public void initData() {
        super.initData();
        gravity(Gravity.BOTTOM);
        animType(BaseDialog.AnimInType.BOTTOM);
        // The division comes first. For example, a 1921 px screen gives 1921/4 = 480, then 480*3 =
        // 1440.
        int height = Utils.getScreenHeight() / 4 * 3;
        width = Utils.getScreenWidth() - Utils.dip2px(20);
        layoutParams(new ViewGroup.LayoutParams(width, height));
        // Each cell takes a third of what is left after 60 dp. For example, if width is 1000 px
        // and 60 dp is 180 px, the cell is (1000-180)/3 = 273 px square.
        int widthThird = (width - Utils.dip2px(60)) / 3;
        thirdParams = new LinearLayout.LayoutParams(widthThird, widthThird);
        thirdParams.bottomMargin = Utils.dip2px(10);
        thirdParams.rightMargin = Utils.dip2px(10);
        // A single image gets the width less 50 dp, and a pair each get half of that. Both are
        // square.
        int widthFull = width - Utils.dip2px(50);
        fullParams = new LinearLayout.LayoutParams(widthFull, widthFull);
        fullParams.bottomMargin = Utils.dip2px(10);
        fullParams.rightMargin = Utils.dip2px(10);
        int widthHalf = (width - Utils.dip2px(50)) / 2;
        halfParams = new LinearLayout.LayoutParams(widthHalf, widthHalf);
        halfParams.bottomMargin = Utils.dip2px(10);
        halfParams.rightMargin = Utils.dip2px(10);
        // The close button goes to the onClick inherited from BaseDialog2.
        findViewById(R.id.imb_close).setOnClickListener(this);
        flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Returning to page 1 makes fillData call refresh with page != 1 false, for the
                // newly chosen filter.
                page = 1;
                // The checked button's tag string (from "1" to "6") is the filter type for the
                // request.
                String type = String.valueOf(group.findViewById(checkedId).getTag());
                presenter.getLiveComment(GET_COMMENT_LIST, liveId, type, page);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        fillTags();
    }

    private void fillTags() {
        // The group is cleared first, so calling fillTags again does not duplicate the buttons.
        flowRadioGroup.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-2, -2);
        params.bottomMargin = Utils.dip2px(10);
        params.rightMargin = Utils.dip2px(10);
        for (int i = 0; i < tags.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // An empty ColorDrawable hides the radio circle; the background selector shows the
            // checked state instead.
            button.setButtonDrawable(new ColorDrawable());
            button.setText(tags[i]);
            button.setTag(String.valueOf(i + 1));
            button.setBackgroundResource(R.drawable.sel_new_comment_tag);
            button.setTextColor(Utils.getColorState(R.color.sel_comment_tag_color));
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            flowRadioGroup.addView(button, params);
        }
        // The listener was set before this call, so checking the first tag fires it and requests
        // page 1 with type "1".
        flowRadioGroup.check(flowRadioGroup.getChildAt(0).getId());
    }


    private void fillData(List<CommentBean> lists) {
        // The adapter is created by the first list result. Later results call refresh on the same
        // adapter.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<CommentBean>(R.layout.item_comment_02, lists) {
                @Override
                public void convert(BaseViewHolder helper, final CommentBean item) {
                    //评论列表
                    FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.fl);
                    CoolRatingBar ratingBar = (CoolRatingBar) helper.getView(R.id.rb);
                    helper.setText(R.id.tv_name, item.nickname);
                    helper.setText(R.id.tv_content, item.descrip);
                    helper.setText(R.id.tv_date, item.time);
                    // sscore must be an integer string, or parseInt throws.
                    ratingBar.setRating(Integer.parseInt(item.sscore));
                    ImageUtils.loadImage(item.avatar, (ImageView) helper.getView(R.id.riv_avatar));
                    //移除子View
                    flowLayout.removeAllViews();
                    int size;
                    // At most six images are shown. The tags still carry the full list, so a tap
                    // can reach images beyond the sixth.
                    if (item.images.size() > 6) {
                        size = 6;
                    } else {
                        size = item.images.size();
                    }
                    // The image count decides both the cell params and the load width. One image
                    // uses fullParams and 800, two use halfParams and 500, and three or more use
                    // thirdParams and 200.
                    int imgWidth = 200;
                    LinearLayout.LayoutParams params = thirdParams;
                    if (size == 1) {
                        imgWidth = 800;
                        params = fullParams;
                    } else if (size == 2) {
                        imgWidth = 500;
                        params = halfParams;
                    }
                    for (int i = 0; i < size; i++) {
                        String s = item.images.get(i);
                        RoundedImageView roundedImageView;
                        // The sixth image (index 5) sits in a view inflated from
                        // layout_more_images, and the RoundedImageView is found inside it. This
                        // happens whenever six or more images exist, including exactly six.
                        if (i == 5) {
                            View view = View.inflate(LiveCommentDialog.this.getContext(), R.layout.layout_more_images, null);
                            roundedImageView = (RoundedImageView) view.findViewById(R.id.iv);
                            flowLayout.addView(view, params);
                        } else {
                            roundedImageView = new RoundedImageView(LiveCommentDialog.this.getContext());
                            roundedImageView.setCornerRadius(4f);
                            roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            flowLayout.addView(roundedImageView, params);
                        }
                        ImageUtils.loadSizedImage(s, roundedImageView, imgWidth);
                        // These resource ids serve only as tag keys. They carry the full image
                        // list, the position, and the nickname plus text, all read back by
                        // onImageClickListener.
                        roundedImageView.setTag(R.id.fl, item.images);
                        roundedImageView.setTag(R.id.iv, i);
                        roundedImageView.setTag(R.id.tv_content, item.userBean.petname + "\n\n" + item.descrip);
                        roundedImageView.setOnClickListener(onImageClickListener);
                    }
                    //直播
                    ImageUtils.loadSizedImage(item.goodsBean.goodsimg, (ImageView) helper.getView(R.id.iv_live), 200);
                    helper.setText(R.id.tv_goods_name, item.goodsBean.name);
                    TextView tvLikeNum = helper.getView(R.id.tv_like);
                    tvLikeNum.setText(String.valueOf(item.likes));
                    ImageView imgLike = helper.getView(R.id.img_like);
                    // The like animation is stored as a tag on the icon and started on every
                    // click.
                    imgLike.setTag(BaseActivity.getLoveAnim(imgLike));
                    imgLike.setImageResource(item.like ? R.drawable.icon_comment_praise_sel : R.drawable.icon_comment_praise);
                    imgLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The count is read from the displayed text, not from item.likes. Each
                            // tap moves it by one, for example 7 to 8 on like and back to 7 on
                            // unlike.
                            int likeNum = Integer.parseInt(tvLikeNum.getText().toString());
                            if (!item.like) {
                                // Both branches send the same praise request; only the local flag,
                                // icon and count differ. onResponse ignores PRAISE_COMMENT, so
                                // these local changes stand whatever the server answers.
                                presenter.praiseComment(PRAISE_COMMENT, item.id);
                                item.like = true;
                                imgLike.setImageResource(R.drawable.icon_comment_praise_sel);
                                tvLikeNum.setText(String.valueOf(likeNum + 1));
                            } else {
                                presenter.praiseComment(PRAISE_COMMENT, item.id);
                                item.like = false;
                                imgLike.setImageResource(R.drawable.icon_comment_praise);
                                tvLikeNum.setText(String.valueOf(likeNum - 1));
                            }
                            ((AnimatorSet)v.getTag()).start();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            };
            adapter.setLoadMoreView(new MyLoadMoreView2());
            adapter.setOnLoadMoreListener(this, recyclerView);
            // The empty view is set in a posted Runnable, after the adapter has been attached
            // below.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setEmptyView(R.layout.layout_empty_02);
                }
            });
            recyclerView.setAdapter(adapter);
            // The tag group becomes the list header, so it scrolls with the comments.
            adapter.addHeaderView(flowRadioGroup);
        } else {
            // The second argument tells refresh whether this result is a later page (page != 1) or
            // a new first page.
            adapter.refresh(lists, page != 1);
        }
        // A result with fewer than 35 comments is treated as the last page. For example, 20 items
        // end loading more, while 35 leave it open.
        if (lists.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }


    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The cast assumes item.images is an ArrayList at runtime; if not, it throws
            // ClassCastException.
            ArrayList<String> urls = (ArrayList<String>) v.getTag(R.id.fl);
            // The index points into the full image list stored under R.id.fl.
            int index = (int) v.getTag(R.id.iv);
            callback.onImageClick(urls, index, String.valueOf(v.getTag(R.id.tv_content)));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the request; onResponse lowers it if that page fails.
        page++;
        int checkId = flowRadioGroup.getCheckedRadioButtonId();
        // Further pages keep the filter of whichever tag is checked at the time.
        String type = String.valueOf(flowRadioGroup.findViewById(checkId).getTag());
        presenter.getLiveComment(GET_COMMENT_LIST, liveId, type, page);
    }

    @Override
    public void onResponse(int requestType, HttpResult result) {
        // Successful list responses fill the list; a failed further page marks load-more failed and
        // steps the page back. Praise responses and failures leave the list as it is.
        if (requestType == GET_COMMENT_LIST && result.status) {
            fillData(CommentBean.getBeans(result.object.optJSONObject("data").optJSONArray("list")));
        } else if (requestType == GET_COMMENT_LIST && page > 1 && adapter != null) {
            page--;
            adapter.loadMoreFail();
        }
    }

    /**
     * Gives the full image list, the tapped index, and the nickname and comment text separated by
     * a blank line.
     */
    public interface Callback {
        void onImageClick(List<String> list, int index, String content);
    }
}
