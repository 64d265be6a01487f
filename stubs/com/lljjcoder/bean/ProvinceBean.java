// Stands in for CityPicker's (com.lljjcoder) ProvinceBean, which no registry serves: a province and its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {
    private final String name;
    /** Hong Kong, Macau or Taiwan, which the picker lists only when asked to. */
    private final boolean gat;
    private final List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name, boolean gat) {
        this.name = name;
        this.gat = gat;
    }

    public String getName() {
        return name;
    }

    public boolean isGat() {
        return gat;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
