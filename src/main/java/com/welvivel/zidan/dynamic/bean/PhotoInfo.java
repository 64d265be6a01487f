/*
 * Holds a photo URL plus two integer fields, w and h.
 */
package com.welvivel.zidan.dynamic.bean;

public class PhotoInfo {

    public String url;
    public int w;
    public int h;

}
