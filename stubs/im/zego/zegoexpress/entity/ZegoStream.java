// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;

    public ZegoStream(String streamID) {
        this.streamID = streamID;
    }
}
