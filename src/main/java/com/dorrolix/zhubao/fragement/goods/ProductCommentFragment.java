/*
 * Shows a short preview of a product's comments: a count header plus a list of comment rows, each
 * with author, rating, avatar and a grid of photos. initData asks the presenter for three
 * comments. onResponse fills the header from "sum" and hands the parsed "list" to fillComments.
 * Tapping a photo opens ImagesActivity at that photo, with the comment's full photo list.
 */
package com.dorrolix.zhubao.fragement.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njcool.lzccommon.view.CoolRatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.ImagesActivity;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.order.CommentBean;
import com.dorrolix.zhubao.presenter.ProductPresenter;
import com.dorrolix.zhubao.ui.view.FlowLayout;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.Utils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentFragment extends BaseFragment {

    private static final int GET_COMMENT_LIST = 0;

    private ProductPresenter presenter = new ProductPresenter(this);
    private TextView tvCommitsNum;
    private RecyclerView rcvComment;
    private BaseRecyclerAdapter<CommentBean> commentAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.layout_product_comment);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvCommitsNum = (TextView) findViewById(R.id.tv_commits_num);
        rcvComment = (RecyclerView) findViewById(R.id.rcv_comment);
        rcvComment.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list does not scroll on its own inside its parent.
        rcvComment.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        super.initData();
        // Sends the only request this fragment makes; its answer is matched by GET_COMMENT_LIST in
        // onResponse.
        presenter.getThreeComments(GET_COMMENT_LIST);
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        if (what == GET_COMMENT_LIST && result.status) {
            // Fills the header as "评价（n）" using the raw "sum" string from the response.
            tvCommitsNum.setText(String.format("评价（%s）", result.object.optString("sum")));
            List<CommentBean> beans = CommentBean.getBeans(result.object.optJSONArray("list"));
            fillComments(beans);
        }
    }

    /**
     * Photo tiles are squares a quarter of (screen width minus 60dp). On a 1080px screen where
     * 60dp is 180px this gives (1080 - 180) / 4 = 225px, with 10dp right and bottom margins. One
     * params object is shared by every tile.
     */
    private void fillComments(List<CommentBean> beans) {
        if (commentAdapter == null) {
            int width = (Utils.getScreenWidth() - Utils.dip2px(60)) / 4;
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.bottomMargin = Utils.dip2px(10);
            params.rightMargin = Utils.dip2px(10);
            commentAdapter = new BaseRecyclerAdapter<CommentBean>(R.layout.item_comment, beans) {

                @Override
                public void convert(BaseViewHolder holder, CommentBean bean) {
                    holder.getView(R.id.divider).setVisibility(View.GONE);
                    FlowLayout fl = holder.getView(R.id.fl);
                    CoolRatingBar rating = holder.getView(R.id.rb);
                    holder.setText(R.id.tv_name, bean.nickname);
                    holder.setText(R.id.tv_content, bean.descrip);
                    holder.setText(R.id.tv_date, bean.time);
                    // sscore must be an integer string, or parseInt throws NumberFormatException
                    // while the row is bound.
                    rating.setRating(Integer.parseInt(bean.sscore));
                    ImageUtils.loadImageBlack(bean.userBean.imgurl, (ImageView) holder.getView(R.id.riv_avatar));
                    // Rows are recycled, so the old photos are cleared first; without this a
                    // reused row would show photos from earlier comments too.
                    fl.removeAllViews();
                    for (int i = 0; i < bean.images.size(); i++) {
                        String url = bean.images.get(i);
                        ImageView iv = new ImageView(getContext());
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageUtils.loadSizedImage(getActivity(), url, iv, 200);
                        fl.addView(iv, params);
                        // The tile stores the whole photo list and its own index so the shared
                        // click listener can open the viewer at the right photo.
                        iv.setTag(R.id.fl, bean.images);
                        iv.setTag(R.id.iv, i);
                        iv.setOnClickListener(onImageClickListener);
                    }
                }
            };
            configQuickAdapter(commentAdapter, rcvComment);
            rcvComment.setAdapter(commentAdapter);
        } else {
            // The second argument is always false here, unlike paged lists that pass whether they
            // are past the first page.
            commentAdapter.refresh(beans, false);
        }
        // Only a fixed preview is shown, so load-more is always closed, both after the first fill
        // and after a refresh.
        commentAdapter.loadMoreEnd(true);



    }

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The cast assumes the comment's images list is an ArrayList, as it was stored by
            // fillComments.
            ArrayList<String> images = (ArrayList<String>) v.getTag(R.id.fl);
            int index = (int) v.getTag(R.id.iv);
            Intent intent = new Intent(getContext(), ImagesActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("images", images);
            startActivity(intent);
            // Reports the click to the Sensors Data analytics SDK after the viewer is started.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
