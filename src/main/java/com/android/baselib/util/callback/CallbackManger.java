/*
 * An eagerly created singleton maps tags to global callbacks in a HashMap. Registering a tag again
 * replaces its callback, and getCallback returns null for an unknown tag.
 */
package com.android.baselib.util.callback;

import java.util.HashMap;

/**
 * 全局回调登记处：同一标识只保留最后登记的回调
 */
public class CallbackManger {

    private static final CallbackManger INSTANCE = new CallbackManger();

    private final HashMap<Object, IGlobalCallback> callbacks = new HashMap<>();

    private CallbackManger() {
    }

    public static CallbackManger getManger() {
        return INSTANCE;
    }

    public CallbackManger addCallback(Object tag, IGlobalCallback callback) {
        callbacks.put(tag, callback);
        return this;
    }

    public IGlobalCallback getCallback(Object tag) {
        return callbacks.get(tag);
    }
}
