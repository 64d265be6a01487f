// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.geocoder;

/** The answer to an address-to-position search, which the app never makes. */
public class GeocodeResult {
}
