package com.welvivel.zidan.entity;

/**
 * One picture picked for a new dynamic: its local path.
 */
public class ImageDynamicEntity {
    private String path;

    public ImageDynamicEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
