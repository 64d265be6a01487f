/*
 * Holds a message of a type string plus data that carries JSON object text, and its tag flags mark
 * it as both stored and counted. encode nests data as a JSON object inside a UTF-8 payload. The
 * byte constructor reads the payload back with data flattened to JSON text. The Parcel constructor
 * and writeToParcel copy the two fields in the same order for CREATOR.
 */
package com.welvivel.zidan.avsdk.activity.custommsg;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 * 连麦
 */
@MessageTag(value = "app:rctlive", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomizeRCTMessage extends MessageContent {
    /**
     * Written as a plain string; it reads back as an empty string when the payload has no type
     * key.
     */
    public String type;    // 类型
    //拿到String类型的json,观众连麦通话状态
    public String data;

    public CustomizeRCTMessage() {
    }

    //给消息赋值。
    public CustomizeRCTMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // If parsing fails, both fields keep their null defaults.
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.type = jsonObject.optString("type");
            // optString gives a nested object's JSON text, which encode can parse again; a missing
            // key gives an empty string.
            this.data = jsonObject.optString("data");
        } catch (JSONException e) {
        }
    }

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public CustomizeRCTMessage(Parcel in) {
        // Must read in the same order writeToParcel writes.
        this.type = ParcelUtils.readFromParcel(in);
        this.data = ParcelUtils.readFromParcel(in);
    }

    /**
     * 将对象写入Parcel，之后通过CREATOR中的createFromParcel(Parcel source)函数重新得到类对象信息。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, data);
    }

    /**
     * 内容描述接口
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
     * public static final一个都不能少，内部对象CREATOR的名称也不能改变，必须全部大写
     */
    public static final Parcelable.Creator<CustomizeRCTMessage> CREATOR = new Parcelable.Creator<CustomizeRCTMessage>() {
        public CustomizeRCTMessage createFromParcel(Parcel source) {
            return new CustomizeRCTMessage(source);
        }

        public CustomizeRCTMessage[] newArray(int size) {
            return new CustomizeRCTMessage[size];
        }
    };
    /**
     * 将消息数据编码为JSON字节数组
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", type);
            // data must be JSON object text. Null is left out, and other text throws, which skips
            // this put; either way the data key is missing.
            jsonObj.putOpt("data", data == null ? null : new JSONObject(data));
        } catch (JSONException e) {
        }


        // Example: type "a" and data "{\"x\":1}" become {"type":"a","data":{"x":1}} before UTF-8
        // conversion.
        String jsonStr = jsonObj.toString();
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Returned only if UTF-8 is unsupported, which the Java platform rules out.
        return null;
    }

}
