/*
 * Full-screen popup whose BaseWebView is made fully transparent and then loads the given url when
 * the popup is created.
 */
package com.welvivel.zidan.v2.view

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.impl.FullScreenPopupView
import com.welvivel.zidan.R

class FullScreenWebViewDialog(context: Context, val url: String) : FullScreenPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        findViewById<BaseWebView>(R.id.fullScreentTransparent).setBackgroundColor(Color.TRANSPARENT)
        // Sets the background alpha to 0 after the transparent color is applied.
        findViewById<BaseWebView>(R.id.fullScreentTransparent).background.alpha = 0
        findViewById<BaseWebView>(R.id.fullScreentTransparent).loadUrl(url)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_full_screen_webview_dialog
    }
}
