package com.welvivel.zidan.avsdk.gift.entity;

import java.io.Serializable;

/**
 * The broadcaster's daily turnover after a recharge ({@code dayliushui}), passed along with room data and gift
 * messages; no field of it is read on the client.
 */
public class FuchiEntity implements Serializable {
}
