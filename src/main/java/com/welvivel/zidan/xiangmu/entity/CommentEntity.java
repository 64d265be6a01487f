package com.welvivel.zidan.xiangmu.entity;

import java.io.Serializable;

/**
 * A comment on a dynamic or a short video: who wrote it, its text ({@code cont}) and time, and its likes
 * ({@code is_zan} 1 when the signed-in user liked it).
 */
public class CommentEntity implements Serializable {
    public String id;
    public String uid;
    public String nickname;
    public String face;
    public String cont;
    public String time;
    public int zan_total;
    public int is_zan;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getCont() {
        return cont;
    }

    public boolean isLikeComment() {
        return is_zan == 1;
    }
}
