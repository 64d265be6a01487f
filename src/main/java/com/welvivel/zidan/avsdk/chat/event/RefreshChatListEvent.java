/*
 * Holds a single public token string field and has no logic.
 */
package com.welvivel.zidan.avsdk.chat.event;

/**
 * Description:聊天列表刷新事件
 */

public class RefreshChatListEvent {
    public String token;
}
