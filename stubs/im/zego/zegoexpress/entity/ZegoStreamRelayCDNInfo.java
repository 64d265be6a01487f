// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamRelayCDNState;
import im.zego.zegoexpress.constants.ZegoStreamRelayCDNUpdateReason;

/** State of one CDN address a published stream is relayed to; stateTime in epoch milliseconds. */
public class ZegoStreamRelayCDNInfo {
    public String url;
    public ZegoStreamRelayCDNState state;
    public long stateTime;
    public ZegoStreamRelayCDNUpdateReason updateReason = ZegoStreamRelayCDNUpdateReason.NONE;
}
