/*
 * AspectJ aspect woven into WebView call sites. Before each WebView.loadUrl call it syncs cookies
 * into the web layer through CookieSyncUtil. Around each
 * WebViewClient.shouldOverrideUrlLoading(WebView, String) call it sends route-bearing urls to
 * RouteUtils for in-app navigation.
 */
package com.welvivel.zidan.aop

import com.android.baselib.util.log.LogUtil
import com.teltato.mugua.route.RouteUtils
import com.welvivel.zidan.tool.CookieSyncUtil
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Before

@Aspect
class WebViewHook {

    companion object {
        //H5向WebView注入Cookie
        const val COOKIE_POINT_METHOD =
            "call(* android.webkit.WebView.loadUrl(..))"

        //Web向正式页面进行路由跳转
        const val ROUTE_POINT_METHOD =
            "call(* android.webkit.WebViewClient.shouldOverrideUrlLoading(android.webkit.WebView,java.lang.String))"

        const val COOKIE_UID = "uid="
        const val COOKIE_UMD = "umd="


        /**
         * 检查链接是不是包含路由链接的，是就跳转
         * @param url
         * @return true 表示拦截成功，进行内部跳转
         */
        @JvmStatic
        fun checkUrl(url: String): Boolean {
            return if (RouteUtils.isRouteStr(url)) {
                LogUtil.i("是包含路由的链接-> $url")
                if (url.startsWith("https://web")) {
                    RouteUtils.parseHttpSchemeStr(url)
                } else {
                    RouteUtils.parseStr(url)
                }

                // Returns true once the route has been dispatched, whatever the parse calls did.
                true
            } else {
                false
            }
        }
    }

    @Before(COOKIE_POINT_METHOD)
    fun cookieCheck(joinPoint: JoinPoint) {
        LogUtil.i("开始检查WebView中Cookie")
        CookieSyncUtil.syncCookieToWeb()
    }

    @Around(ROUTE_POINT_METHOD)
    fun routeCheck(joinPoint: ProceedingJoinPoint): Boolean {
        LogUtil.i("WebView路由检测")
        // Index 1 holds the url, since the pointcut fixes the signature to (WebView, String);
        // index 0 is the WebView.
        val url = joinPoint.args[1]
        // For a String url the result of checkUrl is returned and the intercepted method is not
        // run; proceed is called only when the argument isn't a String, such as null.
        return if (url is String) {
            checkUrl(url)
        } else {
            joinPoint.proceed() as Boolean
        }
    }
}
