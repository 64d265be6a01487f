// Stand-in for the AMap location SDK (com.amap.api.location): a device that reports the place set in
// amap-location.properties (or the amap.location.* system properties), one fix per request.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
