/*
 * Data holder for the outcome of a two-host contest: who won, who lost, and three score values,
 * all stored as strings with plain getters and setters.
 */
package com.welvivel.zidan.avsdk.activity.live.bean;

/**
 * @Description: 双美结果 bean
 */
public class PkResultBean {

    /**
     * win：获胜者的uid
     * fail：被挑战的人的uid
     * singlecore：介绍为fail，则是挑战者的送给win的积分
     * doublecore：介绍为win，则是win送给自己的积分
     * finalcore：介绍为fail，则是fail送给自己的积分
     */

    private String win;
    private String fail;
    /**
     * The scores stay strings exactly as set, so a caller must parse them before doing arithmetic.
     */
    private String singlecore;
    private String doublecore;
    private String finalcore;

    /**
     * Getters and setters neither validate nor convert, and each may return null until it is set.
     */
    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getFail() {
        return fail;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    public String getSinglecore() {
        return singlecore;
    }

    public void setSinglecore(String singlecore) {
        this.singlecore = singlecore;
    }

    public String getDoublecore() {
        return doublecore;
    }

    public void setDoublecore(String doublecore) {
        this.doublecore = doublecore;
    }

    public String getFinalcore() {
        return finalcore;
    }

    public void setFinalcore(String finalcore) {
        this.finalcore = finalcore;
    }
}
