/*
 * Carries one raw socket message with its type and room id to event-bus subscribers.
 */
package com.welvivel.zidan.msg;

public class WebSocketReceiveEvent {
    public String message;
    public String type;
    public String roomid;

    public WebSocketReceiveEvent(String message, String type, String roomid) {
        this.message = message;
        this.type = type;
        this.roomid = roomid;
    }


}
