// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

/** Quality of the published stream; rates in kbps and frames per second. */
public class ZegoPublishStreamQuality {
    public ZegoStreamQualityLevel level;
    public double packetLostRate;
    public int rtt;
    public double videoKBPS;
    public double audioKBPS;
    public double videoSendFPS;
}
