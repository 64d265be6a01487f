/*
 * Presenter bound to WebViewActivity that only supplies its HTTP tag, which it reads from the
 * attached view's TAG.
 */
package com.teltato.mugua.app.web.webview

import com.android.baselib.mvp.BasePresenter
import com.welvivel.zidan.avsdk.webview.WebViewActivity

class WebViewPresenter : BasePresenter<WebViewActivity>() {


    override fun getHttpTag(): String {
        return view.TAG
    }
}
