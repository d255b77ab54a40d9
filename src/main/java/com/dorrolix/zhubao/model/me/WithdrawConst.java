/*
 * Holds withdrawal state as public static, non-final fields, so any code can read or replace the
 * card lists, password flags, count and balance, which are shared across the process.
 */
package com.dorrolix.zhubao.model.me;

import com.dorrolix.zhubao.model.commission.MyCardListBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawConst {
    public static List<MyCardListBean> bankBeans = new ArrayList<>();
    public static List<MyCardListBean> aliBeans = new ArrayList<>();
    public static String pwd = "false";

    public static int WITHDRAW_PWD_COUNT = 5;
    public static boolean PWD_STATE = false;
    //当前用户的资金
    public static Double NOW_MONEY = 150000.00;

    public static String NOW_MONEY_TIME = "2019-08-27";
}
