// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a map view that lays out and keeps its camera,
// markers and location layer, without map tiles, native code or GL.
package com.amap.api.maps;

import android.location.Location;

/** A source of device fixes for the map's location layer. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
