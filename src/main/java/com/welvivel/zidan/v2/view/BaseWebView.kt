/*
 * A WebView that runs WebViewTool setup and adds a user agent in every constructor. It also
 * replaces any client given to setWebViewClient with its own. That client routes URLs by prefix.
 * Payment schemes open external apps through the top activity, tenpay pages reload with a Referer
 * header, and any other URL loads in this view. Every branch that returns reports the URL as
 * handled.
 */
package com.welvivel.zidan.v2.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.android.baselib.AppManger
import com.android.baselib.util.WebViewTool
import com.welvivel.zidan.aop.WebViewHook
import com.welvivel.zidan.v2.utils.ext.addUA

class BaseWebView : WebView {

    private val TAG = "BaseWebView"

    /**
     * All three constructors repeat the same setup, so the view is configured whether it is built
     * in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        WebViewTool.initWebView(context, this)
        addUA(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        WebViewTool.initWebView(context, this)
        addUA(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        WebViewTool.initWebView(context, this)
        addUA(context)
    }

    /**
     * The order of checks decides which rule wins: WebViewHook first, then the protocal prefix,
     * then the payment schemes, then a plain load.
     */
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true without loading means the URL is dropped and nothing is shown.
                if (WebViewHook.checkUrl(url)) {
                    return true
                }
                if (url.startsWith("http://protocal.")) {
                    return true
                }
                // If startActivity throws, the exception is only printed, and the URL falls
                // through to the later checks, normally ending in loadUrl.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // If there is no top activity, nothing starts, yet the URL still counts as
                        // handled.
                        val currentActivity: Activity? = AppManger.getAppManger().topActivity
                        currentActivity?.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Reloads the same URL with a Referer header and returns true, so the load never
                // happens without that header.
                if (url.contains("wx.tenpay")) {
                    val extraHeaders = mutableMapOf<String, String>()
                    extraHeaders["Referer"] = "https://www.merchant.example"
                    view.loadUrl(url, extraHeaders)
                    return true
                }
                // The "alipay" prefix also matches "alipays:", so the first test is already
                // covered by the second.
                if (url.startsWith("alipays:")|| url.startsWith("alipay")) {
                    val activity = AppManger.getAppManger().topActivity
                    try {
                        activity.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(url)
                            )
                        )
                    } catch (e: Exception) {
                        //未安装支付宝客户端，拦截调整下载链接
                        AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", DialogInterface.OnClickListener { dialog, which ->
                                val alipayUrl = Uri.parse("https://d.alipay.com")
                                // Runs from the install button and opens the download page through
                                // the activity captured before the failed launch.
                                activity.startActivity(
                                    Intent(
                                        "android.intent.action.VIEW",
                                        alipayUrl
                                    )
                                )
                            })
                            .setNegativeButton("取消", null)
                            .show()
                    }
                    return true
                }
                // Loading the URL here and returning true keeps ordinary navigation inside this
                // view.
                view.loadUrl(url)
                return true
            }
        })
    }
}
