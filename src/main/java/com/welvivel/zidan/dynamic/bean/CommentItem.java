package com.welvivel.zidan.dynamic.bean;

import java.io.Serializable;

/**
 * A comment on a dynamic, and who wrote it.
 */
public class CommentItem implements Serializable {
    private User user;
    private String content;

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
