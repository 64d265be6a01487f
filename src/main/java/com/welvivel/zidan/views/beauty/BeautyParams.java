/*
 * Plain holder for saved beauty settings. BeautyDialog fills it on dismiss, and
 * SimpleOnBeautyDialogEventListener stores it as JSON through Gson.
 */
package com.welvivel.zidan.views.beauty;

public class BeautyParams {


    /**
     * Index of the chosen level: 0 to 4 from the dialog, or -1 when none was picked. A freshly
     * created object starts at 0.
     */
    private int level;

    /**
     * The four slider values start at -1 until they are set; the dialog writes them in the range 0
     * to 1.
     */
    private float faceBeautyWhite = -1;
    private float faceBeautySkin = -1;
    private float faceBeautyEye = -1;
    private float faceBeautyFacial = -1;


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getFaceBeautyWhite() {
        return faceBeautyWhite;
    }

    public void setFaceBeautyWhite(float faceBeautyWhite) {
        this.faceBeautyWhite = faceBeautyWhite;
    }

    public float getFaceBeautySkin() {
        return faceBeautySkin;
    }

    public void setFaceBeautySkin(float faceBeautySkin) {
        this.faceBeautySkin = faceBeautySkin;
    }

    public float getFaceBeautyEye() {
        return faceBeautyEye;
    }

    public void setFaceBeautyEye(float faceBeautyEye) {
        this.faceBeautyEye = faceBeautyEye;
    }

    public float getFaceBeautyFacial() {
        return faceBeautyFacial;
    }

    public void setFaceBeautyFacial(float faceBeautyFacial) {
        this.faceBeautyFacial = faceBeautyFacial;
    }
}
