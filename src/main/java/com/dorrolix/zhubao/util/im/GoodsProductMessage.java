/*
 * A custom chat message content for a product card with four string fields: id, image, name and
 * price. The byte-array constructor and `encode` convert it to and from JSON for sending.
 * `writeToParcel`, the `Parcel` constructor and `CREATOR` carry it across a `Parcel`.
 * `GoodsProductMessageItemProvider` draws it, and the id is what a click passes on.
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
 * The tag string identifies this content type on the wire, so sender and receiver must use the
 * same value.
 */
@MessageTag(value = "s:goods", flag = 3)
@SuppressLint("ParcelCreator")
public class GoodsProductMessage extends MessageContent {
    public String goodsId;
    public String goodsImg;
    public String goodsName;
    public String goodsMoney;

    public GoodsProductMessage(String goodsId, String goodsImg, String goodsName, String goodsMoney) {
        this.goodsId = goodsId;
        this.goodsImg = goodsImg;
        this.goodsName = goodsName;
        this.goodsMoney = goodsMoney;
    }

    /**
     * Missing keys become empty strings through `optString`. Invalid JSON prints the stack trace
     * and leaves every field null.
     */
    public GoodsProductMessage(byte[] data) {
        try {
            JSONObject object = new JSONObject(new String(data, "UTF-8"));
            this.goodsId = object.optString("goodsId");
            this.goodsImg = object.optString("goodsImg");
            this.goodsName = object.optString("goodsName");
            this.goodsMoney = object.optString("goodsMoney");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * `JSONObject.put` with a null value removes the key. For example, a null `goodsMoney` is left
     * out of the JSON and decodes as an empty string. A JSON failure yields an empty byte array.
     */
    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("goodsId", this.goodsId);
            object.put("goodsImg", this.goodsImg);
            object.put("goodsName", this.goodsName);
            object.put("goodsMoney", this.goodsMoney);
            return object.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.goodsId);
        ParcelUtils.writeToParcel(dest, this.goodsImg);
        ParcelUtils.writeToParcel(dest, this.goodsName);
        ParcelUtils.writeToParcel(dest, this.goodsMoney);
    }

    /**
     * Reads the fields in write order. If a read throws, that field and the later ones stay null.
     */
    public GoodsProductMessage(Parcel in) {
        try {
            this.goodsId = ParcelUtils.readFromParcel(in);
            this.goodsImg = ParcelUtils.readFromParcel(in);
            this.goodsName = ParcelUtils.readFromParcel(in);
            this.goodsMoney = ParcelUtils.readFromParcel(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds instances from a `Parcel` through the `Parcel` constructor.
     */
    public static final Parcelable.Creator<GoodsProductMessage> CREATOR = new Parcelable.Creator<GoodsProductMessage>() {

        @Override
        public GoodsProductMessage createFromParcel(Parcel source) {
            return new GoodsProductMessage(source);
        }

        @Override
        public GoodsProductMessage[] newArray(int size) {
            return new GoodsProductMessage[size];
        }
    };

}
