/*
 * Lists the user's invited agents and marks the ones whose expiry has passed. initData reads the
 * cached user JSON, builds the list and asks CommissionPresenter for agents. The reply arrives in
 * onResponse under GET_MY_AGEN, where expired entries are moved to the end before fillData binds
 * them. fillData creates the adapter on the first reply and refreshes it afterwards. Each row is
 * greyed out and flagged once getString2Date puts its expiry date behind the current time, and an
 * empty reply swaps the list for the empty layout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.base.BaseFragment;
import com.dorrolix.zhubao.base.BaseRecyclerAdapter;
import com.dorrolix.zhubao.model.commission.MyAgentBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.util.ImageUtils;
import com.dorrolix.zhubao.util.http.HttpResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InviteSuccessBonusFragment extends BaseFragment {

    private CommissionPresenter presenter;
    /**
     * Request id passed to the presenter and checked in onResponse to pick out this fragment's
     * reply.
     */
    private static final int GET_MY_AGEN = 13;

    private UserInfoVO userInfoVO;


    private RecyclerView recyclerView;

    private LinearLayout linearLayout;
    private LinearLayout  linearLayoutEmpty;
    /**
     * Created on the first fillData call; later calls reuse it and only refresh its data.
     */
    private BaseRecyclerAdapter<MyAgentBean> adapter;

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

    }

    @Override
    public void initData() {
        super.initData();

        // Parses the user JSON cached under the "user" key, which MeFragment rewrites after each
        // successful user-info reply; its id is sent with the request below.
        userInfoVO = new Gson().fromJson(CoolSPUtil.getDataFromLoacl(getContext(), "user").toString(), UserInfoVO.class);
        recyclerView = initRecyclerView(new LinearLayoutManager(getContext()), 1);
        presenter = new CommissionPresenter(this);
        // The reply is delivered to onResponse with GET_MY_AGEN as its request id.
        presenter.getMyAgent(GET_MY_AGEN, userInfoVO.getId(), "1", "5");

    }

    private void fillData(List<MyAgentBean> list) {

        // The first reply builds the adapter around the list; later replies hand the list to
        // refresh together with whether this is a later page.
        if (adapter == null) {

            adapter = new BaseRecyclerAdapter<MyAgentBean>(R.layout.item_invite_success_bonus, list) {

                @Override
                public void convert(BaseViewHolder helper, MyAgentBean myAgentBean) {
                    RoundedImageView imageView = helper.getView(R.id.avr);
                    TextView username =  helper.getView(R.id.user_name);
                    TextView time =  helper.getView(R.id.time);
                    TextView get_number =  helper.getView(R.id.get_number);
                    ImageView invalid =  helper.getView(R.id.invalid);
                    ImageUtils.loadImage(myAgentBean.avatar, imageView);
                    username.setText(myAgentBean.proxyName);
                    // Shows the raw expiry string followed by a suffix saying the entry lapses
                    // after that date.
                    time.setText(myAgentBean .expireDate +"后失效");

                    Date date = new Date(System.currentTimeMillis());
                    // The yyyy-MM-dd pattern parses to midnight at the start of that day in the
                    // device's time zone, so an expiry of day D counts as passed from 00:00 on D.
                    long dateNumber = getString2Date(myAgentBean.expireDate,"yyyy-MM-dd");
                    invalid.setVisibility(View.VISIBLE);
                    // Rows are recycled, so both branches set the marker visibility and the name
                    // color. Expired rows show the invalid marker with grey name and time, and
                    // others hide the marker.
                    if (date.getTime() > dateNumber){
                        invalid.setVisibility(View.VISIBLE);
                        username.setTextColor(getResources().getColor(R.color.text_color_03));
                        time.setTextColor(getResources().getColor(R.color.text_color_03));
                    }else {
                        invalid.setVisibility(View.GONE);
                        username.setTextColor(getResources().getColor(R.color.text_color_01));
                    }

                    // Text built around the agent's invitation count.
                    get_number.setText("TA邀请了"+myAgentBean.proxyInvitationCount+"个好友");

                }
            };

            configQuickAdapter(adapter, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(list, !isFirstPage());
        }

        // A reply shorter than 35 items ends load-more; a full one marks loading complete so
        // another page can be requested.
        if (list.size() < 35) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onResponse(int requestId, HttpResult result) {
        if (requestId == GET_MY_AGEN){
            if (result.status){
                // Agents come from the reply's data array.
                List<MyAgentBean> list = MyAgentBean.getBeans(result.object.optJSONArray("data"));
                // One timestamp taken before the loop is the cutoff for every entry.
                Date date = new Date(System.currentTimeMillis());
                // move expired entries to the end of the list
                for (int i = 0, n = list.size(); i < n; i++) {
                    // An expired entry is appended and then removed from its slot, and i and n
                    // step back so the entry that shifted into the slot is checked next and the
                    // moved copies are never revisited. Example: [A expired, B] becomes [A, B, A],
                    // then [B, A], with i at -1 and n at 1. Only B is checked next, ending as [B,
                    // A], and order is kept within each group.
                    long dateNumber = getString2Date(list.get(i).expireDate,"yyyy-MM-dd");
                    if (date.getTime() > dateNumber){
                        list.add(list.get(i));
                        list.remove(i);
                        i--;
                        n--;
                    }
                }

                // fillData runs even for an empty list, so the adapter exists before the empty
                // state is shown.
                fillData(list);
                // An empty reply hides the list and shows the empty layout; otherwise the reverse.
                if (list.size() == 0){
                    recyclerView.setVisibility(View.GONE);
                    linearLayoutEmpty.setVisibility(View.VISIBLE);
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    linearLayoutEmpty.setVisibility(View.GONE);
                }
            }
        }
    }


    //根据自己的逻辑将String转化为Date类型（时间戳）
    public static long getString2Date(String timestampString,String formats){

        //设置时间的格式
        SimpleDateFormat formatter = new SimpleDateFormat(formats, Locale.getDefault());

        // Falls back to the time of this call if parsing fails. Such a value is never earlier than
        // a cutoff taken before the call, so an unparseable entry counts as not expired.
        Date date = new Date();

        try {
            // Parses with the default locale and time zone, reading the leading text that matches
            // the pattern.
            date = formatter.parse(timestampString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Milliseconds since the epoch, directly comparable with System.currentTimeMillis values.
        return date.getTime();
    }
}
