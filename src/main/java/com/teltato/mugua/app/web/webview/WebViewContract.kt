/*
 * An empty MVP contract whose View only inherits BaseView and adds no members.
 */
package com.teltato.mugua.app.web.webview

import com.android.baselib.mvp.BaseView

class WebViewContract {

    interface View : BaseView {

    }

}
