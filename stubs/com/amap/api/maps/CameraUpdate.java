// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a map view that lays out and keeps its camera,
// markers and location layer, without map tiles, native code or GL.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera move: a new zoom around the same centre, or a whole new position. */
public final class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position : new CameraPosition(current.target, zoom);
    }
}
