package com.welvivel.zidan.avsdk.gift.luxurygift;

import java.util.LinkedList;

/**
 * The line of luxury gifts waiting for the screen: one plays at a time, the others in the order they came. A gift
 * is the Runnable that starts its animation; the animation clears is_showing_luxury_gift when it ends, and its
 * BaseAnimation.doNextAnimation starts the next one.
 */
public class LuxuryGiftUtil {

    public static boolean is_showing_luxury_gift = false;

    private static LuxuryGiftUtil sInstance;

    private final LinkedList<Runnable> mWaiting = new LinkedList<>();
    /**
     * The gift on screen (its start holds the views it plays in), until cleanLuxuryGiftUtil lets it go.
     */
    private Runnable mShowing;

    public static synchronized LuxuryGiftUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LuxuryGiftUtil();
        }
        return sInstance;
    }

    /**
     * Plays the gift now if the screen is free and none waits before it, else puts it at the end of the line.
     */
    public synchronized void doLuxuryGift(Runnable show) {
        mWaiting.addLast(show);
        hasAnyLuxuryGift();
    }

    /**
     * Plays the first waiting gift, unless one is still on screen.
     */
    public synchronized void hasAnyLuxuryGift() {
        if (is_showing_luxury_gift || mWaiting.isEmpty()) {
            return;
        }
        is_showing_luxury_gift = true;
        mShowing = mWaiting.removeFirst();
        mShowing.run();
    }

    /**
     * Lets go of the gift that has ended.
     */
    public static synchronized void cleanLuxuryGiftUtil() {
        if (sInstance != null) {
            sInstance.mShowing = null;
        }
    }
}
