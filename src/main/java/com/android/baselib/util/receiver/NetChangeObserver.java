/*
 * Callback that receives the connection state and network type on each reported change.
 */
package com.android.baselib.util.receiver;

import com.android.baselib.util.NetworkUtils;

/**
 * 网络变化观察者（监听者）
 */

public interface NetChangeObserver {
    void onNetChange(boolean isConnect, NetworkUtils.NetworkType netType);
}
