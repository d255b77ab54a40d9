/*
 * Wraps the commission, agent, income, withdrawal-password, payout-card and cash-out endpoints.
 * Every method builds a string map, calls HttpUtils.get for lists, details, balance and card
 * deletion or HttpUtils.postJson for verification, passwords, cards and cash-out, and hands the
 * reply to baseView.onResponse with the caller's what code. Paged lists take page and rows as
 * strings and send rows under the key "size". No state is kept between calls, so they can run in
 * any order.
 */
package com.dorrolix.zhubao.presenter;

import com.dorrolix.zhubao.base.BasePresenter;
import com.dorrolix.zhubao.base.BaseView;
import com.dorrolix.zhubao.base.MyHttpCallback;
import com.dorrolix.zhubao.util.http.HttpResult;
import com.dorrolix.zhubao.util.http.HttpUtils;

import java.util.Map;

/**
 * 佣金
 */
public class CommissionPresenter extends BasePresenter {


    public CommissionPresenter(BaseView baseView) {
        super(baseView);
    }

    /**
     * 获取合伙人列表
     * @param what
     */
    public void getCommissionList(final int what) {
        // Sends no parameter map; getBankCardList does the same.
        HttpUtils.get("invitation/commission/users.action",null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * 获取活动规则说明
     * @param what
     */
    public void getActivityDescription(final int what) {
        // The rule type is fixed at "1" here, so this method only fetches that one description.
        HttpUtils.get("ruleDescription/detail.action",getMap("type","1"), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }



    /**
     * 我的佣金
     * @param what
     * @param userId
     */
    public void getMyCommission(final int what,String userId) {
        // userId is the only parameter; the statistics reply is passed on unread.
        HttpUtils.get("invitation/commission/statistics.action",getMap("userId",userId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Paging example: page "2" and rows "10" produce userId, page=2 and size=10; the server sees
     * no key named rows.
     */
    public void getMyAgent(final int what, String userId, String page, String rows) {
        Map<String, String> dataMap = getMap("userId", userId);
        dataMap.put("page", page);
        dataMap.put("size", rows);
        HttpUtils.get("invitation/proxy/list.action",dataMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    public void getMySignForList(final int what, String userId,String status, String page, String rows) {
        Map<String, String> dataMap = getMap("userId", userId);
        // status is added as given, with no check here, alongside the same paging keys as
        // getMyAgent.
        dataMap.put("status",status);
        dataMap.put("page", page);
        dataMap.put("size", rows);
        HttpUtils.get("invitation/commission/list.action",dataMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Same paging keys as getMyAgent, sent to the income list endpoint.
     */
    public void getMyIncomeList(final int what, String userId, String page, String rows) {
        Map<String, String> dataMap = getMap("userId", userId);
        dataMap.put("page", page);
        dataMap.put("size", rows);
        HttpUtils.get("invitation/income/list.action",dataMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


    /**
     * Sends phone and code as a JSON body; the result only reaches the view, so nothing here
     * records whether verification passed.
     */
    public void getVerify(final int what, String phone,String code) {
        Map<String, String> dataMap = getMap("phone", phone);
        dataMap.put("code",code);
        HttpUtils.postJson("invitation/verify/code.action",dataMap, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Both password fields are sent as given; whether they match is not compared here.
     */
    public void setCashOutPas(final int what, String password,String confirmPassword,String userId) {
        Map<String, String> dataMap = getMap("password", password);
        dataMap.put("confirmPassword",confirmPassword);
        dataMap.put("userId", userId);
        HttpUtils.postJson("invitation/cashOut/password.action",dataMap, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


    /**
     * Shares its endpoint with the overload below; this one adds the password to the userId, the
     * other sends userId alone.
     */
    public void setPassword(final int what, String password,String userId) {
        Map<String, String> dataMap = getMap("password", password);
        dataMap.put("userId", userId);
        HttpUtils.postJson("invitation/cashOut/password/verify.action",dataMap, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


    public void setPassword(final int what,String userId) {
        HttpUtils.postJson("invitation/cashOut/password/verify.action",getMap("userId",userId), new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * type and userId go as query parameters; which type values are valid is up to the caller.
     */
    public void getCardList(final int what, String type,String userId) {
        Map<String, String> dataMap = getMap("type", type);
        dataMap.put("userId", userId);
        HttpUtils.get("invitation/card/list.action",dataMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


    /**
     * Six fields go in one JSON body to the card endpoint; account and confirmAccount are both
     * sent unchanged and this method does not compare them.
     */
    public void addCard(final int what, String type, String userId, String username,
                        String account, String confirmAccount, String bankName) {

        Map<String, String> dataMap = getMap("type", type);
        dataMap.put("userId", userId);
        dataMap.put("username", username);
        dataMap.put("account", account);
        dataMap.put("confirmAccount", confirmAccount);
        dataMap.put("bankName",bankName);
        HttpUtils.postJson("invitation/cashOut/card.action",dataMap, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Requests the balance for userId; the raw HttpResult goes to the view without parsing.
     */
    public void getMyalance(final int what,String userId) {
        HttpUtils.get("invitation/cashOut/balance.action",getMap("userId",userId), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    public void getBankCardList(final int what) {
        HttpUtils.get("invitation/bank/list.action", null, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


    /**
     * Same body shape as setCashOutPas but posted to the forget endpoint.
     */
    public void setCashOutforget(final int what, String password, String confirmPassword, String userId) {
        Map<String, String> dataMap = getMap("password", password);
        dataMap.put("confirmPassword",confirmPassword);
        dataMap.put("userId", userId);
        HttpUtils.postJson("invitation/cashOut/password/forget.action",dataMap, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }



    /**
     * money and cardId are strings passed through as given; no amount parsing or range check
     * happens before posting.
     */
    public void CashOut(final int what, String password, String userId, String money, String cardId) {
        Map<String, String> dataMap = getMap("password", password);
        dataMap.put("userId", userId);
        dataMap.put("money", money);
        dataMap.put("cardId", cardId);
        HttpUtils.postJson("invitation/cashOut.action",dataMap, new MyHttpCallback(){
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * Fetches one income detail by id, with type sent in the same query.
     */
    public void details(final int what, String id, String type) {
        Map<String, String> dataMap = getMap("type", type);
        dataMap.put("id", id);
        HttpUtils.get("invitation/income/details.action",dataMap, new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }

    /**
     * The card to remove is sent under the key "cardId" as a GET query, not in a post body.
     */
    public void delete(final int what, String id) {
        HttpUtils.get("invitation/cashOut/card/del.action",getMap("cardId", id), new MyHttpCallback() {
            @Override
            public void onResponse(HttpResult result) {
                baseView.onResponse(what, result);
            }
        });
    }


}
