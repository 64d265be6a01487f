/*
 * Plain event object that carries one public token string.
 */
package com.welvivel.zidan.avsdk.chat.event;

public class CleanUnreadEvent {
  public String token;
}
