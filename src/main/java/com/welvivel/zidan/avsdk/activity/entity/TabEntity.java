/*
 * Gives the custom tab layout a fixed label: the title passed to the constructor is returned
 * unchanged by getTabTitle.
 */
package com.welvivel.zidan.avsdk.activity.entity;

import com.welvivel.zidan.v2.view.tablayout.listener.CustomTabEntity;

/**
 * A tab that shows a title only.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
