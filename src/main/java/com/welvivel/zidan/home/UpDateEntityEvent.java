/*
 * Event whose only content is an UpdateApkEntity in a public field.
 */
package com.welvivel.zidan.home;

import com.welvivel.zidan.entity.UpdateApkEntity;

/**
 * 发送一个 更新事件
 */
public class UpDateEntityEvent {
    public UpdateApkEntity entity;
}
