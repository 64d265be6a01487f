// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.entity;

/** With a cdnConfig the stream is pulled from that CDN address instead of the media server. */
public class ZegoPlayerConfig {
    public ZegoCDNConfig cdnConfig;
}
