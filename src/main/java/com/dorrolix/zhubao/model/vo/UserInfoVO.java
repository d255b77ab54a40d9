package com.dorrolix.zhubao.model.vo;

import com.dorrolix.zhubao.model.me.UserBean;

/**
 * The signed-in user as stored under "user" (the JSON of UserBean), read with Gson.
 */
public class UserInfoVO extends UserBean {

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPetname() {
        return petname;
    }
}
