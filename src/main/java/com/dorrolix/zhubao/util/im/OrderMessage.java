/*
 * Carries an order card as a chat message, made of fifteen string fields describing the order, the
 * live room and the buyer's contact details. The same fields travel two ways. One is a JSON object
 * written by encode and parsed back by the byte[] constructor, where the keys must match on both
 * sides. The other is a sequence of strings written by writeToParcel and read back positionally by
 * the Parcel constructor that CREATOR calls. Errors in either reader are printed, and fields not
 * yet read stay null.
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
 * The tag value is the type name the messaging SDK uses to match received content to this class,
 * so sender and receiver must use the same string.
 */
@MessageTag(value = "s:person",flag = 3)
@SuppressLint("ParcelCreator")
public class OrderMessage extends MessageContent {

    public String head;
    public String liveId;
    public String imgurl;
    public String money;
    public String orderNo;
    public String orderId;
    public String several;
    public String state;
    public String userId;
    public String date;

    /**
     * These five fields are not parameters of the ten-argument constructor and stay null until
     * assigned directly or filled by decoding.
     */
    public String name;//姓名
    public String phone;//电话
    public String address;//地址
    /**
     * The item provider compares this with "1" to choose between the confirmed label and the
     * confirm/edit buttons.
     */
    public String orderstate;
    public String area; //所选区域


    /**
     * Argument order differs from field order: userId comes fourth, before orderNo and money, so
     * callers must follow this signature rather than the field list.
     */
    public OrderMessage(String head, String liveId, String imgurl, String userId,
                        String orderNo, String money, String orderId, String several,
                        String state, String date) {
        this.head = head;
        this.liveId = liveId;
        this.imgurl = imgurl;
        this.userId = userId;
        this.orderNo = orderNo;
        this.money = money;
        this.orderId = orderId;
        this.several = several;
        this.state = state;
        this.date = date;
    }

    /**
     * Leaves every field null; callers fill the public fields themselves.
     */
    public OrderMessage() {

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", head);
            jsonObject.put("liveId", liveId);
            jsonObject.put("imgurl", imgurl);
            jsonObject.put("money", money);
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("orderId", orderId);
            jsonObject.put("several", several);
            jsonObject.put("state", state);
            jsonObject.put("userId", userId);
            jsonObject.put("date", date);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("address", address);
            jsonObject.put("orderstate", orderstate);
            jsonObject.put("area", area);
            // getBytes uses the platform charset, which on Android is UTF-8, matching the UTF-8
            // decode in the byte[] constructor.
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; the message then carries an empty payload.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, head);//该类为工具类，对消息中属性进行序列化
        ParcelUtils.writeToParcel(dest, liveId);
        ParcelUtils.writeToParcel(dest, imgurl);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, orderNo);
        ParcelUtils.writeToParcel(dest, orderId);
        ParcelUtils.writeToParcel(dest, several);
        ParcelUtils.writeToParcel(dest, state);
        ParcelUtils.writeToParcel(dest, userId);
        ParcelUtils.writeToParcel(dest, date);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, phone);
        ParcelUtils.writeToParcel(dest, address);
        ParcelUtils.writeToParcel(dest, orderstate);
        ParcelUtils.writeToParcel(dest, area);
    }


    /**
     * Mirrors writeToParcel's order exactly; an exception is printed and the remaining fields stay
     * null.
     */
    public OrderMessage(Parcel in) {
        try {
            head = ParcelUtils.readFromParcel(in);
            liveId = ParcelUtils.readFromParcel(in);
            imgurl = ParcelUtils.readFromParcel(in);
            money = ParcelUtils.readFromParcel(in);
            orderNo = ParcelUtils.readFromParcel(in);
            orderId = ParcelUtils.readFromParcel(in);
            several = ParcelUtils.readFromParcel(in);
            state = ParcelUtils.readFromParcel(in);
            userId = ParcelUtils.readFromParcel(in);
            date = ParcelUtils.readFromParcel(in);
            name = ParcelUtils.readFromParcel(in);
            phone = ParcelUtils.readFromParcel(in);
            address = ParcelUtils.readFromParcel(in);
            orderstate = ParcelUtils.readFromParcel(in);
            area = ParcelUtils.readFromParcel(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parcelable requires this static creator; it delegates to the Parcel constructor and sizes
     * plain arrays.
     */
    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {
        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

    /**
     * Decodes the JSON produced by encode. optString returns an empty string for a missing key, so
     * after a successful parse no field is null; if the bytes are not valid JSON, the exception is
     * printed and every field stays null.
     */
    public OrderMessage(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            head = jsonObject.optString("head");
            liveId = jsonObject.optString("liveId");
            imgurl = jsonObject.optString("imgurl");
            money = jsonObject.optString("money");
            orderNo = jsonObject.optString("orderNo");
            orderId = jsonObject.optString("orderId");
            several = jsonObject.optString("several");
            state = jsonObject.optString("state");
            userId = jsonObject.optString("userId");
            date = jsonObject.optString("date");
            name = jsonObject.optString("name");
            phone = jsonObject.optString("phone");
            address = jsonObject.optString("address");
            orderstate = jsonObject.optString("orderstate");
            area = jsonObject.optString("area");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * None of the fields is a file descriptor, so no special contents are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
