// Stand-in for the Zego Express 2.x SDK (im.zego.zegoexpress): the members the app calls, no native engine.
package im.zego.zegoexpress.callback;

/** Called on the main thread once destroyEngine has finished. */
public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
