/*
 * Turns a server's JSON reply into a success flag, result code and error message, and keeps the
 * parsed object so that fields can be added and the reply serialized again.
 */
package com.dorrolix.zhubao.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
    public boolean status;
    public String code;
    public String message;
    public JSONObject object;

    /**
     * With this constructor object stays null, so addParam does nothing and toString returns null.
     */
    public HttpResult(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public HttpResult(String json) {

        try {
            object = new JSONObject(json);
            // optString gives an empty string for a missing key, so a reply without resultCode
            // counts as a failure.
            this.status = "1".equals(object.optString("resultCode"));

            this.code = object.optString("resultCode");

            this.message = object.optString("errorMessage");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addParam(String key, String value) {
        if (object != null) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        if (object != null) {
            return object.toString();
        }
        return null;
    }
}
