/*
 * Subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.dorrolix.zhubao.util.service;

import cn.jpush.android.service.JCommonService;

public class MyJCommService extends JCommonService {

}
