/*
 * Shows the message center screen: it registers the logged-in user's id, nickname and avatar with
 * the RongIM user cache and as the current IM user, then asks UserPresenter for the customer list.
 */
package com.dorrolix.zhubao.activity.chat;

import android.net.Uri;
import android.os.Bundle;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.presenter.UserPresenter;
import com.dorrolix.zhubao.util.http.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class MessageCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("消息中心");
        UserBean userBean = HttpUtils.getUserInfo();
        // With no stored user, nothing is registered with RongIM, but the customer request below
        // still goes out.
        if (null != userBean) {
            UserInfo userInfo = new UserInfo(userBean.id, userBean.petname, Uri.parse(userBean.imgurl));
            RongUserInfoManager.getInstance().setUserInfo(userInfo);
            RongIM.getInstance().setCurrentUserInfo(userInfo);
        }
        // The presenter is handed this activity, unlike PrivateChatActivity, which passes null.
        UserPresenter userPresenter = new UserPresenter(this);
        userPresenter.getCustomers();
    }
}
