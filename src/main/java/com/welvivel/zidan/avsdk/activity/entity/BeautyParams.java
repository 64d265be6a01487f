/*
 * Holds beauty filter settings as plain mutable values: four float levels for colour, blur, eye
 * and cheek, plus one int id, each with a getter and setter. Nothing is checked or clamped, so the
 * caller decides the ranges. Any value never set reads as 0.
 */
package com.welvivel.zidan.avsdk.activity.entity;

/**
 * Description:  美颜 相关 数值参数
 */

public class BeautyParams {

    /**
     * Plain int with no meaning given by this class; only getLevelViewId and setLevelViewId touch
     * it.
     */
    private int levelViewId;

    public float getFaceBeautyColorLevel() {
        return faceBeautyColorLevel;
    }

    public void setFaceBeautyColorLevel(float faceBeautyColorLevel) {
        this.faceBeautyColorLevel = faceBeautyColorLevel;
    }

    private float faceBeautyColorLevel;

    public float getFaceBeautyBlurLevel() {
        return faceBeautyBlurLevel;
    }

    public void setFaceBeautyBlurLevel(float faceBeautyBlurLevel) {
        this.faceBeautyBlurLevel = faceBeautyBlurLevel;
    }

    private float faceBeautyBlurLevel;

    public float getFaceBeautyEnlargeEye_old() {
        return faceBeautyEnlargeEye_old;
    }

    public void setFaceBeautyEnlargeEye_old(float faceBeautyEnlargeEye_old) {
        this.faceBeautyEnlargeEye_old = faceBeautyEnlargeEye_old;
    }

    public float getFaceBeautyCheekThin_old() {
        return faceBeautyCheekThin_old;
    }

    public void setFaceBeautyCheekThin_old(float faceBeautyCheekThin_old) {
        this.faceBeautyCheekThin_old = faceBeautyCheekThin_old;
    }

    /**
     * These two floats default to 0 like the others and accept any value, negative included.
     */
    private float faceBeautyEnlargeEye_old;
    private float faceBeautyCheekThin_old;


    public int getLevelViewId() {
        return levelViewId;
    }

    public void setLevelViewId(int levelViewId) {
        this.levelViewId = levelViewId;
    }
}
