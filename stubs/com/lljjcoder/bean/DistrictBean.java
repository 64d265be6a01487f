// Stands in for CityPicker's (com.lljjcoder) DistrictBean, which no registry serves: a district of a city. The
// picker's data goes down to cities only, so the picker hands its listener no district.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
