// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String cityCode;
    private final String formatAddress;

    public RegeocodeAddress(String cityCode, String formatAddress) {
        this.cityCode = cityCode;
        this.formatAddress = formatAddress;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
