// Stand-in for the AMap location SDK (com.amap.api.location): a device that reports the place set in
// amap-location.properties (or the amap.location.* system properties), one fix per request.
package com.amap.api.location;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The place of the AMap stand-in, shared by the location client and the map-data server
 * (com.amap.api.services): amap-location.properties beside this class, each key overridden by the
 * system property of the same name. Null from {@link #load()} when latitude or longitude is absent.
 */
public final class StandInPlace {
    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String address;
    public final String name;

    private StandInPlace(double latitude, double longitude, Properties p) {
        this.latitude = latitude;
        this.longitude = longitude;
        province = p.getProperty("amap.location.province", "");
        city = p.getProperty("amap.location.city", "");
        cityCode = p.getProperty("amap.location.citycode", "");
        district = p.getProperty("amap.location.district", "");
        String a = p.getProperty("amap.location.address", "");
        address = a.isEmpty() ? province + city + district : a;
        String n = p.getProperty("amap.location.name", "");
        name = n.isEmpty() ? address : n;
    }

    public static StandInPlace load() {
        Properties p = new Properties();
        InputStream in = StandInPlace.class.getResourceAsStream("amap-location.properties");
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                p.load(reader);
            } catch (IOException ignored) {
                // An unreadable file counts as no setting; system properties may still give one.
            }
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("amap.location.")) {
                p.setProperty(key, System.getProperty(key));
            }
        }
        String lat = p.getProperty("amap.location.latitude", "").trim();
        String lng = p.getProperty("amap.location.longitude", "").trim();
        if (lat.isEmpty() || lng.isEmpty()) {
            return null;
        }
        try {
            return new StandInPlace(Double.parseDouble(lat), Double.parseDouble(lng), p);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
