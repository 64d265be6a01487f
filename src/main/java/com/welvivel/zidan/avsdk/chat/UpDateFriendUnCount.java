package com.welvivel.zidan.avsdk.chat;

/**
 * Unread message counts, kept separately for friends and non-friends.
 */
public class UpDateFriendUnCount {
    public int Friends_unReadCount;
    public int NoFriends_unReadCount;

    public UpDateFriendUnCount(int friend_unreadCount, int noFrient_unReadCount) {
        Friends_unReadCount = friend_unreadCount;
        NoFriends_unReadCount = noFrient_unReadCount;
    }
}
