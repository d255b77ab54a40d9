/*
 * A custom chat message content for a consult order card with six string fields. The byte-array
 * constructor and `encode` convert it to and from JSON for sending. `writeToParcel`, the `Parcel`
 * constructor and `CREATOR` carry it across a `Parcel`. `ConsultOrderMessageItemProvider` draws
 * it.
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
@MessageTag(value = "s:consult_order", flag = 3)
@SuppressLint("ParcelCreator")
public class ConsultOrderMessage extends MessageContent {
    public String img;
    public String head;
    public String price;
    public String no;
    public String id;
    public String date;

    public ConsultOrderMessage(String img, String head, String price, String no, String id, String date) {
        this.img = img;
        this.head = head;
        this.price = price;
        this.no = no;
        this.id = id;
        this.date = date;
    }

    /**
     * Missing keys become empty strings through `optString`. Invalid JSON prints the stack trace
     * and leaves every field null.
     */
    public ConsultOrderMessage(byte[] data) {
        try {
            JSONObject object = new JSONObject(new String(data, "UTF-8"));
            this.img = object.optString("img");
            this.head = object.optString("head");
            this.price = object.optString("price");
            this.no = object.optString("no");
            this.id = object.optString("id");
            this.date = object.optString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * `JSONObject.put` with a null value removes the key. For example, a null `date` is left out
     * of the JSON and decodes as an empty string. A JSON failure yields an empty byte array.
     */
    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("img", this.img);
            object.put("head", this.head);
            object.put("price", this.price);
            object.put("no", this.no);
            object.put("id", this.id);
            object.put("date", this.date);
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
        ParcelUtils.writeToParcel(dest, this.img);
        ParcelUtils.writeToParcel(dest, this.head);
        ParcelUtils.writeToParcel(dest, this.price);
        ParcelUtils.writeToParcel(dest, this.no);
        ParcelUtils.writeToParcel(dest, this.id);
        ParcelUtils.writeToParcel(dest, this.date);
    }

    /**
     * Reads the fields in write order. If a read throws, that field and the later ones stay null.
     */
    public ConsultOrderMessage(Parcel in) {
        try {
            this.img = ParcelUtils.readFromParcel(in);
            this.head = ParcelUtils.readFromParcel(in);
            this.price = ParcelUtils.readFromParcel(in);
            this.no = ParcelUtils.readFromParcel(in);
            this.id = ParcelUtils.readFromParcel(in);
            this.date = ParcelUtils.readFromParcel(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds instances from a `Parcel` through the `Parcel` constructor.
     */
    public static final Parcelable.Creator<ConsultOrderMessage> CREATOR = new Parcelable.Creator<ConsultOrderMessage>() {

        @Override
        public ConsultOrderMessage createFromParcel(Parcel source) {
            return new ConsultOrderMessage(source);
        }

        @Override
        public ConsultOrderMessage[] newArray(int size) {
            return new ConsultOrderMessage[size];
        }
    };

}
