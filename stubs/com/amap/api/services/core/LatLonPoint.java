// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
