// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.constants;

/** State of a remote publisher's camera: OPEN while its stream is live, DISABLE once it stops. */
public enum ZegoRemoteDeviceState {
    OPEN, DISABLE
}
