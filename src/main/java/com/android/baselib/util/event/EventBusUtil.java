/*
 * Static wrappers around the default EventBus. register checks isRegistered first, so a second
 * call for the same subscriber is skipped. unregister, sendEvent and sendStickyEvent forward
 * straight to the same default bus.
 */
package com.android.baselib.util.event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册与发送
 */
public class EventBusUtil {

    private EventBusUtil() {
    }

    /**
     * Registering twice is ignored instead of throwing.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 粘性事件：之后注册的订阅者也会收到最后一次发送的该类事件
     */
    public static void sendStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
