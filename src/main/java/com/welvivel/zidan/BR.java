/*
 * Holds one binding id constant, _all, with the value zero.
 */
package com.welvivel.zidan;

public class BR {
  public static final int _all = 0;
}
