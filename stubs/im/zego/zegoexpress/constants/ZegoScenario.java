// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.constants;

/** The scenario an engine is created for; the stand-in records it. */
public enum ZegoScenario {
    GENERAL, LIVE
}
