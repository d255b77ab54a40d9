/*
 * Turns a received TextMessage into data for one chat row. Content and extra are copied as they
 * are. The sender's display name is split on a space into a grade title and a user name. A
 * class-wide map, filled once from two parallel resource arrays, converts the lowercase title into
 * a drawable id kept in gradeIcon. The value -1 means no grade.
 */
package com.dorrolix.zhubao.model.chat;

import android.text.TextUtils;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.util.Utils;

import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;

public class InstantMessageBean {

    public static final String DIVIDER = " ";

    /**
     * Kind codes for the message's extra string. This class only stores extra, so matching extra
     * against these codes happens in callers.
     */
    public static final String EXTRA_WELCOME = "1";//进场
    public static final String EXTRA_TEXT = "2";//商店文字聊天
    public static final String EXTRA_PAY_SUCCESS = "3";//购买

    public static final String EXTRA_DELETE = "4";

    public static final String EXTRA_SHARE = "5";//分享
    public static final String EXTRA_PRAISE = "6";//点赞
    public static final String EXTRA_LIVE_END = "10";//主播结束直播

    /**
     * Keyed by lowercase grade title. Every instance shares this map, and the static block fills
     * it once when the class loads.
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

        String[] gradeIconArray = Utils.getStringArray(R.array.grade_icon_list);

        // Title i is paired with icon name i, so both arrays must list the grades in the same
        // order. Titles are lowercased here, and the constructor lowercases the sender's prefix,
        // so the lookup ignores case.
        for (int i = 0; i < gradeTitleArray.length; i++) {
            vipMap.put(gradeTitleArray[i].toLowerCase(), Utils.getDrawableResourceIdByName(gradeIconArray[i]));
        }
    }

    public InstantMessageBean(TextMessage messageBean) {
        content = messageBean.getContent();
        extra = messageBean.getExtra();
        UserInfo userInfoBean = messageBean.getUserInfo();
        if (userInfoBean != null) {
            String name;
            // When the nickname is empty, the user id is used instead, and the split below runs on
            // the id.
            if (TextUtils.isEmpty(userInfoBean.getName())) {
                name = userInfoBean.getUserId();
            } else {
                name = userInfoBean.getName();
            }
            if (name.contains(DIVIDER)) {
                // For example, "VIP3 Alice" splits into "VIP3" and "Alice", giving gradeTitle
                // "vip3" and userName "Alice". With more words, only the second becomes userName.
                // "VIP3 " splits into a single element because trailing empty strings are dropped,
                // so the whole name is kept and no title is set.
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
            // A title with no entry in the map leaves gradeIcon at -1, which hasGrade reports as
            // no grade.
            gradeIcon = vipMap.get(gradeTitle) == null ? -1 : vipMap.get(gradeTitle);
        } else {
            // Without sender info, gradeIcon keeps its initial -1.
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
     * Unlike the constructor, this method does not lowercase the key, so a caller must pass a
     * lowercase title to get a match. Unknown keys give -1.
     */
    public static Integer getGradeIcon(String key) {
        return vipMap.get(key) == null ? -1 : vipMap.get(key);
    }
}
