/*
 * Builds admin records from server JSON: getBean copies each key into the public field of the same
 * name, and getBeans runs getBean over every element of a JSON array. With a non-null object,
 * missing keys take the org.json defaults: an empty string for text and 0 for isattention.
 */
package com.dorrolix.zhubao.model.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminBean implements Serializable {

    public int isattention;
    public String start;
    public String rows;
    public String type;
    public String token;
    public String deviceToken;
    public String imgurl;
    public String phone;
    public String name;
    public String page;
    public String id;
    public String pwd;
    public String isdel;
    public String account;
    public String introduction;

    /**
     * Filled from the camel-case key "isAttention", separate from the int isattention read from
     * the lower-case key. It is true only when the value reads as the string "1", so a JSON true
     * or a 2 gives false.
     */
    public boolean isAttention;

    public static AdminBean getBean(JSONObject data) {
        AdminBean adminBean = new AdminBean();
        // A null object is not an error: the bean comes back with null strings, 0 and false.
        if (data != null) {
            adminBean.isattention = data.optInt("isattention");
            adminBean.start = data.optString("start");
            adminBean.rows = data.optString("rows");
            adminBean.type = data.optString("type");
            adminBean.token = data.optString("token");
            adminBean.deviceToken = data.optString("deviceToken");
            adminBean.imgurl = data.optString("imgurl");
            adminBean.phone = data.optString("phone");
            adminBean.name = data.optString("name");
            adminBean.page = data.optString("page");
            adminBean.id = data.optString("id");
            adminBean.pwd = data.optString("pwd");
            adminBean.isdel = data.optString("isdel");
            adminBean.account = data.optString("account");
            adminBean.introduction = data.optString("introduction");
            adminBean.isAttention = "1".equals(data.optString("isAttention"));
        }
        return adminBean;
    }

    public static List<AdminBean> getBeans(JSONArray data) {
        List<AdminBean> adminBeanList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // A non-object element still adds a default bean, so the list length always equals
                // the array length.
                adminBeanList.add(getBean(data.optJSONObject(i)));
            }
        }
        return adminBeanList;
    }

}
