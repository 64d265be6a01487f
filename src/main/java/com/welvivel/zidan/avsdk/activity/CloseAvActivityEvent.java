/*
 * Holds a single public token string as a plain event object.
 */
package com.welvivel.zidan.avsdk.activity;

public class CloseAvActivityEvent {
    public String token;
}
