// Stands in for CityPicker's (com.lljjcoder) CityBean, which no registry serves: a city of a province.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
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
