package com.welvivel.zidan.dynamic.bean;

/**
 * Where a comment being written goes: the dynamic at {@code circlePosition}, as a public comment or a reply.
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public Type commentType;
}
