/*
 * Carries an unread count set by its constructor; the field remains publicly writable.
 */
package com.welvivel.zidan.avsdk.chat.event;

/**
 * 未读条数
 */
public class UnReadMsgCountEvent {
    public int count ;

    public UnReadMsgCountEvent(int count) {
        this.count = count;
    }
}
