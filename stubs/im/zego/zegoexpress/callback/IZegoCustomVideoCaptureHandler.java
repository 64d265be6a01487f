// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.callback;

/**
 * Custom video capture handler. The app only ever clears it (setCustomVideoCaptureHandler(null))
 * and never turns custom capture on, so the engine calls nothing on it.
 */
public abstract class IZegoCustomVideoCaptureHandler {
}
