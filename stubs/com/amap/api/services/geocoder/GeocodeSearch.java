// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;

/**
 * Reverse geocoding. Any point answers with the city and address of the one place the server knows;
 * with no place set, the answer is an error code and no result. The listener that is set when the
 * answer arrives gets it.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacyConsent();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        StandInPlace place = StandInPlace.load();
        final RegeocodeResult result = place == null ? null
                : new RegeocodeResult(query, new RegeocodeAddress(place.cityCode, place.address));
        final int code = place == null ? AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION : AMapException.CODE_AMAP_SUCCESS;
        main.post(() -> {
            OnGeocodeSearchListener l = listener;
            if (l != null) {
                l.onRegeocodeSearched(result, code);
            }
        });
    }
}
