/*
 * Declares an animation type with no members beyond BaseAnimation.
 */
package com.welvivel.zidan.avsdk.gift.luxurygift;

public class SpringGiftAnimation extends BaseAnimation {}
