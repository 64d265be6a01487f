/*
 * Pairs a received Rong message with an int named left, both set by the constructor.
 */
package com.welvivel.zidan.avsdk.activity;

import io.rong.imlib.model.Message;

public  class RongReceiveEvent {
    public Message message;
    public int left;

    public RongReceiveEvent(Message message, int left) {
        this.message = message;
        this.left = left;
    }
}
