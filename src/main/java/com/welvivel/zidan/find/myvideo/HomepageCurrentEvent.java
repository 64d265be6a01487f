package com.welvivel.zidan.find.myvideo;

/**
 * Both fields have defaults: current starts at 2 and uid starts empty rather than null.
 */
public class HomepageCurrentEvent {

    /**
     * current 当前fragment的类型
     * uid 主播主页id
     */

    public int current = 2;
    public String uid = "";
}
