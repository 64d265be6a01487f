package com.welvivel.zidan.v2.utils.ext

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.WebView

/**
 * Marks the app's web pages' requests: " <package>/<version name>" is added to the user agent,
 * once however often this is called.
 */
fun WebView.addUA(context: Context) {
    val version = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
    val mark = " ${context.packageName}/$version"
    val userAgent = settings.userAgentString ?: ""
    if (!userAgent.endsWith(mark)) {
        settings.userAgentString = userAgent + mark
    }
}

/** Tells the page: a JS function of this name on window, if the page defines one, is called. */
private fun WebView.sendPageEvent(name: String) {
    evaluateJavascript("if (typeof window.$name === 'function') { window.$name(); }", null)
}

/** The page's activity has stopped. */
fun onPauseEvent(webView: WebView) = webView.sendPageEvent("onPauseEvent")

/** The page's activity is shown again. */
fun onResumeEvent(webView: WebView) = webView.sendPageEvent("onResumeEvent")

/** The whole app went to the background. */
fun onRunInBackgroundEvent(webView: WebView) = webView.sendPageEvent("onRunInBackgroundEvent")

/** The whole app came back to the foreground. */
fun onRunInForegroundEvent(webView: WebView) = webView.sendPageEvent("onRunInForegroundEvent")
