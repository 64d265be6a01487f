// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.constants.ZegoPublishChannel;

/**
 * Custom video pre-processing. With processing enabled, the engine calls onStart when its camera
 * capture starts (preview or publishing) and onStop when capture ends or the engine is destroyed.
 * The stand-in carries no frames, so no frame is ever handed over between the two.
 */
public abstract class IZegoCustomVideoProcessHandler {
    public void onStart(ZegoPublishChannel channel) {
    }

    public void onStop(ZegoPublishChannel channel) {
    }
}
