/*
 * Holds a list of chat room messages; getList returns the reference given to setList, or null
 * before.
 */
package com.welvivel.zidan.avsdk.activity.custommsg;

import java.util.ArrayList;

public class CustomizeChatRoomMessageList {

    private ArrayList<CustomizeChatRoomMessage> list;

    public ArrayList<CustomizeChatRoomMessage> getList() {
        return list;
    }

    public void setList(ArrayList<CustomizeChatRoomMessage> list) {
        this.list = list;
    }

}
