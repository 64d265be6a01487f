package com.welvivel.zidan.avsdk.gift.entity;

import java.io.Serializable;

/**
 * An image to put into a gift's SVGA animation: the picture at {@code url} replaces the animation's image {@code key}.
 */
public class SvgaRepalceResEntity implements Serializable {
    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
