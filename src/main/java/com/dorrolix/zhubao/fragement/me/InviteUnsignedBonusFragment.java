/*
 * Lists invited friends' orders for one sign-for state, chosen by the type argument: "1" gives the
 * not-yet-signed wording and any other value the signed wording. newInstance stores type in the
 * arguments, and initData reads it, loads the cached user and asks CommissionPresenter for the
 * list. The reply arrives in onResponse under GET_MY_SGIN_FOR. fillData creates the adapter on the
 * first reply and refreshes it later, while onResponse swaps in the empty layout with
 * type-specific text when nothing comes back.
 */
package com.dorrolix.zhubao.fragement.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.MySignForBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.util.List;

public class InviteUnsignedBonusFragment extends BaseFragment {

    private CommissionPresenter presenter;
    /**
     * Request id passed to the presenter and matched in onResponse.
     */
    private static final int GET_MY_SGIN_FOR = 14;

    private UserInfoVO userInfoVO;


    //未签收
    private RecyclerView recyclerView;

    private LinearLayout linearLayout;
    private LinearLayout  linearLayoutEmpty;
    private BaseRecyclerAdapter<MySignForBean> adapter;

    private TextView title_empty;
    /**
     * Defaults to "1" when the fragment is built without arguments; it picks both the empty-state
     * text and each row's hint.
     */
    private String type = "1";

    /**
     * Puts type into the arguments bundle, which Android keeps when it recreates the fragment, so
     * initData can read it back.
     */
    public static InviteUnsignedBonusFragment newInstance(String type) {
        InviteUnsignedBonusFragment fragment = new InviteUnsignedBonusFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_invite_bonus);
            initViews();
            initData();
        }
        return getRootView();
    }


    @Override
    public void initViews() {
        super.initViews();

        linearLayout = (LinearLayout) findViewById(R.id.ll_content);

        linearLayoutEmpty = (LinearLayout) findViewById(R.id.empty);
        title_empty = (TextView) findViewById(R.id.title_empty);
    }

    @Override
    public void initData() {
        super.initData();

        // Arguments replace the default only when a bundle is present; with no bundle, type stays
        // "1".
        if (getArguments() != null){
            type = getArguments().getString("type");
        }

        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 1);
        // Same cached user JSON under the "user" key that MeFragment rewrites; only its id is
        // used.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        presenter = new CommissionPresenter(this);
        // Sends the user id and type; the reply comes back to onResponse tagged with
        // GET_MY_SGIN_FOR.
        presenter.getMySignForList(GET_MY_SGIN_FOR, userInfoVO.getId(), type, "1", "5");
    }

    @Override
    public void onResponse(int requestId, HttpResult result) {
        if (requestId == GET_MY_SGIN_FOR){
            if (result.status){

                   List<MySignForBean> mySignForBeans = MySignForBean.getBeans(result.object.optJSONArray("data"));
                    // The adapter is built or refreshed before the empty check, so it exists even
                    // when the first reply is empty.
                    fillData(mySignForBeans);
                    // An empty reply hides the list and shows the empty layout, with text for
                    // unsigned friends when type is "1" and for signed friends otherwise.
                    if (mySignForBeans == null || mySignForBeans.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        linearLayoutEmpty.setVisibility(View.VISIBLE);
                        if (type.equals("1")){
                            title_empty.setText("还没有未签收好友哦～");
                        }else {
                            title_empty.setText("还没有已签收好友哦～");
                        }
                    }else {
                        linearLayoutEmpty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }


            }
        }
    }

    private void fillData(List<MySignForBean> list) {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<MySignForBean>(R.layout.item_invite_unsigned_bonus, list) {
                @Override
                public void convert(BaseViewHolder helper, MySignForBean mySignForBean) {

                    RoundedImageView imageView = helper.getView(R.id.iv_avatar);
                    TextView username = helper.getView(R.id.tv_name);
                    TextView goods_name = helper.getView(R.id.good_name);
                    TextView tv_date = helper.getView(R.id.tv_date);
                    TextView tv_money = helper.getView(R.id.tv_money);
                    TextView tv_hint = helper.getView(R.id.tv_hint);
                    // The hint depends only on type, whatever the username contains: "1" shows the
                    // reward-on-signing prompt and other types show the reward-earned text.
                    if (type.equals("1")){
                        if (mySignForBean.username.contains("的好友")){
                            tv_hint.setText("签收可获得奖励 ");
                        }else {
                            tv_hint.setText("签收可获得奖励 ");
                        }
                    }else {
                        if (mySignForBean.username.contains("的好友")){
                            tv_hint.setText("获得奖励 ");
                        }else {
                            tv_hint.setText("获得奖励 ");
                        }
                    }


                    // The commission string is shown as received, without formatting.
                    tv_money.setText(mySignForBean.commission);
                    ImageUtils.loadImage(mySignForBean.avatar, imageView);
                    username.setText(mySignForBean.username);
                    goods_name.setText(mySignForBean.goodsName);
                    tv_date.setText(mySignForBean.createTime);
                }
            };

            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(list, !isFirstPage());
        }

        // A reply shorter than 35 items ends load-more; a full one marks loading complete so the
        // next page can load.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
