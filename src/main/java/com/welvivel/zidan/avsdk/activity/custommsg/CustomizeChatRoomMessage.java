/*
 * Holds a chat room event with seven string fields: type, cmd, uid, face, nickname, data and
 * rtmp_url. encode writes them as one JSON object with data nested as an object, and the byte
 * constructor reads them back with optString. The Parcel constructor and writeToParcel copy the
 * fields in one fixed order. An empty data string is skipped rather than parsed, so a message
 * decoded without data keeps its rtmp_url when it is encoded again.
 */
package com.welvivel.zidan.avsdk.activity.custommsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.baselib.util.log.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室自定义消息体 与cmd对应
 * 进入聊天室广播、退出聊天室、上下麦
 */
@MessageTag(value = "app:custom",flag = MessageTag.NONE) // 不存表也不计数
public class CustomizeChatRoomMessage extends MessageContent {
    /**
     * Instance field used as the log tag in writeToParcel and printed by toString.
     */
    private String TAG = "CustomizeChatRoomMessage";

    public String type;
    public String cmd;
    public String uid;
    public String face;
    public String nickname;
    public String data;
    public String rtmp_url;

    public CustomizeChatRoomMessage() {
    }

    /**
     * 给消息赋值。
     */
    public CustomizeChatRoomMessage(byte[] data) {
        String jsonStr = null;
        try {
            // A null array throws here and is not caught, unlike encoding and JSON errors.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Invalid JSON leaves all seven fields null. Any key missing from valid JSON becomes
            // an empty string, and a nested data object comes back as its JSON text.
            JSONObject jsonObject = new JSONObject(jsonStr);

            this.type = jsonObject.optString("type");
            this.cmd = jsonObject.optString("cmd");
            this.uid = jsonObject.optString("uid");
            this.face = jsonObject.optString("face");
            this.nickname = jsonObject.optString("nickname");
            this.data = jsonObject.optString("data");
            this.rtmp_url = jsonObject.optString("rtmp_url");

        } catch (JSONException e) {
        }
    }


    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public CustomizeChatRoomMessage(Parcel in) {
        // Reads must match writeToParcel's order exactly; adding a field to only one of the two
        // methods shifts every later field.
        this.type = ParcelUtils.readFromParcel(in);
        this.cmd = ParcelUtils.readFromParcel(in);
        this.uid = ParcelUtils.readFromParcel(in);
        this.face = ParcelUtils.readFromParcel(in);
        this.nickname = ParcelUtils.readFromParcel(in);
        this.data = ParcelUtils.readFromParcel(in);
        this.rtmp_url = ParcelUtils.readFromParcel(in);
    }

    /**
     * 将对象写入Parcel，之后通过CREATOR中的createFromParcel(Parcel source)函数重新得到类对象信息。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Logs at info level on every parcel write.
        LogUtil.i(TAG, "3");
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, cmd);
        ParcelUtils.writeToParcel(dest,uid);
        ParcelUtils.writeToParcel(dest, face);
        ParcelUtils.writeToParcel(dest,nickname);
        ParcelUtils.writeToParcel(dest,data);
        ParcelUtils.writeToParcel(dest,rtmp_url);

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
    public static final Parcelable.Creator<CustomizeChatRoomMessage> CREATOR = new Parcelable.Creator<CustomizeChatRoomMessage>() {
        // Rebuilds through the Parcel constructor, which must read back what writeToParcel wrote.
        public CustomizeChatRoomMessage createFromParcel(Parcel source) {
            return new CustomizeChatRoomMessage(source);
        }

        public CustomizeChatRoomMessage[] newArray(int size) {
            return new CustomizeChatRoomMessage[size];
        }
    };

    /**
     * 将消息数据编码为JSON字节数组
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null fields remove their keys in JSONObject.put, so unset fields are absent, while
            // an empty string is kept as an empty value.
            jsonObj.put("type", type);
            jsonObj.put("cmd", cmd);
            jsonObj.put("uid", uid);
            jsonObj.put("face", face);
            jsonObj.put("nickname", nickname);
            // Null or empty data (as decoding a message without data leaves it) is left out. Data
            // that is not JSON object text throws, which skips this put and the rtmp_url put below
            // it, so both keys are missing from the payload.
            jsonObj.putOpt("data", data == null || data.isEmpty() ? null : new JSONObject(data));
            jsonObj.put("rtmp_url", rtmp_url);
        } catch (JSONException e) {
        }

        String jsonStr = jsonObj.toString();
        try {
            // UTF-8 is a charset every Java platform must support, so the null return below is not
            // reached in practice.
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the log tag too, and shows a null field as the text null inside quotes.
        return "CustomizeChatRoomMessage{" +
                "TAG='" + TAG + '\'' +
                ", type='" + type + '\'' +
                ", cmd='" + cmd + '\'' +
                ", uid='" + uid + '\'' +
                ", face='" + face + '\'' +
                ", nickname='" + nickname + '\'' +
                ", data='" + data + '\'' +
                ", rtmp_url='" + rtmp_url + '\'' +
                '}';
    }
}
