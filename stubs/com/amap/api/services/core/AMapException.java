// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The answer when the server has no place to give (none is set). */
    public static final int CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION = 1804;

    public AMapException(String message) {
        super(message);
    }
}
