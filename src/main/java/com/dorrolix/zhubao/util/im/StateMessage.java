/*
 * Carries an order id and a type string as a chat message, optionally with sender user info.
 * encode writes them as JSON and puts the user under "user" when present. The byte-array
 * constructor reads them back and restores the user when that key exists. writeToParcel and the
 * parcel constructor do the same by position. The no-argument constructor leaves every field null.
 */
package com.dorrolix.zhubao.util.im;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定要服务和已迟到
 */

@MessageTag(value = "s:confirmed_order",flag = 3)
@SuppressLint("ParcelCreator")
public class StateMessage extends MessageContent{
    /**
     * 订单Id。
     */
    public String orderId;
    /**
     * 类型信息。
     */
    public String type;

    public StateMessage(String orderId, String type) {
        this.orderId = orderId;
        this.type = type;
    }

    public StateMessage() {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("orderId", orderId);
            jsonObj.put("type", type);
            // User info is attached only when present, so readers must check for the key, as the
            // byte-array constructor does.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

        } catch (JSONException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return jsonObj.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StateMessage(byte[] data) {

        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            // Missing keys decode as empty strings, while a parse error leaves the fields null.
            orderId = jsonObj.optString("orderId");
            type = jsonObj.optString("type");
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public StateMessage(Parcel in) {
        try {
            orderId = ParcelUtils.readFromParcel(in);
            type = ParcelUtils.readFromParcel(in);
            setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order orderId, type, user info must match the reads in the parcel constructor.
        ParcelUtils.writeToParcel(dest, orderId);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }


    /**
     * CREATOR rebuilds a message through the parcel constructor.
     */
    public static final Parcelable.Creator<StateMessage> CREATOR = new Parcelable.Creator<StateMessage>() {

        @Override
        public StateMessage createFromParcel(Parcel source) {
            return new StateMessage(source);
        }

        @Override
        public StateMessage[] newArray(int size) {
            return new StateMessage[size];
        }
    };
}
