/*
 * Carries a video file as a chat message through four string fields: name, size, type and fileUrl.
 * encode writes them as a JSON object that the byte[] constructor parses back by key.
 * writeToParcel and the Parcel constructor, reached through CREATOR, move them in one fixed order.
 * Errors are printed and leave unread fields null.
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

@MessageTag(value = "s:playvideo",flag = 3)
@SuppressLint("ParcelCreator")
public class PlayVideoMessage extends MessageContent {
    public String name;
    public String size;
    public String type;
    public String fileUrl;


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("size", size);
            jsonObject.put("type", type);
            jsonObject.put("fileUrl", fileUrl);
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);//该类为工具类，对消息中属性进行序列化
        ParcelUtils.writeToParcel(dest, size);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, fileUrl);
    }


    public PlayVideoMessage(Parcel in) {
        try {
            name = ParcelUtils.readFromParcel(in);
            size = ParcelUtils.readFromParcel(in);
            type = ParcelUtils.readFromParcel(in);
            fileUrl = ParcelUtils.readFromParcel(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<PlayVideoMessage> CREATOR = new Parcelable.Creator<PlayVideoMessage>() {
        @Override
        public PlayVideoMessage createFromParcel(Parcel source) {
            return new PlayVideoMessage(source);
        }

        @Override
        public PlayVideoMessage[] newArray(int size) {
            return new PlayVideoMessage[size];
        }
    };

    /**
     * The item provider loads and plays the value decoded into name, not fileUrl, so name has to
     * hold the playable address.
     */
    public PlayVideoMessage(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            name = jsonObject.optString("name");
            size = jsonObject.optString("size");
            type = jsonObject.optString("type");
            fileUrl = jsonObject.optString("fileUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
