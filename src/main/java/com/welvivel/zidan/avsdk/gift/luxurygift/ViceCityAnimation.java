/*
 * Declares an animation type that adds nothing to BaseAnimation.
 */
package com.welvivel.zidan.avsdk.gift.luxurygift;

public class ViceCityAnimation extends BaseAnimation {}
