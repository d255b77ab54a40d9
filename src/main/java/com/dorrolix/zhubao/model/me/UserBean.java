/*
 * Parses a user JSON object into string fields plus a nested GradeBean taken from its "grade" key,
 * and builds lists of users from arrays. getUserPoint reads the user stored locally under "user",
 * rebuilds it through getBean and returns the grade's sumpoint as an int. It therefore depends on
 * that stored JSON containing a grade with a numeric sumpoint.
 */
package com.dorrolix.zhubao.model.me;

import com.njcool.lzccommon.utils.CoolSPUtil;
import com.dorrolix.zhubao.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBean {

    public GradeBean gradeBean;

    public String birthday;
    public String petname;
    public String thirdid;
    public String level;
    public String openid;

    public String sex;
    public String start;
    public String rows;
    public String token;
    public String deviceToken;
    public String imgurl;
    public String site;
    public String phone;
    public String integral;
    public String page;
    public String id;

    public String state;
    public String status;
    public String coupons;
    public String gradeTitleId;
    public String gradeTitle;
    public String time;

    /**
     * With a null object every field stays null, gradeBean included.
     */
    public static UserBean getBean(JSONObject obj) {
        UserBean bean = new UserBean();
        if (obj != null) {

            bean.birthday = obj.optString("birthday");
            bean.petname = obj.optString("petname");
            bean.thirdid = obj.optString("thirdid");
            bean.level = obj.optString("level");
            bean.openid = obj.optString("openid");

            bean.sex = obj.optString("sex");
            bean.start = obj.optString("start");
            bean.rows = obj.optString("rows");
            bean.token = obj.optString("token");
            bean.deviceToken = obj.optString("deviceToken");
            bean.imgurl = obj.optString("imgurl");
            bean.site = obj.optString("site");
            bean.phone = obj.optString("phone");
            bean.integral = obj.optString("integral");
            bean.page = obj.optString("page");
            bean.id = obj.optString("id");

            bean.time = obj.optString("time");
            bean.state = obj.optString("state");
            bean.status = obj.optString("status");
            bean.coupons = obj.optString("coupons");
            bean.gradeTitleId = obj.optString("gradeTitleId");
            bean.gradeTitle = obj.optString("gradeTitle");
            // GradeBean.getBean returns a bean even when "grade" is absent, so gradeBean is
            // non-null for any non-null input; in that case its fields are null.
            bean.gradeBean = GradeBean.getBean(obj.optJSONObject("grade"));
        }
        return bean;
    }

    public static List<UserBean> getBeans(JSONArray jsonArray) {
        List<UserBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                list.add(UserBean.getBean(obj));
            }
        }
        return list;
    }


    /**
     * Any failure returns 0: nothing stored, stored text that is not JSON, no grade (sumpoint
     * null), or a sumpoint that is empty or not an integer. A sumpoint of "120" gives 120, while
     * "12.5" throws NumberFormatException and gives 0.
     */
    public static int getUserPoint() {
        try {
            String user = CoolSPUtil.getDataFromLoacl(Utils.getContext(), "user");
            UserBean userBean = UserBean.getBean(new JSONObject(user));
            return Integer.parseInt(userBean.gradeBean.sumpoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
