package com.welvivel.zidan.avsdk.gift.luxurygift;

import android.app.Activity;

/**
 * A luxury gift's full-screen animation. Luxury gifts play one at a time; when one has ended, doNextAnimation
 * starts the next waiting one.
 */
public class BaseAnimation {

    protected Activity context;

    protected void doNextAnimation() {
        LuxuryGiftUtil.getInstance().hasAnyLuxuryGift();
    }
}
