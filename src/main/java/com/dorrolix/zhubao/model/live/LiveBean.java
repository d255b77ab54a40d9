/*
 * Parses a live-room record from JSON and pulls in its nested customer, chat, admin and
 * notify-chat objects through their own getBean methods. getBeans maps each element of a JSON
 * array through getBean, and BookLiveBean and LiverBean reuse getBean for their nested live
 * objects. getPrettyTime is static and does not depend on any bean: it takes a "yyyy-MM-dd
 * HH:mm:ss" string and returns a label measured from the start of today.
 */
package com.dorrolix.zhubao.model.live;

import com.dorrolix.zhubao.model.chat.Customer;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class LiveBean implements Serializable {

    public String remark;
    public String point;
    public String video;
    public String title;
    public String isrot;
    public String totalPeople;
    public String pulladdr;
    public String online_number_false;
    public String hlspullurl;
    public String share;
    public String id;
    public String isbanner;
    public String isdel;
    public String boostaddr;
    public String online_cumulative;
    public String coverimg;
    public String start;
    public String endtime;
    public String begintime;
    public String rows;
    public String banerimg;
    public int praise;
    public String url;
    public String online_number;
    public String adminid;
    public String customerid;
    public String httppullurl;
    public String page;
    public String time;
    public String isad;
    public int currentStatues;
    public int status;
    public String cid;
    public Customer customer;
    public LiveChatBean liveChatBean;
    public AdminBean adminBean;
    public String notice;
    public String intro;
    public String buyNotes;
    public String bookingCount;
    /**
     * getBean does not read this, so it stays false on every parsed bean until a caller sets it.
     */
    public boolean needPlay = false;
    public NotifyLiveChat notifyLiveChat;
    public String identifier;

    /**
     * getBean does not touch this either, so it is 0 after parsing.
     */
    public int position;


    public static LiveBean getBean(JSONObject data) {
        LiveBean liveBean = new LiveBean();
        if (data != null) {
            liveBean.remark = data.optString("remark");
            liveBean.point = data.optString("point");
            liveBean.video = data.optString("video");
            liveBean.title = data.optString("title");
            liveBean.isrot = data.optString("isrot");
            liveBean.totalPeople = data.optString("totalPeople");
            liveBean.pulladdr = data.optString("pulladdr");
            liveBean.online_number_false = data.optString("online_number_false");
            liveBean.hlspullurl = data.optString("hlspullurl");
            liveBean.share = data.optString("share");
            liveBean.id = data.optString("id");
            liveBean.isbanner = data.optString("isbanner");
            liveBean.isdel = data.optString("isdel");
            liveBean.boostaddr = data.optString("boostaddr");
            liveBean.online_cumulative = data.optString("online_cumulative");
            liveBean.coverimg = data.optString("coverimg");
            liveBean.start = data.optString("start");
            liveBean.endtime = data.optString("endtime");
            liveBean.begintime = data.optString("begintime");
            liveBean.rows = data.optString("rows");
            liveBean.banerimg = data.optString("banerimg");
            // praise, currentStatues and status are read as ints, so a missing key reads as 0, the
            // same as an explicit 0.
            liveBean.praise = data.optInt("praise");
            liveBean.url = data.optString("url");
            liveBean.online_number = data.optString("online_number");
            liveBean.adminid = data.optString("adminid");
            liveBean.customerid = data.optString("customerid");
            liveBean.httppullurl = data.optString("httppullurl");
            liveBean.page = data.optString("page");
            liveBean.time = data.optString("time");
            liveBean.isad = data.optString("isad");
            liveBean.currentStatues = data.optInt("currentStatues");
            liveBean.status = data.optInt("status");
            liveBean.cid = data.optString("cid");
            // The customer comes from the "newCustomer" key, not "customer".
            liveBean.customer = Customer.getBean(data.optJSONObject("newCustomer"));
            // LiveChatBean, AdminBean and NotifyLiveChat each return a bean even for a missing
            // key, so these three fields are never null once data is non-null.
            liveBean.liveChatBean = LiveChatBean.getBean(data.optJSONObject("liveChat"));
            liveBean.adminBean = AdminBean.getBean(data.optJSONObject("admin"));
            liveBean.notice = data.optString("notice");
            liveBean.intro = data.optString("intro");
            liveBean.buyNotes = data.optString("buyNotes");
            liveBean.bookingCount = data.optString("bookingCount");
            liveBean.notifyLiveChat = NotifyLiveChat.getBean(data.optJSONObject("notifyLiveChat"));

            liveBean.identifier = data.optString("identifier");

        }
        return liveBean;
    }

    public static List<LiveBean> getBeans(JSONArray datas) {
        List<LiveBean> liveBeanList = new ArrayList<>();
        if (datas != null) {
            // Non-object elements still produce default beans, so list positions match array
            // positions.
            for (int i = 0; i < datas.length(); i++) {
                liveBeanList.add(getBean(datas.optJSONObject(i)));
            }
        }
        return liveBeanList;
    }

    public static final int LIVING = 1;
    public static final int FINISHED = 2;
    public static final int UNSTARTED = 3;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final PrettyTime prettyTime = new PrettyTime(Locale.CHINA);//时间本地化
    private static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
    private static final SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");

    /**
     * 将直播开始时间按规则返回
     * 1.如果是在今天之前:MM月dd日
     * 2.如果明天:明天HH:mm
     * 3.如果后天:后天HH:mm
     * 4.如果今天:今天HH:mm
     * 5.如果超过后天:MM月dd日
     *
     */
    public static String getPrettyTime(String time) {

        try {
            // Parsing uses sdf1's "yyyy-MM-dd HH:mm:ss" pattern. Text that does not match throws
            // ParseException, which falls through to return the input unchanged.
            long targetMill = sdf1.parse(time).getTime();
            Calendar calendar = Calendar.getInstance();
            // Clearing hour, minute, second and millisecond makes "today" the start of the current day in the
            // default time zone. Every bucket below is measured from that point.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long today = calendar.getTime().getTime();
            // Anything before the start of today (yesterday or earlier) shows only month and day,
            // with no time.
            if (targetMill < today)
                return sdf2.format(new Date(targetMill));
            long delta = targetMill - today;
            // Buckets are whole 24-hour spans counted from midnight. With today at 00:00 and a
            // target of tomorrow 09:30, delta is 33.5 hours, which fails the first test and passes
            // the second, giving "明天09:30". The largest bound, three days in milliseconds
            // (259,200,000), fits in an int, so these products do not overflow.
            if (delta < 24 * 60 * 60 * 1000)
                return "今天" + sdf3.format(new Date(targetMill));
            else if (delta < 24 * 60 * 60 * 1000 * 2)
                return "明天" + sdf3.format(new Date(targetMill));
            else if (delta < 24 * 60 * 60 * 1000 * 3)
                return "后天" + sdf3.format(new Date(targetMill));
            else
                return sdf2.format(new Date(targetMill));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, so the caller gets the original string back.
        return time;
    }
}
