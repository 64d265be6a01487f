// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.constants;

/** Video presets with the frame rate and bitrate (kbps) an engine encodes at. */
public enum ZegoVideoConfigPreset {
    PRESET_540P(15, 1200);

    public final int fps;
    public final int bitrate;

    ZegoVideoConfigPreset(int fps, int bitrate) {
        this.fps = fps;
        this.bitrate = bitrate;
    }
}
