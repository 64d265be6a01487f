package com.welvivel.zidan.dynamic.bean;

/**
 * Where a comment being written goes: the dynamic at {@code circlePosition}, as a public comment.
 */
public class CommentConfig {
    public enum Type {
        PUBLIC
    }

    public int circlePosition;
    public Type commentType;
}
