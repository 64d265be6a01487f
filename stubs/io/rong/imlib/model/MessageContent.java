// Stands in for RongCloud's io.rong.imlib.model.MessageContent (IM SDK, not served): the body of a message.
// A type is registered with RongIMClient.registerMessageType; it carries a @MessageTag and a constructor
// taking the bytes of encode(), through which the receiver's copy is made.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public abstract byte[] encode();

    /** The sender's user info carried with the message, or null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
