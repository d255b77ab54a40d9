package com.dorrolix.zhubao.model.vo;

/**
 * Common part of the replies read with Gson: resultCode "1" means success.
 */
public class ParentBean {

    private String resultCode;
    private String errorMessage;

    public String getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
