/*
 * Shows the detail of one income or withdrawal record chosen in the list screen. initData reads
 * the IncomeBean extra and, when it is present, asks CommissionPresenter for details under
 * GET_DETAILS. onResponse parses the reply into a MyCommissionDetalisBean. It then uses the
 * record's type to show either the commission panel or the withdrawal panel, filling texts and
 * switching rows on or off by status. For withdrawals, timeNumber and getWeek decide whether an
 * extra intermediate time row appears, by comparing the weekdays of two timestamps against a
 * threshold that depends on the start weekday.
 */
package com.dorrolix.zhubao.activity.user.cash;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.base.BaseActivity;
import com.dorrolix.zhubao.model.commission.IncomeBean;
import com.dorrolix.zhubao.model.commission.MyCommissionDetalisBean;
import com.dorrolix.zhubao.model.vo.UserInfoVO;
import com.dorrolix.zhubao.presenter.CommissionPresenter;
import com.dorrolix.zhubao.util.http.HttpResult;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 提现到账详情
 */
public class WithdrawDetailActivity extends BaseActivity {

    private CommissionPresenter presenter;
    /**
     * Text views for the shared header and for both panels; they are bound in initViews and
     * written only in onResponse.
     */
    private TextView errorMessage,tv_bank_no,tv_create_time,tv_order_no,cash_start_time,cash_ing_time,cash_more_time,cash_end_time
            ,end_title_fa,good_name,user_name,order_state,end_title,order_state_top,create_time_top;
    private TextView create_time,order_number,blocking_time,regain_time,end_time,details_money;
    /**
     * Rows and row groups whose visibility onResponse switches by type and status; they start with
     * the layout's visibility, and nothing here resets them between replies.
     */
    private RelativeLayout more_time,commission_details_end_time,commission_details_dong_time,commission_details_hui_time,details_end_time;
    private LinearLayout more_time_line,cash_withdrawal_top,commission_top,cash_withdrawal,commission,lin4,lin5,lin6,lin8;

    private UserInfoVO userInfoVO;
    //详情请求
    private final static int GET_DETAILS = 303;

    /**
     * Record passed in under the "IncomeBean" extra. Its id and type select the detail request,
     * and onResponse reads its type again to pick the panel, so it must still be set when the
     * reply arrives.
     */
    private IncomeBean incomeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        // Views are bound before initData sends the request, because the response handler writes
        // straight into these fields.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        details_money = findViewById(R.id.details_money);
        cash_withdrawal = findViewById(R.id.cash_withdrawal);
        commission = findViewById(R.id.commission);
        commission_details_end_time = findViewById(R.id.commission_details_end_time);
        commission_details_dong_time = findViewById(R.id.commission_details_dong_time);
        commission_details_hui_time = findViewById(R.id.commission_details_hui_time);
        details_end_time = findViewById(R.id.details_end_time);
        more_time = findViewById(R.id.more_time);
        more_time_line = findViewById(R.id.more_time_line);
        commission_top = findViewById(R.id.commission_top);
        cash_withdrawal_top = findViewById(R.id.cash_withdrawal_top);
        order_state_top = findViewById(R.id.order_state_top);
        lin4 = findViewById(R.id.lin4);
        lin5 = findViewById(R.id.lin5);
        lin6 = findViewById(R.id.lin6);
        lin8 = findViewById(R.id.lin8);
        good_name = findViewById(R.id.good_name);
        user_name = findViewById(R.id.user_name);
        order_state = findViewById(R.id.order_state);
        create_time = findViewById(R.id.create_time);
        order_number = findViewById(R.id.order_number);
        blocking_time = findViewById(R.id.blocking_time);;
        create_time_top = findViewById(R.id.create_time_top);
        end_time = findViewById(R.id.end_time);
        regain_time = findViewById(R.id.regain_time);

        end_title = findViewById(R.id.end_title);
        errorMessage = findViewById(R.id.errorMessage);
        end_title_fa = findViewById(R.id.end_title_fa);
        cash_more_time = findViewById(R.id.cash_more_time);
        cash_end_time = findViewById(R.id.cash_end_time);
        cash_ing_time = findViewById(R.id.cash_ing_time);
        cash_start_time = findViewById(R.id.cash_start_time);
        tv_bank_no = findViewById(R.id.tv_bank_no);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_order_no = findViewById(R.id.tv_order_no);
        setMyTitle("到账详情");
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CommissionPresenter(this);

        if (getIntent() != null)
            incomeBean = (IncomeBean) getIntent().getSerializableExtra("IncomeBean");

        // Without the extra no request is sent, and the screen keeps the layout's default texts
        // and visibility.
        if(incomeBean !=null){
            presenter.details(GET_DETAILS, String.valueOf(incomeBean.id), String.valueOf(incomeBean.type));
        }
    }

    @Override
    public void onResponse(int request, HttpResult result) {
        switch (request){
            case GET_DETAILS:
                // A failed status leaves the screen as it was; nothing is shown to the user here.
                if(result.status){
                    JSONObject data = result.object.optJSONObject("data");
                    // The stored record's type, not the reply, chooses the panel. Type 1 shows the
                    // commission fields, and every other type, not only 2, takes the withdrawal
                    // branch.
                    MyCommissionDetalisBean bean = MyCommissionDetalisBean.getBean(data);
                    //收益type为1  提现type为2
                    if (incomeBean.type ==1) {
                        details_money.setText("¥  " + bean.commission);
                        cash_withdrawal.setVisibility(View.GONE);
                        commission.setVisibility(View.VISIBLE);
                        commission_top.setVisibility(View.VISIBLE);
                        cash_withdrawal_top.setVisibility(View.GONE);
                        good_name.setText(bean.goodsName);
                        user_name.setText(bean.username);
                        create_time.setText(bean.createTime);
                        order_number.setText(bean.orderNo);

                        // substring(5) drops the first five characters, so a timestamp in the
                        // yyyy-MM-dd form that getWeek parses loses its year and dash: "yyyy-MM-dd
                        // HH:mm" becomes "MM-dd HH:mm". Strings of five characters or fewer are
                        // skipped, and the view keeps its earlier text.
                        if(bean.createTime.length()>5){
                            create_time_top.setText(bean.createTime.substring(5));
                        }
                        if(bean.blockingTime.length()>5){
                            blocking_time.setText(bean.blockingTime.substring(5));
                        }
                        if(bean.regainTime.length()>5){
                            regain_time.setText(bean.regainTime.substring(5));
                        }
                        if(bean.updateTime.length()>5){
                            end_time.setText(bean.updateTime.substring(5));
                        }

                        // Statuses 0 to 3 adjust the labels and rows; any other value leaves only
                        // the shared fields filled above. The times set again inside the cases
                        // write the same values already set above.
                        switch (bean.status){
                            // Completed: lin4 and lin5 are hidden, and the end-time row keeps
                            // updateTime.
                            case 0://完成
                                order_state.setText("订单已完成");
                                order_state_top.setText("到账金额");
                                order_state.setTextColor(getResources().getColor(R.color.color_home_gaoduan_end));
                                if(bean.createTime.length()>5){
                                    create_time_top.setText(bean.createTime.substring(5));
                                }
                                if(bean.updateTime.length()>5){
                                    end_time.setText(bean.updateTime.substring(5));
                                }
                                lin4.setVisibility(View.GONE);
                                lin5.setVisibility(View.GONE);
                                break;
                            // Awaiting confirmation: the end-time row and lin4, lin5 and lin6 are
                            // hidden.
                            case 1://待确认
                                order_state.setText("订单待确认");
                                order_state_top.setText("待入账金额");
                                order_state.setTextColor(getResources().getColor(R.color.red));
                                commission_details_end_time.setVisibility(View.GONE);
                                if(bean.createTime.length()>5){
                                    create_time_top.setText(bean.createTime.substring(5));
                                }
                                lin6.setVisibility(View.GONE);
                                lin4.setVisibility(View.GONE);
                                lin5.setVisibility(View.GONE);
                                break;
                            // Return in progress: the commission_details_dong_time row and lin4
                            // are shown, lin5 is hidden, and blockingTime fills the row.
                            case 2://退货中
                                order_state.setText("订单退货中");
                                order_state_top.setText("冻结金额");
                                order_state.setTextColor(getResources().getColor(R.color.orange));
                                commission_details_dong_time.setVisibility(View.VISIBLE);
                                if(bean.blockingTime.length()>5){
                                    blocking_time.setText(bean.blockingTime.substring(5));
                                }
                                lin5.setVisibility(View.GONE);
                                lin4.setVisibility(View.VISIBLE);
                                break;
                            // Returned: the commission_details_hui_time and
                            // commission_details_dong_time rows are shown with regainTime and
                            // blockingTime. This case sets no text colour, so order_state keeps
                            // the layout's colour.
                            case 3://已退货
                                order_state.setText("订单已退货");
                                order_state_top.setText("回收金额");
                                commission_details_hui_time.setVisibility(View.VISIBLE);
                                if(bean.regainTime.length()>5){
                                    regain_time.setText(bean.regainTime.substring(5));
                                }
                                commission_details_dong_time.setVisibility(View.VISIBLE);
                                if(bean.blockingTime.length()>5){
                                    blocking_time.setText(bean.blockingTime.substring(5));
                                }
                                lin4.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        // Withdrawal panel: the amount comes from bean.money instead of
                        // bean.commission, and cashOutName, the full creation time and the order
                        // number fill the summary rows.
                        details_money.setText("¥  " + bean.money);
                        cash_withdrawal.setVisibility(View.VISIBLE);
                        commission.setVisibility(View.GONE);
                        commission_top.setVisibility(View.GONE);
                        cash_withdrawal_top.setVisibility(View.VISIBLE);
                        // The start step and the in-progress step both show the trimmed creation
                        // time.
                        if(bean.createTime.length()>5){
                            cash_start_time.setText(bean.createTime.substring(5));
                            cash_ing_time.setText(bean.createTime.substring(5));
                        }
                        tv_bank_no.setText(bean.cashOutName);
                        tv_create_time.setText(bean.createTime);
                        tv_order_no.setText(bean.orderNo);
                        switch (bean.status){
                            // Processing: the end row, the more_time line and lin8 are hidden
                            // first. The more_time row and its line come back only when timeNumber
                            // finds that the gap from creation to updateTime passes the threshold.
                            case 1://处理中
                                details_end_time.setVisibility(View.GONE);
                                order_state_top.setText("处理中");
                                more_time_line.setVisibility(View.GONE);
                                lin8.setVisibility(View.GONE);
                                boolean timeNumber = timeNumber(bean.createTime, bean.updateTime);
                                if(timeNumber){
                                    more_time.setVisibility(View.VISIBLE);
                                    more_time_line.setVisibility(View.VISIBLE);
                                    if(bean.updateTime.length()>5){
                                        cash_more_time.setText(bean.updateTime.substring(5));
                                    }
                                }
                                break;
                            // Completed: the same threshold check runs on updateTime, which is
                            // then also shown as the end time under the success title.
                            case 2://完成
                                boolean timeNumber2 = timeNumber(bean.createTime, bean.updateTime);
                                if(timeNumber2){
                                    more_time.setVisibility(View.VISIBLE);
                                    more_time_line.setVisibility(View.VISIBLE);
                                    if(bean.updateTime.length()>5){
                                        cash_more_time.setText(bean.updateTime.substring(5));
                                    }
                                }
                                end_title.setText("提现成功");
                                order_state_top.setText("提现成功");
                                if(bean.updateTime.length()>5){
                                    cash_end_time.setText(bean.updateTime.substring(5));
                                }
                                break;
                            case 3://退回
                                // Returned: the threshold check and the more_time text use
                                // blockingTime instead of updateTime, while the end time still
                                // shows updateTime. The failure title and the reply's errorMessage
                                // replace the normal end title.
                                boolean timeNumber3 = timeNumber(bean.createTime, bean.blockingTime);
                                if(timeNumber3){
                                    more_time.setVisibility(View.VISIBLE);
                                    more_time_line.setVisibility(View.VISIBLE);
                                    if(bean.blockingTime.length()>5){
                                        cash_more_time.setText(bean.blockingTime.substring(5));
                                    }
                                }
                                end_title.setVisibility(View.GONE);
                                end_title_fa.setVisibility(View.VISIBLE);

                                end_title_fa.setText("提现失败，佣金已退回账户");
                                errorMessage.setText(bean.errorMessage);
                                errorMessage.setVisibility(View.VISIBLE);
                                order_state_top.setText("提现失败");

                                if(bean.updateTime.length()>5){
                                    cash_end_time.setText(bean.updateTime.substring(5));
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    //按星期计算两个日期的间隔，是否超过起始日对应的天数阈值
    public  boolean timeNumber(String start,String end) {
        // day is the weekday gap (end minus start) modulo 7, from 0 to 6. Only weekdays are
        // compared, so dates a week or more apart wrap around. Thresholds by start weekday in
        // Calendar numbering (1 Sunday to 7 Saturday): Sunday, Monday, Tuesday and Saturday need
        // more than 2, Wednesday and Friday more than 3, Thursday more than 4.
        int day = 0;
        int timeDay = 0;

        switch (getWeek(start)) {
            case 1:
                if(getWeek(end)<getWeek(start)){
                    day= getWeek(end)+7-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                if(day>2){
                    timeDay = 1;
                }
                break;
            case 2:
                if(getWeek(end)<getWeek(start)){
                    day= getWeek(end)+7-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                if(day>2){
                    timeDay = 1;
                }
                break;

            case 3:
                if(getWeek(end)<getWeek(start)){
                    day= getWeek(end)+7-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                if(day>2){
                    timeDay = 1;
                }
                break;
            case 4:
                if(getWeek(end)<getWeek(start)){
                    day= getWeek(end)+7-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                // Wednesday (4) to Friday (6) gives 2, which does not pass 3, so false; Wednesday
                // to Sunday (1) gives 1 + 7 - 4 = 4, so true.
                if(day>3){
                    timeDay = 1;
                }
                break;
            case 5:
                // Thursday (5) to Tuesday (3): 3 is below 5, so day = 3 + 7 - 5 = 5, which passes
                // Thursday's threshold of 4.
                if(getWeek(end)<getWeek(start)){
                    day= (getWeek(end)+7)-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                if(day>4){
                    timeDay = 1;
                }
                break;
            case 6:
                if(getWeek(end)<getWeek(start)){
                    day= getWeek(end)+7-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                if(day>3){
                    timeDay = 1;
                }
                break;
            case 7:
                if(getWeek(end)<getWeek(start)){
                    day= getWeek(end)+7-getWeek(start);
                }else{
                    day = getWeek(end)-getWeek(start);
                }
                if(day>2){
                    timeDay = 1;
                }
                break;
        }
        // timeDay is only ever 0 or 1, so the result says whether the selected threshold was
        // passed.
        if(timeDay==0){
            return false;
        }else{
            return true;
        }
    }


    /**
     * 获取星期几
     */
    public static int  getWeek(String dateTime) {
        // 获得一个日历
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // parse reads only the leading yyyy-MM-dd part, so any time after the date is ignored;
            // the default locale and time zone apply.
            calendar.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            // On a parse failure the calendar still holds the current moment from getInstance, so
            // today's weekday is returned.
            e.printStackTrace();
        }
        // DAY_OF_WEEK gives 1 for Sunday up to 7 for Saturday, the values the cases in timeNumber
        // expect.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
