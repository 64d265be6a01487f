/*
 * Event holding one public token string, which stays null until assigned.
 */
package com.welvivel.zidan.avsdk.chat.event;

public class UpDateUnReadEvent {
  public String token ;

}
