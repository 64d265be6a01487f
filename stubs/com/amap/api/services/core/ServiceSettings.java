// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.core;

import android.content.Context;

/** The privacy consent search needs (shown and agreed); a search built without it throws. */
public final class ServiceSettings {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private ServiceSettings() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Throws unless privacy was shown and agreed. */
    public static void checkPrivacyConsent() throws AMapException {
        if (!privacyShown || !privacyAgreed) {
            throw new AMapException("search privacy consent not given (ServiceSettings.updatePrivacyShow / updatePrivacyAgree)");
        }
    }
}
