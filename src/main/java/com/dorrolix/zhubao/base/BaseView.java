/*
 * Receives each presenter's HTTP result, tagged with the caller's request code.
 */
package com.dorrolix.zhubao.base;

import com.dorrolix.zhubao.util.http.HttpResult;

public interface BaseView {

    void onResponse(int what, HttpResult result);
}
