/*
 * Carries a customer's service rating through the chat layer in three forms. The forms are fields
 * set by the four-argument constructor, a JSON payload built by encode and read back by the
 * byte-array constructor, and a parcel written by writeToParcel and read by the parcel constructor
 * through CREATOR. Each form holds the same four string fields, so the JSON keys and the parcel
 * order must stay in step with their readers. The item provider changes score and evaluate_words
 * on the live object while the user edits the form.
 */
package com.dorrolix.zhubao.util.im;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务评价消息
 */

@SuppressLint("ParcelCreator")
@MessageTag(value = "s:appraise", flag = 3)
public class ServiceEvaluateMessage extends MessageContent {
    //客户Id
    public String customerId;
    //评价状态	0待客户评价   1客户已评价
    public String customerState;
    //评分
    public String score;
    //客户评语
    public String evaluate_words;

    public ServiceEvaluateMessage(String customerId, String customerState, String score, String evaluate_words) {
        this.customerId = customerId;
        this.customerState = customerState;
        this.score = score;
        this.evaluate_words = evaluate_words;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // These keys must match the optString keys in the byte-array constructor.
            // JSONObject.put with a null value stores no key, so a null field decodes as an empty
            // string.
            jsonObj.put("customerId", customerId);
            jsonObj.put("customerState", customerState);
            jsonObj.put("score", score);
            jsonObj.put("evaluate_words", evaluate_words);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure returns an empty payload rather than a partial one.
            return new byte[0];
        }
        return jsonObj.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 给消息体赋值的构造方法。
     *
     * @param data 消息的 json 数据。
     */
    public ServiceEvaluateMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            // optString gives an empty string for a missing key, so an incomplete payload still
            // leaves the fields non-null. If parsing throws, the fields stay null, but bindView in
            // the item provider calls length and equals on evaluate_words and customerState, so it
            // needs both to be non-null.
            customerId = jsonObj.optString("customerId");
            customerState = jsonObj.optString("customerState");
            score = jsonObj.optString("score");
            evaluate_words = jsonObj.optString("evaluate_words");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are written in the order customerId, customerState, score, evaluate_words. The parcel
     * constructor reads them back by position, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        /**
         * 这里可继续增加你消息的属性
         */
        ParcelUtils.writeToParcel(dest, customerId);
        ParcelUtils.writeToParcel(dest, customerState);
        ParcelUtils.writeToParcel(dest, score);
        ParcelUtils.writeToParcel(dest, evaluate_words);
    }

    public static final Parcelable.Creator<ServiceEvaluateMessage> CREATOR = new Parcelable.Creator<ServiceEvaluateMessage>() {

        @Override
        public ServiceEvaluateMessage createFromParcel(Parcel source) {
            return new ServiceEvaluateMessage(source);
        }

        @Override
        public ServiceEvaluateMessage[] newArray(int size) {
            return new ServiceEvaluateMessage[size];
        }
    };

    public ServiceEvaluateMessage(Parcel in) {
        try {
            customerId = ParcelUtils.readFromParcel(in);
            customerState = ParcelUtils.readFromParcel(in);
            score = ParcelUtils.readFromParcel(in);
            evaluate_words = ParcelUtils.readFromParcel(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
