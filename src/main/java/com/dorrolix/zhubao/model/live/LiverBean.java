/*
 * Parses a record whose name, avatar, introduction and admin id come either from top-level keys or
 * from a nested "admin" object. Its current live can sit under "admin" or at the top level.
 * getBeans maps every array element through getBean.
 */
package com.dorrolix.zhubao.model.live;

import com.dorrolix.zhubao.model.me.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiverBean {

    public String start;
    public String adminid;
    public String page;
    public String id;
    public String time;
    public String name;
    public String introduction;
    public String imgurl;
    public String rows;
    public String userid;
    public AdminBean adminBean;
    public boolean isAttention;
    public UserBean userBean;
    public List<LiveBean> liveBeans;
    public LiveBean liveBean;

    public static LiverBean getBean(JSONObject data) {
        LiverBean liverBean = new LiverBean();
        if (data != null) {
            liverBean.start = data.optString("start");
            liverBean.adminid = data.optString("adminid");
            liverBean.page = data.optString("page");
            liverBean.id = data.optString("id");
            liverBean.time = data.optString("time");
            liverBean.name = data.optString("name");
            liverBean.introduction = data.optString("introduction");
            liverBean.imgurl = data.optString("imgurl");
            liverBean.rows = data.optString("rows");
            liverBean.userid = data.optString("userid");
            liverBean.adminBean = AdminBean.getBean(data.optJSONObject("admin"));
            // A missing "isAttention" key counts as true; when the key is present, only the string
            // "1" counts as true.
            liverBean.isAttention = data.has("isAttention") ? "1".equals(data.optString("isAttention")) : true;
            // liveBeans is an empty list, not null, when "lives" is absent.
            liverBean.liveBeans = LiveBean.getBeans(data.optJSONArray("lives"));

            // A nested admin object overrides the top-level name, imgurl and introduction and
            // supplies adminid from its own id. Without it, adminid falls back to this record's
            // id.
            if (data.optJSONObject("admin") != null) {
                liverBean.name = liverBean.adminBean.name;
                liverBean.imgurl = liverBean.adminBean.imgurl;
                liverBean.adminid = liverBean.adminBean.id;
                liverBean.introduction = liverBean.adminBean.introduction;
            } else
                liverBean.adminid = liverBean.id;
            liverBean.userBean = UserBean.getBean(data.optJSONObject("user"));
            // The live under "admin" takes priority. When "admin" exists but has no "live",
            // liveBean stays null even if a top-level "live" key is present.
            if(data.optJSONObject("admin")!=null){
                if(data.optJSONObject("admin").optJSONObject("live")!=null)
                    liverBean.liveBean = LiveBean.getBean(data.optJSONObject("admin").optJSONObject("live"));
            }
            else if(data.optJSONObject("live") != null){
                liverBean.liveBean = LiveBean.getBean(data.optJSONObject("live"));
            }
        }
        return liverBean;
    }

    public static List<LiverBean> getBeans(JSONArray datas) {
        List<LiverBean> liverBeanList = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                liverBeanList.add(getBean(datas.optJSONObject(i)));
            }
        }
        return liverBeanList;
    }
}
