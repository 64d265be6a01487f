/*
 * Holds a message as a type string and a data string that carries JSON object text, and converts
 * it to and from a UTF-8 JSON payload and an Android Parcel. encode nests data as a JSON object,
 * and the byte constructor reads it back with the nested object flattened to its JSON text, so the
 * two forms round-trip. The Parcel constructor and writeToParcel copy type then data, and CREATOR
 * hands each parcel to that constructor.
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
 * 自定义消息体
 * 一对一视频通话相关消息
 */
@MessageTag(value = "app:ovoinfo", flag = MessageTag.NONE) // 不存表也不计数
public class CustomOVOMessage extends MessageContent {
    public String type;
    //String类型的json数据
    public String data;

    @Override
    public byte[] encode() {
        // A null type is left out, because JSONObject.put with a null value removes the key
        // instead of storing it.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", type);
            // Null data is left out, and data that is not JSON object text throws, which skips
            // this put. Either way the message is sent with no data key.
            jsonObj.putOpt("data", data == null ? null : new JSONObject(data));
        } catch (JSONException e) {
        }


        String jsonStr = jsonObj.toString();
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported, and every Java platform must support it.
        return null;
    }

    public CustomOVOMessage() {
    }

    //给消息赋值。
    public CustomOVOMessage(byte[] data) {
        String jsonStr = null;
        try {
            // A null array throws from the String constructor and escapes this constructor, since
            // only encoding and JSON errors are caught.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // Invalid JSON leaves both fields null. optString turns a nested data object into its
            // JSON text, and a missing key becomes an empty string, which encode then fails to
            // parse and drops.
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.type = jsonObject.optString("type");
            this.data = jsonObject.optString("data");
        } catch (JSONException e) {
        }
    }

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public CustomOVOMessage(Parcel in) {
        // Reads must follow writeToParcel's order, type then data, or the fields swap.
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
    public static final Parcelable.Creator<CustomOVOMessage> CREATOR = new Parcelable.Creator<CustomOVOMessage>() {
        public CustomOVOMessage createFromParcel(Parcel source) {
            return new CustomOVOMessage(source);
        }

        // Gives Parcel array reads an empty array of the requested size.
        public CustomOVOMessage[] newArray(int size) {
            return new CustomOVOMessage[size];
        }
    };


}
