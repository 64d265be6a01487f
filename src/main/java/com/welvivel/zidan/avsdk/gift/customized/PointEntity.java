package com.welvivel.zidan.avsdk.gift.customized;

import java.io.Serializable;

/**
 * The drawing of a hand-drawn gift ({@code paint} of a received gift); no field of it is read on the client.
 */
public class PointEntity implements Serializable {
}
