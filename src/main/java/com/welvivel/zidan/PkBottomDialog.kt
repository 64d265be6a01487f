/*
 * A bottom popup that shows a web page. onCreate takes the WebView from dialog_pk, calls addUA and
 * WebViewTool.initWebView on it, then loads PkSelectUrl. dismiss destroys that WebView after the
 * popup's own dismiss.
 */
package com.welvivel.zidan

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

import com.android.baselib.util.WebViewTool
import com.lxj.xpopup.core.BottomPopupView
import com.welvivel.zidan.api.MainApiServer
import com.welvivel.zidan.v2.utils.ext.addUA

@SuppressLint("ViewConstructor")
class PkBottomDialog(context: Context) : BottomPopupView(context) {
    private val TAG = "PkBottomDialog"

    private var mWebView: WebView? = null
    override fun onCreate() {
        super.onCreate()
        mWebView = findViewById(R.id.webview)
        // The !! throws if the layout has no R.id.webview.
        mWebView!!.addUA(context)
        WebViewTool.initWebView(context, mWebView)
        mWebView?.loadUrl(MainApiServer.PkSelectUrl)
    }


    override fun dismiss() {
        super.dismiss()
        if (mWebView != null) {
            // The WebView is destroyed only after super.dismiss has run.
            mWebView?.let {
                it.destroy()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pk
    }
}
