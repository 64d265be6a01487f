package com.welvivel.zidan.dynamic.bean;

import java.io.Serializable;

/**
 * The author of a dynamic, a like or a comment.
 */
public class User implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
