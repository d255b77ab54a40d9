/*
 * Parses a push message into an integer type and a nested data record, handing the data object to
 * TopicMessageDataBean.getBean; getBeans does the same for each element of an array.
 */
package com.dorrolix.zhubao.activity.Auction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMessageBean {
    public int type;
    public TopicMessageDataBean data;

    public static TopicMessageBean getBean(JSONObject json){
        TopicMessageBean bean = new TopicMessageBean();
        if (json!=null){
            bean.type = json.optInt("type");
            // A missing or non-object data key passes null, which still produces an empty data
            // bean rather than a null field.
            bean.data = TopicMessageDataBean.getBean(json.optJSONObject("data"));
        }
        return bean;
    }

    public static List<TopicMessageBean> getBeans(JSONArray array){
        List<TopicMessageBean> beans = new ArrayList<>();
        if (array!=null){
            for (int i=0;i<array.length();i++){
                beans.add(getBean(array.optJSONObject(i)));
            }
        }
        return beans;
    }
}
