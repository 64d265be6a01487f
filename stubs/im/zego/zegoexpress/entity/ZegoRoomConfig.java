// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.entity;

/** isUserStatusNotify: whether the room reports other users joining and leaving (onRoomUserUpdate). */
public class ZegoRoomConfig {
    public boolean isUserStatusNotify;
}
