// Stand-in for the AMap search SDK (com.amap.api.services): a map-data server that knows one place, the
// one set for the location stand-in (com.amap.api.location.StandInPlace), and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keyword search for POIs. The server knows one place: it is found when the keyword is part of its
 * name, address, district, city or province and, with a bound, when it lies within the radius. With
 * no place set, the answer is an error code and no result.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Keyword, category and city of a search, and the page (size and number, first page 0 or 1). */
    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point, radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacyConsent();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        StandInPlace place = StandInPlace.load();
        final PoiResult result = place == null ? null : new PoiResult(query, search(place));
        final int code = place == null ? AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION : AMapException.CODE_AMAP_SUCCESS;
        main.post(() -> {
            OnPoiSearchListener l = listener;
            if (l != null) {
                l.onPoiSearched(result, code);
            }
        });
    }

    private ArrayList<PoiItem> search(StandInPlace place) {
        ArrayList<PoiItem> found = new ArrayList<>();
        boolean firstPage = query.pageNum <= 1 && query.pageSize > 0;
        if (firstPage && matches(place) && inBound(place)) {
            found.add(new PoiItem(new LatLonPoint(place.latitude, place.longitude), place.name, place.address,
                    place.province, place.city, place.district));
        }
        return found;
    }

    private boolean matches(StandInPlace place) {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return true;
        }
        for (String field : new String[]{place.name, place.address, place.district, place.city, place.province}) {
            if (field.toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private boolean inBound(StandInPlace place) {
        if (bound == null || bound.center == null) {
            return true;
        }
        float[] distance = new float[1];
        Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                place.latitude, place.longitude, distance);
        return distance[0] <= bound.radius;
    }
}
