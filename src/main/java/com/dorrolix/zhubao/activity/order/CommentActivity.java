/*
 * Shows a product's comments, filtered by tag and loaded a page at a time. initViews first asks
 * for tag counts and sets up three square image layouts. When the counts arrive, fillTags builds a
 * header of tag buttons and the first comment request follows. requestData does nothing until
 * those buttons exist. It sends the tag stored on the button group together with the current page.
 * Changing the tag restarts from page 1. Tapping a thumbnail opens ImagesActivity with all of that
 * comment's images, the tapped index and a caption.
 */
package com.dorrolix.zhubao.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.view.CoolRatingBar;
import com.njcool.lzccommon.view.fresh.CoolSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.activity.base.ImagesActivity;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.CommentBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.ui.view.FlowRadioGroup;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述:商品评论
 */

public class CommentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RecyclerView recyclerView;
    private CoolSwipeRefreshLayout swipeRefreshLayout;
    private ProductPresenter presenter = new ProductPresenter(this);
    /**
     * GET_COMMENT_LIST and GET_TAG_COUNT are request codes matched in onResponse.
     */
    private static final int GET_COMMENT_LIST = 0;
    private static final int GET_TAG_COUNT = 1;
    private BaseRecyclerAdapter<CommentBean> adapter;
    private FlowRadioGroup flrTags;
    /**
     * Square image layouts: params1 spans the full image row, params2 half of it and params a
     * third, each with 10dp right and bottom margins.
     */
    private LinearLayout.LayoutParams params1, params2, params;
    /**
     * Header holding the tag buttons; fillTags inflates it and fillData attaches it once, when the
     * adapter is created.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = initRecyclerView(new LinearLayoutManager(this), Utils.dip2px(10), R.color.new_background_color);
        swipeRefreshLayout = initSwipeRefreshLayout();
        // Tag counts are fetched first, and comment loading waits until they arrive.
        presenter.getCommentTagCount(GET_TAG_COUNT);
        // The image row is the screen width less 50dp; if that is 930 pixels, thirds are 310,
        // halves 465 and the single image 930.
        int width = (Utils.getScreenWidth() - Utils.dip2px(50)) / 3;
        params = new LinearLayout.LayoutParams(width, width);
        params.bottomMargin = Utils.dip2px(10);
        params.rightMargin = Utils.dip2px(10);
        width = Utils.getScreenWidth() - Utils.dip2px(50);
        params1 = new LinearLayout.LayoutParams(width, width);
        params1.bottomMargin = Utils.dip2px(10);
        params1.rightMargin = Utils.dip2px(10);
        width = (Utils.getScreenWidth() - Utils.dip2px(50)) / 2;
        params2 = new LinearLayout.LayoutParams(width, width);
        params2.bottomMargin = Utils.dip2px(10);
        params2.rightMargin = Utils.dip2px(10);
    }

    private void fillTags(JSONObject object) {
        headerView = inflate(R.layout.item_comment_header);
        flrTags = (FlowRadioGroup) headerView.findViewById(R.id.flr);
        // names and keys are paired by index: each key is read from the count response for the
        // button at the same position.
        String[] names = {"全部", "最新", "有图", "客服专业", "描述相符", "发货快"};
        String[] keys = {"sum", "latest", "haveImage", "goodService", "matchDescription", "fastshipments"};
        // Each tag button is at least a quarter of the screen width less 50dp.
        int width = (Utils.getScreenWidth() - Utils.dip2px(50)) / 4;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dip2px(8);
        params.bottomMargin = Utils.dip2px(10);
        for (int i = 0; i < names.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setMinWidth(width);
            // An empty ColorDrawable replaces the radio mark, so only the background and text
            // show.
            rb.setButtonDrawable(new ColorDrawable());
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            rb.setBackgroundResource(R.drawable.sel_new_comment_tag);
            rb.setTextColor(Utils.getColorState(R.color.sel_comment_tag_color));
            rb.setGravity(Gravity.CENTER);
            // Each button's tag is its position plus one, "1" for 全部 through "6" for 发货快, and that
            // string is what the comment request sends.
            rb.setTag(String.valueOf(i + 1));
            // optInt gives 0 when the key is missing.
            int value = object.optInt(keys[i]);
            // Counts are never shown on the first two tags, and only when positive on the rest: a
            // haveImage value of 12 gives 有图(12), and 0 gives just 有图.
            if (i > 1 && value > 0) {
                rb.setText(String.format("%s(%d)", names[i], value));
            } else {
                rb.setText(names[i]);
            }
            // All buttons share one layout params object.
            flrTags.addView(rb, params);
        }
        // The listener is attached after the first button is checked, so this initial check does
        // not fire onCheckedChanged and request a second time.
        flrTags.check(flrTags.getChildAt(0).getId());
        flrTags.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("商品评论");
    }

    @Override
    public void requestData() {
        super.requestData();
        // Until fillTags has run there is no tag group, so requests are skipped.
        if (flrTags != null) {
            // The group's tag is the one saved by onCheckedChanged.
            String tag = (String) flrTags.getTag();
            presenter.getComment(GET_COMMENT_LIST, tag, page);
        }
    }

    private void fillData(List<CommentBean> beans) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<CommentBean>(R.layout.item_comment, beans) {
                @Override
                public void convert(BaseViewHolder helper, CommentBean item) {
                    // The divider in the row layout is always hidden here.
                    helper.getView(R.id.divider).setVisibility(View.GONE);
                    FlowLayout fl = (FlowLayout) helper.getView(R.id.fl);
                    CoolRatingBar rb = (CoolRatingBar) helper.getView(R.id.rb);
                    helper.setText(R.id.tv_name, item.nickname);
                    helper.setText(R.id.tv_content, item.descrip);
                    helper.setText(R.id.tv_date, item.time);
                    rb.setRating(Integer.parseInt(item.sscore));
                    String url = item.userBean.imgurl;
                    ImageUtils.loadSizedImage(url, (ImageView) helper.getView(R.id.riv_avatar), 200);
                    // Old thumbnails are removed first because rows are recycled.
                    fl.removeAllViews();
                    int imgCount = item.images.size();
                    // At most six images are shown per comment.
                    if (imgCount > 6) imgCount = 6;
                    int sizeForServer = 200;
                    LinearLayout.LayoutParams params;
                    // Image count picks size and request width: one image is full width at 800,
                    // two are halves at 500, and three to six are thirds at 200.
                    if (imgCount == 1) {
                        params = params1;
                        sizeForServer = 800;
                    } else if (imgCount == 2) {
                        params = params2;
                        sizeForServer = 500;
                    } else {
                        params = CommentActivity.this.params;
                    }
                    for (int i = 0; i < imgCount; i++) {
                        String imageUrl = item.images.get(i);
                        RoundedImageView view;
                        // The sixth image, index 5, is wrapped in the more-images layout, and that
                        // wrapper is what goes into the row.
                        if (i == 5) {
                            View view1 = CommentActivity.this.inflate(R.layout.layout_more_images);
                            view = (RoundedImageView) view1.findViewById(R.id.iv);
                            fl.addView(view1, params);
                        } else {
                            view = new RoundedImageView(CommentActivity.this);
                            view.setCornerRadius(4);
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            fl.addView(view, params);
                        }
                        ImageUtils.loadSizedImage(imageUrl, view, sizeForServer);
                        // The tags carry the full image list, the position and the caption, keyed
                        // by resource ids, for onImageClickListener to read.
                        view.setTag(R.id.fl, item.images);
                        view.setTag(R.id.iv, i);
                        view.setTag(R.id.tv_content, item.userBean.petname + "\n\n" + item.descrip);
                        view.setOnClickListener(onImageClickListener);
                    }
                }
            };
            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
            // The header is added only when the adapter is first created; by then fillTags has
            // already built it, since requests wait for the tag group.
            adapter.addHeaderView(headerView);
        } else {
            adapter.refresh(beans, !isFirstPage());
        }
        // Fewer than 35 comments ends loading more, and 35 or more keeps it open.
        if (beans.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case GET_COMMENT_LIST:
                stopRefreshing(swipeRefreshLayout);
                if (result.status) {
                    JSONArray array = result.object.optJSONArray("list");
                    List<CommentBean> beans = CommentBean.getBeans(array);
                    fillData(beans);
                } else if (adapter != null && page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                break;
            case GET_TAG_COUNT:
                if (result.status) {
                    // Tags are built before the first comment request, so requestData finds
                    // flrTags set; if this request fails, nothing here asks for comments.
                    fillTags(result.object);
                    requestData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's tag is saved on the group, where requestData reads it.
        String tag = (String) group.findViewById(checkedId).getTag();
        group.setTag(tag);
        swipeRefreshLayout.setRefreshing(true);
        // Page 1 makes fillData treat the result as a first page.
        page = 1;
        requestData();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * One listener is shared by all thumbnails; it reads everything it needs from tags set in
     * convert.
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ArrayList list = (ArrayList) v.getTag(R.id.fl);
            // Position of the tapped image, which ImagesActivity receives as "index".
            int index = (Integer) v.getTag(R.id.iv);
            Intent intent = new Intent(CommentActivity.this, ImagesActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("images", list);
            // Caption: the author's petname, a blank line, then the comment text.
            intent.putExtra("content", String.valueOf(v.getTag(R.id.tv_content)));
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
