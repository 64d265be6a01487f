// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;

/** Encoding frame rate and bitrate (kbps) of a published stream, taken from a preset. */
public class ZegoVideoConfig {
    public int fps;
    public int bitrate;

    public ZegoVideoConfig(ZegoVideoConfigPreset preset) {
        fps = preset.fps;
        bitrate = preset.bitrate;
    }
}
