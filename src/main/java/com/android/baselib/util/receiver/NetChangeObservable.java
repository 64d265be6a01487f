/*
 * Contract for a source that keeps network-change observers and pushes the connection state and
 * type to them.
 */
package com.android.baselib.util.receiver;

import com.android.baselib.util.NetworkUtils;

/**
 * 网络变化被观察者行为
 */

public interface NetChangeObservable {
    void register(NetChangeObserver observer);

    void unRegister(NetChangeObserver observer);

    void notification(boolean isConnect, NetworkUtils.NetworkType netType);
}
