// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.constants;

/** EXCELLENT while a played or published stream is carried, DIE when its publisher is gone. */
public enum ZegoStreamQualityLevel {
    EXCELLENT, DIE
}
