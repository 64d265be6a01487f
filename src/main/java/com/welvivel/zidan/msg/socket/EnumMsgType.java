/*
 * Socket message kinds; renaming a constant changes its name() and valueOf() text.
 */
package com.welvivel.zidan.msg.socket;

public enum EnumMsgType {
    addtime, gift, accept, match, wait, living, onetone, over, broadcast, login, quit, heart, enter,
    out, reconn, priv, group, radar, radarlist, read, upread, visit, synctime, kickout, emailauth, vip, credit,
    updateprofile;
}
