/*
 * Dispatches link strings to action handlers. A link must start with a known scheme prefix. The
 * text after that prefix, up to the first "/" or "?", names the action, and the text after the
 * first "?" becomes a key/value map. The action name selects a handler from a registry filled once
 * when the object is initialised. The chosen handler runs later through a post on the handler
 * returned by AppConfig.getHandle(). It receives the URL-decoded link and the undecoded params.
 */
package com.teltato.mugua.route

import com.android.baselib.config.AppConfig
import com.android.baselib.util.log.LogUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object RouteUtils {
    /**
     * getScheme returns the first prefix that matches, so the order of this list decides which
     * prefix is stripped.
     */
    private val SCHEMEARRAY = arrayOf("yeyujiaren://", "goto://", "laixiuai://")
    /**
     * Used instead of SCHEMEARRAY only when a caller passes isContainHttpScheme = true. That lets
     * links under the web applink prefix resolve to an action.
     */
    private val SCHEMEARRAY_CONTAIN_HTTP = arrayOf("https://web.app.example/applink/", "yeyujiaren://", "goto://")

    val URL_PARAMS_FLAG = "?"
    val URL_PARAMS_SEGMENTATION = "&"
    val URL_PARAMS_EQUAL = "="
    val URL_DIAGONAL = "/"

    val ACTION_WEB = "web"
    val ACTION_WEBVIEW = "webview"
    val ACTION_OPENURL = "openurl"
    val ACTION_SETCLIPBOARD = "setClipboard"
    val ACTION_ALERT = "alert"
    val ACTION_SHARE = "share"
    val ACTION_SHAREIMG = "shareimg"
    val ACTION_OPENSETTINGS = "opensettings"
    val ACTION_EXIT = "exit"
    val ACTION_LOGOUT = "logout"
    val ACTION_HOME = "home"
    val ACTION_CHATLIST = "chatlist"
    val ACTION_CHAT = "chat"
    val ACTION_LIVE = "live"
    val ACTION_CLOSELIVE = "closeLive"
    val ACTION_PROFILE = "profile"
    val ACTION_EDITPROFILE = "editProfile"
    val ACTION_SETTINGS = "settings"
    val ACTION_ANCHORSETTINGS = "anchorSettings"
    val ACTION_ADDINVITE = "addInvite"
    val ACTION_RELOADUNIONINTRO = "reloadUnionIntro"
    val ACTION_ADDATTEN = "addAtten"
    val ACTION_REMOVEATTEN = "removeAtten"
    val ACTION_WECHAT_APPLETS="wxmini"
    val ACTION_CONTRIBUTION="contribution"
    val ACTION_WEBVIEW_LAYER = "weblayer"
    val ACTION_SENDGIFT_SHOW = "sendgift"

    /**
     * Several action names map to separate instances of the same handler class. Lookups scan every
     * entry, and when more than one entry's options(action) returns true, the last one wins.
     */
    private val mActionList = ArrayList<RouteActionContext>()

    init {
        mActionList.add(RouteActionContext(ACTION_WEB, RouteWebAction()))
        mActionList.add(RouteActionContext(ACTION_WEBVIEW, RouteWebAction()))
        mActionList.add(RouteActionContext(ACTION_WEBVIEW_LAYER, RouteWebAction()))
        mActionList.add(RouteActionContext(ACTION_OPENURL, RouteWebAction()))
        mActionList.add(RouteActionContext(ACTION_SETCLIPBOARD, RouteSystemAction()))
        mActionList.add(RouteActionContext(ACTION_ALERT, RouteSystemAction()))
        mActionList.add(RouteActionContext(ACTION_SHARE, RouteShareAction()))
        mActionList.add(RouteActionContext(ACTION_SHAREIMG, RouteShareAction()))
        mActionList.add(RouteActionContext(ACTION_OPENSETTINGS, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_EXIT, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_LOGOUT, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_HOME, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_CHATLIST, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_CHAT, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_LIVE, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_CLOSELIVE, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_PROFILE, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_EDITPROFILE, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_SETTINGS, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_ANCHORSETTINGS, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_ADDINVITE, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_RELOADUNIONINTRO, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_ADDATTEN, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_REMOVEATTEN, RouteAppAction()))
        mActionList.add(RouteActionContext(ACTION_CONTRIBUTION, RouteAppAction()))

        mActionList.add(RouteActionContext(ACTION_WECHAT_APPLETS, WechatAppletsAction()))
        mActionList.add(RouteActionContext(ACTION_SENDGIFT_SHOW, RouteAppAction()))
    }

    @JvmStatic
    fun parseStr(url: String) {
        val scheme = getScheme(url)
        if (scheme.isEmpty()) {
            LogUtil.e("当前字符串不是指定的路由链接：$url  URLDecoder后--->${toURLDecoder(url)}")
            return
        }

        val action = getAction(url)
        val params = getParams(url)
        if (action.isEmpty()) return
        var routeAction: IRouteAction? = null
        mActionList.forEach {
            if (it.options(action)) routeAction = it.iRouteAction
        }
        // The handler is chosen synchronously, and only the handle call is deferred.
        AppConfig.getHandle().post {
            routeAction?.handle(toURLDecoder(url), params)
        }
    }

    /**
     * There is no separate scheme check here: if no prefix matches, removeScheme yields "", the
     * action is empty and the method returns. Decoding happens before the action is extracted, so
     * an encoded "%3F" becomes a real "?" separator. Params still come from the raw URL, so their
     * values stay percent-encoded.
     */
    fun parseHttpSchemeStr(url: String) {
        val params = getParams(url)
        val url =
                toURLDecoder(url)

        val action = getAction(url, true)
        if (action.isEmpty()) return
        var routeAction: IRouteAction? = null
        mActionList.forEach {
            if (it.options(action)) {
                routeAction = it.iRouteAction
            }
        }
        AppConfig.getHandle().post {
            routeAction?.handle(url, params)
        }
    }

    //判断是否可跳转
    fun isRouteStr(url: String): Boolean {
        return "" != getScheme(url, url.startsWith("https://web"))
    }

    /**
     * An empty result means "not a route link", and every caller relies on that.
     */
    private fun getScheme(url: String, isContainHttpScheme: Boolean = false): String {
        (if (isContainHttpScheme) SCHEMEARRAY_CONTAIN_HTTP else SCHEMEARRAY).forEach { scheme ->
            if (url.startsWith(scheme)) return scheme
        }

        return ""
    }

    private fun getAction(url: String, isContainHttpScheme: Boolean = false): String {

        var u = removeScheme(url, isContainHttpScheme)

        /**检查是否有参数*/
        val requestFlagIndex = u.indexOf(URL_PARAMS_FLAG)
        if (requestFlagIndex == -1) {         //如果无请求参数
            val diagonalIndex = u.indexOf(URL_DIAGONAL)
            return if (diagonalIndex == -1) u else u.substring(0, diagonalIndex)
        }

        /**获取?前面字符串*/
        u = u.substring(0, requestFlagIndex)

        val diagonalIndex = u.indexOf(URL_DIAGONAL)

        return if (diagonalIndex == -1) u else u.substring(0, diagonalIndex)
    }

    /**
     * Only the first "?" splits the URL, and each pair splits at its first "=", so "a=b=c" maps a
     * to "b=c". Pairs without "=", or with an empty key or value, are skipped. A repeated key
     * keeps its last value, and values are not decoded.
     */
    private fun getParams(url: String): HashMap<String, String> {
        val data = HashMap<String, String>()

        /**检查是否有参数*/
        val requestFlagIndex = url.indexOf(URL_PARAMS_FLAG)
        if (requestFlagIndex == -1) {       //如果无请求参数
            return data
        }

        var u = url.substring(requestFlagIndex + URL_PARAMS_FLAG.length)

        for (params in u.split(URL_PARAMS_SEGMENTATION)) {
            if (params == "") continue

            val equalIndex = params.indexOf(URL_PARAMS_EQUAL)
            if (equalIndex == -1) continue

            val key = params.substring(0, equalIndex)
            val value = params.substring(equalIndex + 1)

            if (key.isNotEmpty() && value.isNotEmpty()) {
                data[key] = value
            }
        }

        return data
    }

    fun removeScheme(url: String, isContainHttpScheme: Boolean = false): String {
        val scheme = getScheme(url, isContainHttpScheme)
        if (scheme.isEmpty()) return ""

        // getScheme matched with startsWith, so the prefix is found at index 0 and the result is
        // everything after it.
        val schemeIndex = url.indexOf(scheme)
        if (schemeIndex == -1) return ""
        if ((schemeIndex + scheme.length) > url.length) return ""

        return url.substring(schemeIndex + scheme.length)
    }

    /**
     * Cuts at the first "?", so a "?" inside an encoded value that has already been decoded also
     * truncates the URL.
     */
    fun removeParams(url: String): String {
        val requestFlagIndex = url.indexOf(URL_PARAMS_FLAG)
        return if (requestFlagIndex != -1) url.substring(0, requestFlagIndex) else url
    }

    /**
     * Returns "" when the "route" param is absent. The value is returned as stored, so it is still
     * percent-encoded if it came from getParams.
     */
    fun getNestedRoute(params: HashMap<String, String>): String {
        val route = params["route"]
        return if (route.isNullOrEmpty()) "" else route
    }

    /**
     * Decodes once using form rules: "a%20b+c" becomes "a b c". Null or blank input returns "". A
     * malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException, which is
     * caught here and turned into "".
     */
    fun toURLDecoder(paramString: String?): String {

        return if (paramString.isNullOrBlank()) {
            ""
        } else try {
            URLDecoder.decode(
                paramString!!.toByteArray(charset("UTF-8")).toString(charset = StandardCharsets.UTF_8),
                "UTF-8"
            )

        } catch (e1: UnsupportedEncodingException) {
            e1.printStackTrace()
            ""
        } catch (e2: IllegalArgumentException) {
            e2.printStackTrace()
            ""
        }
    }

}
