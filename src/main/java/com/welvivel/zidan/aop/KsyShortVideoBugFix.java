/*
 * An AspectJ around advice matches a set of methods in the player SDK that each take a single
 * Context, and returns an empty string instead of running them.
 */
package com.welvivel.zidan.aop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 拦截播放器 SDK 中读取设备信息的方法，直接返回空字符串
 */
@Aspect
public class KsyShortVideoBugFix {

    /**
     * The patterns are joined with ||, so a method is intercepted when any one pattern matches;
     * each accepts any return type but only a single Context parameter.
     */
    private static final String SHORT_VIDEO_POINT_METHOD =
            "execution(* com.ksyun.media.player.util.c.a(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.f(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.b(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.c(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.g(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.d(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.b(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.e(android.content.Context)) || "
            + "execution(* com.ksyun.media.player.util.c.d(android.content.Context))";

    @Pointcut("" + SHORT_VIDEO_POINT_METHOD + "")
    public void shortVideoCallMethod() {
    }

    @Around("shortVideoCallMethod()")
    public Object shortVideoAroundPoint(JoinPoint joinPoint) {
        // The advice never proceeds with the join point, so the matched method body does not run
        // and its caller gets this empty string.
        return "";
    }
}
