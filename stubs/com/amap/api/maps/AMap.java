// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a map view that lays out and keeps its camera,
// markers and location layer, without map tiles, native code or GL.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: camera, markers and location layer. A camera move reaches the camera
 * listener on the main thread (onCameraChange, then onCameraChangeFinish). With the location layer
 * on, the map activates its location source, and the first fix moves the camera there.
 */
public final class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Where a new map looks before any move. */
    private static final CameraPosition START = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = START;
    private OnCameraChangeListener cameraListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private Location myLocation;
    private boolean destroyed;

    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        if (!sourceActive || location == null) {
            return;
        }
        boolean first = myLocation == null;
        myLocation = location;
        if (first) {
            moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom)));
        }
    };

    AMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        final CameraPosition moved = camera;
        main.post(() -> {
            OnCameraChangeListener listener = cameraListener;
            if (listener != null && !destroyed) {
                listener.onCameraChange(moved);
                listener.onCameraChangeFinish(moved);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocationLayer();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    private void updateLocationLayer() {
        boolean wanted = myLocationEnabled && locationSource != null && !destroyed;
        if (wanted && !sourceActive) {
            sourceActive = true;
            locationSource.activate(locationListener);
        } else if (!wanted && sourceActive) {
            sourceActive = false;
            myLocation = null;
            locationSource.deactivate();
        }
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void destroy() {
        destroyed = true;
        updateLocationLayer();
        markers.clear();
        cameraListener = null;
    }
}
