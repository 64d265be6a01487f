/*
 * Dispatches routed web requests by the context's action type: it opens a page in WebViewActivity,
 * opens the system browser, shows a full-screen web overlay popup on the top activity, or handles
 * webview sub-actions that run JavaScript, close a page or set the right title. setContext must be
 * called before handle, because handle reads the lateinit mRouteContext. handle stores its params
 * in mParams, which the sub-action and nested-route helpers read later. After the browser opens or
 * a page closes, any nested route in the params is decoded and re-parsed 800 ms later through
 * RouteUtils.parseStr.
 */
package com.teltato.mugua.route

import android.view.ViewGroup
import android.webkit.WebView
import com.android.baselib.AppManger
import com.android.baselib.config.AppConfig
import com.android.baselib.util.SystemPageAction
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.log.LogUtil
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.webview.WebViewActivity
import com.welvivel.zidan.v2.view.FullScreenWebViewDialog

class RouteWebAction : IRouteAction {
    /**
     * The last segment of the raw route, with its params removed, picks one of these sub-actions
     * in handleWebViewEvent.
     */
    private val ACTION_CHILD_CLOSE = "close"
    private val ACTION_CHILD_JS = "js"
    private val ACTION_CHILD_ICON = "icon"
    private lateinit var mRouteContext: RouteActionContext
    /**
     * Replaced on every handle call, so the sub-action and nested-route helpers always see the
     * latest call's params.
     */
    private var mParams: HashMap<String, String>? = null

    override fun handle(rawStr: String, params: HashMap<String, String>) {
        mParams = params
        // The url is URL-decoded and falls back to an empty string, while the title is used raw.
        val url = getUrl(params)
        val title = getTitle(params)
        // Action types not listed here fall through and do nothing.
        when (mRouteContext.actionType) {
            RouteUtils.ACTION_WEB -> {
                loadWebUrl(url,title)
            }
            RouteUtils.ACTION_WEBVIEW -> {
                handleWebViewEvent(rawStr)
            }
            RouteUtils.ACTION_OPENURL -> {
                SystemPageAction.toSystemBrowserPage(url)
                reLoadChildRoute()
            }
            RouteUtils.ACTION_WEBVIEW_LAYER-> {
                pushWebUrl(url)
            }
        }
    }

    private fun pushWebUrl(url: String){
        // Nothing is shown when there is no foreground activity or the url is blank.
        val topActivity = AppManger.getAppManger().topActivity ?: return
        if (url.isBlank()) return
        XPopup.Builder(topActivity)
            .isViewMode(true)
            .hasShadowBg(false)
            .asCustom(
                FullScreenWebViewDialog(
                    topActivity,
                    url
                ))
            .show()
    }

    /**
     * 处理webview 事件
     */
    private fun handleWebViewEvent(rawStr: String) {
        val childAction = getWebChildAction(rawStr)
        if (childAction.isEmpty()) return

        when (childAction) {
            ACTION_CHILD_JS -> {
                // The script runs only when the foreground activity is a WebViewActivity and the
                // params carry a non-empty data value. It is run by loading it as a javascript:
                // URL into the view with id webView.
                if (mParams.isNullOrEmpty()) return
                val topActivity = AppManger.getAppManger().topActivity
                if (topActivity is WebViewActivity) {
                    val data = mParams?.get("data")
                    if (data.isNullOrEmpty()) return
                    val webView = topActivity.findViewById<WebView>(R.id.webView)
                    webView.loadUrl("javascript:"+data)
                }
            }
            ACTION_CHILD_CLOSE -> {
                closeWebViewPage()
            }
            ACTION_CHILD_ICON -> {
                // Empty params send an event that removes the right title. A non-empty decoded
                // title sends WEB_CHANGE_RIGHT_TITLE with the decoded title and route wrapped in a
                // WebBean.
                if (mParams.isNullOrEmpty()){
                    EventBusUtil.sendEvent(Event("WEB_REMOVE_RIGHT_TITLE",null))
                }
                val title=RouteUtils.toURLDecoder(mParams!!.get("title"))
                if (title.isNullOrEmpty()) return
                val route=RouteUtils.toURLDecoder(mParams!!.get("route"))
                EventBusUtil.sendEvent(Event("WEB_CHANGE_RIGHT_TITLE",WebBean(title,route)))
            }
        }
    }

    /**
     * 重新加载子路由
     */
    private fun reLoadChildRoute() {
        if (mParams == null) return
        val nestedRoute = RouteUtils.getNestedRoute(mParams!!)
        if (nestedRoute.isNullOrEmpty()) return
        // The nested route is decoded and parsed on the AppConfig handler 800 ms later, not at
        // once.
        AppConfig.getHandle().postDelayed({
            val s=RouteUtils.toURLDecoder(nestedRoute)
            LogUtil.w("当前路由链接中包含嵌套路由："+s)
            RouteUtils.parseStr(s)
        }, 800)
    }

    /**
     * 关闭 webview 页面
     */
    private fun closeWebViewPage() {
        val topActivity = AppManger.getAppManger().topActivity
        if (topActivity != null) {
            // 判断是否包含透明webview dialog
            val decorView = topActivity.window.decorView as ViewGroup
            val childCount = decorView.childCount
            for (index in 0..childCount) {
                val childAt = decorView.getChildAt(index)
                if (childAt is FullScreenWebViewDialog) {
                    LogUtil.i("ZZZZZ","包含透明webview dialog")
                    val dialog = childAt
                    if (dialog.isShow) {
                        dialog.dismiss()
                    }
                    reLoadChildRoute()
                    return
                }
            }
            // Only a WebViewActivity is finished. Any other activity stays open, but the nested
            // route is still reloaded.
            if (topActivity is WebViewActivity) {
                topActivity.finish()
            }
        }
        reLoadChildRoute()
    }

    /**
     * 加载网页
     */
    private fun loadWebUrl(url: String,title:String) {
        WebViewActivity.toWebViewPage(url,title,false)
    }


    /**
     * Must run before handle, which reads mRouteContext.
     */
    override fun setContext(context: RouteActionContext) {
        mRouteContext = context
    }

    private fun getUrl(params: HashMap<String, String>): String {
        val url = params["url"]
        // Returns "" when the key is missing or empty, or when decoding gives null or empty.
        if (!url.isNullOrEmpty()) {
            val decoder = RouteUtils.toURLDecoder(url)
            if (!decoder.isNullOrEmpty()) {
                return decoder
            }
        }
        return ""
    }

    private fun getTitle(params: HashMap<String, String>): String {
        val title = params["title"]
        return if (!title.isNullOrEmpty()) {
            title
        } else ""
    }

    private fun getWebChildAction(rawStr: String): String {
        var rawStr = rawStr
        // After the params are removed, the text after the last URL_DIAGONAL is returned. With no
        // separator, lastIndexOf gives -1, so paramIndex is 0 and the whole string is returned. If
        // the string ends with the separator, the result is empty and handleWebViewEvent does
        // nothing.
        rawStr = RouteUtils.removeParams(rawStr)
        val paramIndex = rawStr.lastIndexOf(RouteUtils.URL_DIAGONAL) + 1

        //非法链接
        if (paramIndex > rawStr.length) return ""

        //获取webview的子路由
        val childAction = rawStr.substring(paramIndex)
        return if (childAction.isNotEmpty()) childAction else ""
    }

    /**
     * Event payload holding the decoded right title text and the decoded route string.
     */
    class WebBean(var rightTitle:String?,var routContent:String?)
}
