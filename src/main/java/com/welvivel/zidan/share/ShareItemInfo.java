package com.welvivel.zidan.share;

import android.graphics.drawable.Drawable;

/**
 * A target of the share sheet: its name, icon and platform code, and an optional badge text.
 */
public class ShareItemInfo {
    private String name;
    private Drawable icon;
    private int platform;
    private String badge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getBadge() {
        return badge;
    }
}
