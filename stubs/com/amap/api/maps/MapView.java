// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a map view that lays out and keeps its camera,
// markers and location layer, without map tiles, native code or GL.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A map view: it lays out like any view and shows a plain land colour, since no tiles are drawn.
 * Its map keeps the camera (saved and restored with the instance state), markers and location
 * layer; onDestroy turns the location layer off.
 */
public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int LAND = 0xFFEDE8DC;

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(LAND);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!MapsInitializer.hasPrivacyConsent()) {
            Log.w("MapView", "map created without privacy consent (MapsInitializer.updatePrivacyShow/Agree)");
        }
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null && camera.length == 3) {
            map.restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    /** No tiles are drawn, so there is no rendering to resume. */
    public void onResume() {
    }

    /** No tiles are drawn, so there is no rendering to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onDestroy() {
        map.destroy();
    }
}
