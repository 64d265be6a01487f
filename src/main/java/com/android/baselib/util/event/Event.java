/*
 * Mutable pair of a string event code and a payload of any type; both can be null and either can
 * be replaced after construction.
 */
package com.android.baselib.util.event;

/**
 * EventBus 事件：eventCode 区分事件，data 为携带的数据
 */
public class Event<T> {

    private String eventCode;
    private T data;

    public Event(String eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
