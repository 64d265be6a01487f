package com.welvivel.zidan.dynamic.bean;

import java.io.Serializable;

/**
 * A like on a dynamic, and who gave it.
 */
public class FavortItem implements Serializable {
    private String id;
    private User user;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }
}
