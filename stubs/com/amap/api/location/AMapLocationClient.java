// Stand-in for the AMap location SDK (com.amap.api.location): a device that reports the place set in
// amap-location.properties (or the amap.location.* system properties), one fix per request.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each startLocation delivers one fix to the listener on the main thread: the stand-in place, or,
 * when none is set, an error fix. stopLocation before delivery cancels it; onDestroy ends the client.
 */
public class AMapLocationClient {
    /** The error code of a fix when no place is set (the device cannot locate itself). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean destroyed;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stopLocation() {
        main.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private void deliver() {
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(fix());
        }
    }

    private AMapLocation fix() {
        AMapLocation location = new AMapLocation(option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving ? "lbs" : "gps");
        StandInPlace place = StandInPlace.load();
        if (place == null) {
            location.setErrorCode(ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("定位失败：没有设置位置 (amap.location.latitude / amap.location.longitude)");
            return location;
        }
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        location.setTime(System.currentTimeMillis());
        location.setProvince(place.province);
        location.setCity(place.city);
        location.setAddress(place.address);
        return location;
    }
}
