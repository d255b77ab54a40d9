/*
 * Reads and updates the profile of the user whose id HttpUtils.getUserId returns, and fetches the
 * grade titles for that user. Every request carries that id, and every reply is passed unchanged
 * to baseView.onResponse with the caller's what code.
 */
package com.dorrolix.zhubao.presenter;

import android.util.ArrayMap;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.model.me.UserBean;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

public class PersonalInfoPresenter extends BasePresenter {
    public PersonalInfoPresenter(BaseView baseView) {
        super(baseView);
    }
//1、获取用户信息
    public void getPersonalInfo(final int what) {
        // The user id comes from HttpUtils when the call is made, so the caller supplies none.
        ArrayMap<String, String> params = getMap("id", HttpUtils.getUserId());
        HttpUtils.post("user/getUserId.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//2、更新个人信息
    public void updateUserInfo(final int what, UserBean userBean) {
        // Copies seven UserBean fields next to the id; userBean must not be null, and any null
        // field is stored as a null value in the map.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", HttpUtils.getUserId());
        params.put("petname", userBean.petname);
        params.put("phone", userBean.phone);
        params.put("site", userBean.site);
        params.put("sex", userBean.sex);
        params.put("birthday", userBean.birthday);
        params.put("imgurl", userBean.imgurl);
        params.put("gradeTitleId",userBean.gradeTitleId);
        HttpUtils.post("user/updateUser.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//3、修改手机
    public void changeMobile(final int what, String mobile) {
        // Posts to the same updateUser action as updateUserInfo, but sends only the id and the new
        // phone.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", HttpUtils.getUserId());
        params.put("phone", mobile);
        HttpUtils.post("user/updateUser.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
//4、获取等级列表
    public void getGradeList(final int what){
        // Sends the current user id so the server can return the grade titles that user may
        // choose.
        ArrayMap<String, String> params = getMap("id",HttpUtils.getUserId());
        HttpUtils.post("user/availableGradeTitles.action", params, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }
}
