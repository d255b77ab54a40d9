/*
 * Maps one JSON object of scheduling, display, ordering and audit fields onto public fields
 * through getBean; this class has no array counterpart.
 */
package com.dorrolix.zhubao.model.live;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveAcyivityBean implements Serializable {

    public int id;
    public int type;
    public int location;
    public String url;
    public String image;
    public String startTime;
    public String endTime;
    public int sort;
    public String createBy;
    public String createTime;
    public String updateBy;
    public String updateTime;
    public int enabled;
    public int actionType;
    public String remarks;
    public String name;

    public static LiveAcyivityBean getBean(JSONObject data) {
        LiveAcyivityBean liveAcyivityBean = new LiveAcyivityBean();
        // With a null object every int stays 0 and every string stays null. With an object,
        // missing ints become 0 and missing strings become empty.
        if (data != null) {
            liveAcyivityBean.id = data.optInt("id");
            liveAcyivityBean.type = data.optInt("type");
            liveAcyivityBean.location = data.optInt("location");
            liveAcyivityBean.url = data.optString("url");
            liveAcyivityBean.image = data.optString("image");
            liveAcyivityBean.startTime = data.optString("startTime");
            liveAcyivityBean.endTime = data.optString("endTime");
            liveAcyivityBean.sort = data.optInt("sort");
            liveAcyivityBean.createBy = data.optString("createBy");
            liveAcyivityBean.createTime = data.optString("createTime");
            liveAcyivityBean.updateBy = data.optString("updateBy");
            liveAcyivityBean.updateTime = data.optString("updateTime");
            // enabled and actionType are kept as raw ints, so a missing key and an explicit 0 both
            // read as 0 and cannot be told apart.
            liveAcyivityBean.enabled = data.optInt("enabled");
            liveAcyivityBean.actionType = data.optInt("actionType");
            liveAcyivityBean.remarks = data.optString("remarks");
            liveAcyivityBean.name = data.optString("name");
        }
        return liveAcyivityBean;
    }
}
