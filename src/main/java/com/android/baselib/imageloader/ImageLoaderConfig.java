/*
 * Holds the two drawable resource ids an image loader strategy shows, one while an image loads and
 * one when loading fails, both fixed at construction.
 */
package com.android.baselib.imageloader;

import androidx.annotation.DrawableRes;

/**
 * 图片加载配置：加载中与加载失败时显示的图片
 */
public class ImageLoaderConfig {

    private final int placePicRes;
    private final int errorPicRes;

    public ImageLoaderConfig(@DrawableRes int placePicRes, @DrawableRes int errorPicRes) {
        this.placePicRes = placePicRes;
        this.errorPicRes = errorPicRes;
    }

    public int getPlacePicRes() {
        return placePicRes;
    }

    public int getErrorPicRes() {
        return errorPicRes;
    }
}
