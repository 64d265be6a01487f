package com.welvivel.zidan.avsdk.activity.entity;

/**
 * A place found by the map search: its coordinates as text, its name ({@code text}) and its address.
 */
public class PoiAddressEntity {
    private final String longitude;
    private final String latitude;
    private final String text;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String adName;

    public PoiAddressEntity(String longitude, String latitude, String text, String snippet, String provinceName,
                            String cityName, String adName) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.text = text;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getText() {
        return text;
    }

    /**
     * Province, city, district and the place's own address run together; empty parts are left out, and so is a
     * part equal to the one before it (a municipality is its own province).
     */
    public String getDetailAddress() {
        StringBuilder address = new StringBuilder();
        String previous = null;
        for (String part : new String[]{provinceName, cityName, adName, snippet}) {
            if (part != null && !part.isEmpty() && !part.equals(previous)) {
                address.append(part);
                previous = part;
            }
        }
        return address.toString();
    }
}
