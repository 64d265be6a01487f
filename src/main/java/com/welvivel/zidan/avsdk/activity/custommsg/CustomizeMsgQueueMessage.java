package com.welvivel.zidan.avsdk.activity.custommsg;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息：消息队列
 * Several chat-room messages (CustomizeChatRoomMessage) delivered together in one message, in the
 * order they were queued. The payload is {"list":[{...}, ...]}, each element in the JSON form of
 * CustomizeChatRoomMessage.
 */
@MessageTag(value = "app:msgqueue", flag = MessageTag.NONE) // 不存表也不计数
public class CustomizeMsgQueueMessage extends MessageContent {

    public ArrayList<CustomizeChatRoomMessage> list = new ArrayList<>();

    public CustomizeMsgQueueMessage() {
    }

    /**
     * Bytes that are not a JSON object, or have no "list" array, give an empty list. An element
     * that is not an object is skipped.
     */
    public CustomizeMsgQueueMessage(byte[] data) {
        try {
            JSONArray array = new JSONObject(new String(data, StandardCharsets.UTF_8)).optJSONArray("list");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new CustomizeChatRoomMessage(item.toString().getBytes(StandardCharsets.UTF_8)));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     * The queue travels as its encoded JSON text.
     */
    public CustomizeMsgQueueMessage(Parcel in) {
        this(String.valueOf(ParcelUtils.readFromParcel(in)).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode(), StandardCharsets.UTF_8));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomizeMsgQueueMessage> CREATOR = new Parcelable.Creator<CustomizeMsgQueueMessage>() {
        public CustomizeMsgQueueMessage createFromParcel(Parcel source) {
            return new CustomizeMsgQueueMessage(source);
        }

        public CustomizeMsgQueueMessage[] newArray(int size) {
            return new CustomizeMsgQueueMessage[size];
        }
    };

    /**
     * 将消息数据编码为JSON字节数组
     * Each element is written as its own encode() gives it.
     */
    @Override
    public byte[] encode() {
        JSONArray array = new JSONArray();
        for (CustomizeChatRoomMessage message : list) {
            try {
                array.put(new JSONObject(new String(message.encode(), StandardCharsets.UTF_8)));
            } catch (JSONException e) {
            }
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("list", array);
        } catch (JSONException e) {
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }
}
