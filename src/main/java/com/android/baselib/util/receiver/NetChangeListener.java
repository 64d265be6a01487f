/*
 * Turns system connectivity broadcasts into connect/disconnect callbacks for registered observers,
 * passing on only actual changes. One shared instance registers itself with the application
 * context for CONNECTIVITY_ACTION once init passes the permission check. Each broadcast reads the
 * connection state and network type from NetworkUtils and hands them to notification. notification
 * compares a two-value status with the last one seen, so repeats are dropped, and it delivers the
 * rest through RxDelayUtil.start. Observers sit in a copy-on-write list, so delivery loops are not
 * disturbed by register or unRegister calls made at the same time.
 */
package com.android.baselib.util.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.RxDelayUtil;
import com.android.baselib.util.log.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化广播监听器
 */

public class NetChangeListener extends BroadcastReceiver implements NetChangeObservable {
    /**
     * Every one of these must be granted. If any is denied, lacksPermissions reports it, and init
     * and register return without doing anything.
     */
    String[] permissionsList ={
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE};

    private ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Both statuses start at -1, which matches neither connect nor disConnect. That way the first
     * notification always counts as a change.
     */
    private int currentStatus=-1;
    private int lastStatus=-1;
    private final int connect=1;
    private final int disConnect=2;
    /**
     * Stays null until init or register creates it. While it is null, notification returns before
     * touching lastStatus.
     */
    private CopyOnWriteArrayList<NetChangeObserver> netChangeObserversList;//网络状态变化集合
    private RxDelayUtil rxDelayUtil;
    private String TAG="NetChangeListener";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Any other broadcast action is ignored.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isConnect= NetworkUtils.isConnected(context);
                NetworkUtils.NetworkType networkType=NetworkUtils.getNetworkType(context);
                notification(isConnect,networkType);//根据当前网络连接状态 通知观察者
            }
        }
    }

    /**
     * NetChangeListener单例
     */
    public static class NetChangeListenerHoder {
        /**
         * The holder class is only initialised on the first getInstance call. The JVM's
         * class-initialisation rules make that creation happen once, even across threads.
         */
        private static final NetChangeListener INSTANCE = new NetChangeListener();
    }

    public static NetChangeListener getInstance() {
        return NetChangeListenerHoder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(NetworkUtils.NetworkType netType) {
        // If a permission is missing, neither the broadcast registration nor the observer list is
        // set up.
        if (lacksPermissions()) {//检查网络变化相关权限
            LogUtil.e(TAG,"--无网络状态变化相关权限-->");
            return;
        }
        registerReceiver(this);
        if (netChangeObserversList == null) {
            //创建线程安全的CopyOnWriteArrayList集合来管理观察者
            netChangeObserversList = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * 注册网络变化状态监听器
     */
    @Override
    public void register(NetChangeObserver observer) {
        if (lacksPermissions()) {//检查网络变化相关权限
            return;
        }
        if (netChangeObserversList == null) {
            netChangeObserversList = new CopyOnWriteArrayList<>();
        }
        // contains compares with equals, so adding an observer that is already present is a no-op.
        if (!netChangeObserversList.contains(observer)) {//避免注册同一个监听器
            netChangeObserversList.add(observer);
        }
    }


    /**
     * 移除网络变化监听器
     */
    @Override
    public void unRegister(NetChangeObserver observer) {
        // Removing an observer that was never added leaves the list unchanged.
        if (netChangeObserversList != null && !netChangeObserversList.isEmpty()) {//不为空时才执行移除动作
            netChangeObserversList.remove(observer);
        }
    }


    /**
     * 通知已注册的监听器连接状态变化
     */
    @Override
    public void notification(final boolean isConnect, final NetworkUtils.NetworkType netType) {
        if (netChangeObserversList == null) {
            return;
        }
        if (isConnect){
            currentStatus=connect;
        }else {
            currentStatus=disConnect;
        }
        // For example, the broadcasts connected, connected, disconnected notify on the first and
        // third only.
        if (lastStatus==currentStatus){//如果网络状态未改变 那么不通知
            return;
        }
        // lastStatus is updated before the delayed delivery is scheduled. A repeat broadcast that
        // arrives in the meantime is therefore already suppressed.
        lastStatus=currentStatus;
        if (rxDelayUtil==null){
            rxDelayUtil=new RxDelayUtil();
        }
        // isConnect and netType are final so the callback can capture them. The observer list is
        // read only when onFinish runs, so observers added during the wait also receive this
        // change.
        rxDelayUtil.start(1, new RxDelayUtil.DelayListener() {
            @Override
            public void onFinish() {
                if (isConnect){
                    LogUtil.i(TAG,"网络连接");
                }else {
                    LogUtil.i(TAG,"网络断开");
                }
                // The iterator walks a snapshot of the list. An observer that unregisters inside
                // onNetChange does not break the loop or skip other observers.
                for (NetChangeObserver observer : netChangeObserversList) {
                    observer.onNetChange(isConnect,netType);
                }
            }
        });

    }

    /**
     * 注册网络状态广播接收器
     */
    private void registerReceiver(BroadcastReceiver broadcastReceiver) {
        receivers.add(broadcastReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Uses the application context, so the registration is tied to the process rather than to
        // a single screen.
        AppConfig.getApplicationContext().registerReceiver(this, intentFilter);
    }

    /**
     * 解注网络状态广播接收器
     */
    private void destroy(BroadcastReceiver broadcastReceiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. The
            // catch swallows it, and receivers is left unchanged in that case.
            AppConfig.getApplicationContext().unregisterReceiver(this);
            receivers.remove(broadcastReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * 网络状态广播接收器是否注册
     */
    private boolean isRegisterReceiver(BroadcastReceiver broadcastReceiver) {
        return receivers != null ? receivers.contains(broadcastReceiver) : false;
    }
    /**
     * 检测是否有网络状态变化相关权限
     */
    private boolean lacksPermissions() {
        // Returns true at the first denied permission and false only if all of them are granted.
        for (String permission : permissionsList) {
            // On API 23 and above ContextCompat checks the runtime grant; older levels go through
            // PermissionChecker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0之上
                if (ContextCompat.checkSelfPermission(AppConfig.getApplicationContext(),
                        permission) == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            } else if (PermissionChecker.checkSelfPermission(AppConfig.getApplicationContext(),
                    permission) == PermissionChecker.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
