/*
 * An event value with one public token string and no behavior.
 */
package com.welvivel.zidan.avsdk.userinfo;

/**
 * 关闭所有的个人信息弹窗
 */
public class CloseAllPopUpDialogEvent {
    public String token;

}
