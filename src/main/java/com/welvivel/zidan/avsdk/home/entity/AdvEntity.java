/*
 * Holds the fields of one advertisement or banner entry: link, picture, route, title and colour.
 */
package com.welvivel.zidan.avsdk.home.entity;

public class AdvEntity {
    public String url;
    public String pic;
    public String route;
    public String title;
    public String color;
}
