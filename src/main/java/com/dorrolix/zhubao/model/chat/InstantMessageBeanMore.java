/*
 * Builds live-room chat entries from TextMessage objects. It splits the sender's name into a grade
 * title and a user name and resolves the title to a cached icon id. The grade map is static and
 * filled once at class load, and its icons come from the gif icon array. The parsing and lookup
 * match InstantMessageBean, but the kind codes here have no delete code.
 */
package com.dorrolix.zhubao.model.chat;

import android.text.TextUtils;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

/**
 * 说明：直播间的聊天信息
 */
public class InstantMessageBeanMore {

    /**
     * The single space that separates the grade prefix from the user name in a sender's display
     * name.
     */
    public static final String DIVIDER = " ";

    public static final String EXTRA_WELCOME = "1";//进场
    public static final String EXTRA_TEXT = "2";//直播间用户消息
    public static final String EXTRA_PAY_SUCCESS = "3";//购买

    public static final String EXTRA_SHARE = "5";//分享

    public static final String EXTRA_PRAISE = "6";//点赞

    public static final String EXTRA_LIVE_END = "10";//主播结束直播，结束聊天

    /**
     * Lowercase grade title mapped to a gif drawable id. All instances share it, and it is built
     * once by the static initializer.
     */
    private static HashMap<String, Integer> vipMap = new HashMap<>();

    public String userName = "";
    public String gradeTitle = "";
    public String content = "";
    public String extra = "";
    /**
     * 缓存的等级的icon
     */
    public int gradeIcon = -1;

    static {
        String[] gradeTitleArray = Utils.getStringArray(R.array.grade_name_list);

        String[] gradeIconArray = Utils.getStringArray(R.array.grade_icon_list_gif);

        // The title and gif icon arrays are read in parallel by index, so the grades must appear
        // in the same order in both resources.
        for (int i = 0; i < gradeTitleArray.length; i++) {
            vipMap.put(gradeTitleArray[i].toLowerCase(), Utils.getDrawableResourceIdByName(gradeIconArray[i]));
        }
    }

    public InstantMessageBeanMore(TextMessage messageBean) {
        content = messageBean.getContent();
        extra = messageBean.getExtra();
        UserInfo userInfoBean = messageBean.getUserInfo();
        if (userInfoBean != null) {
            String name;
            // If the nickname is empty, the user id is the text that gets split and shown.
            if (TextUtils.isEmpty(userInfoBean.getName())) {
                name = userInfoBean.getUserId();
            } else {
                name = userInfoBean.getName();
            }
            if (name.contains(DIVIDER)) {
                // "Gold Bob" gives gradeTitle "gold" and userName "Bob". A name like "Gold "
                // produces a one-element array because trailing empty strings are discarded, so
                // the whole name is shown and no title is recorded.
                String[] names = name.split(DIVIDER);
                if (names.length > 1) {
                    userName = names[1];
                    gradeTitle = names[0].toLowerCase();
                }else {
                    userName = name;
                }
            } else {
                userName = name;
            }
            // If the title is not a key in the map, gradeIcon keeps the -1 sentinel.
            gradeIcon = vipMap.get(gradeTitle) == null ? -1 : vipMap.get(gradeTitle);
        } else {
            // With no sender info, both strings are reset to empty and gradeIcon stays -1.
            userName = "";
            gradeTitle = "";
        }
    }

    /**
     * 是否存在等级
     */
    public boolean hasGrade() {
        return gradeIcon != -1;
    }

    /**
     * The key is used exactly as passed, while map keys are lowercase, so a mixed-case title
     * returns -1.
     */
    public static Integer getGradeIcon(String key) {
        return vipMap.get(key) == null ? -1 : vipMap.get(key);
    }
}
