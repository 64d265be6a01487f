// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a map view that lays out and keeps its camera,
// markers and location layer, without map tiles, native code or GL.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

/**
 * The privacy consent the map SDK needs (shown and agreed) before it starts. initialize fails
 * without it; a map view created without it logs a warning.
 */
public final class MapsInitializer {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    static boolean hasPrivacyConsent() {
        return privacyShown && privacyAgreed;
    }

    public static void initialize(Context context) throws RemoteException {
        if (!hasPrivacyConsent()) {
            throw new RemoteException("map privacy consent not given (updatePrivacyShow / updatePrivacyAgree)");
        }
    }
}
