package com.welvivel.zidan.nearby.entity;

import java.io.Serializable;

/**
 * A user near the signed-in user, with the distance as the server words it.
 */
public class NearbyEntity implements Serializable {
    public String uid;
    public String face;
    public String nickname;
    public String grade;
    public int newnoble;
    public String distance;
    public String signature;
}
