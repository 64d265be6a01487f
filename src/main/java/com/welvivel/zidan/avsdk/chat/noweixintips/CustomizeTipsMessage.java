/*
 * Defines a custom chat message, tagged app:tips and flagged as persisted and counted, that
 * carries a type string and a data string holding JSON object text. encode writes both fields into
 * a UTF-8 JSON object, and the byte-array constructor reads them back. The Parcel constructor and
 * writeToParcel move the same two fields in type-then-data order, and CREATOR rebuilds instances
 * from a Parcel.
 */
package com.welvivel.zidan.avsdk.chat.noweixintips;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:tips", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomizeTipsMessage extends MessageContent {

  /**
   * Expected to be JSON object text or null, because encode parses it as an object.
   */
  public String data;
  public String type;

  public CustomizeTipsMessage() {
  }

  @Override public byte[] encode() {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("type", type);
      // putOpt with a null value leaves the key out; text that is not a JSON object throws, the
      // exception is swallowed, and the output keeps only type.
      jsonObj.putOpt("data", data == null ? null : new JSONObject(data));
    } catch (JSONException e) {
    }

    try {
      return jsonObj.toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }

  public CustomizeTipsMessage(byte[] bytes) {

    String jsonStr = null;

    try {
      jsonStr = new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
    }
    try {

      JSONObject jsonObj = new JSONObject(jsonStr);
      // Both fields are filled only when a data key exists, so a payload with type alone leaves
      // both null; optString turns an object value such as {"a":1} back into its JSON text.
      if (jsonObj.has("data")) {
        type = jsonObj.optString("type");
        data = jsonObj.optString("data");
      }

    } catch (JSONException e) {
    }
  }

  public CustomizeTipsMessage(Parcel in) {
    // The read order must match writeToParcel: type first, then data.
    type = ParcelUtils.readFromParcel(in);
    data = ParcelUtils.readFromParcel(in);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    ParcelUtils.writeToParcel(dest, type);
    ParcelUtils.writeToParcel(dest, data);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<CustomizeTipsMessage> CREATOR =
      new Parcelable.Creator<CustomizeTipsMessage>() {
        @Override
        public CustomizeTipsMessage createFromParcel(Parcel source) {
          return new CustomizeTipsMessage(source);
        }

        @Override
        public CustomizeTipsMessage[] newArray(int size) {
          return new CustomizeTipsMessage[size];
        }
      };
}
