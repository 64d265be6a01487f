/*
 * Hosts one web page in a WebView under a title bar, opened through toWebViewPage with the URL,
 * title and share flag in the Intent extras. initView reads those extras, registers the
 * WebViewTool callbacks and only then loads the URL, so every page event reaches that callback
 * object. Finished pages can set the back flag and the title, file chooser requests go to an image
 * picker, and payment or custom-scheme URLs are intercepted. Event bus codes set or clear a
 * right-hand title action that is routed when clicked. Resume and stop pass lifecycle events to
 * the page unless the app-level foreground or background listener has already sent them.
 */
package com.welvivel.zidan.avsdk.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.android.baselib.AppManger
import com.android.baselib.annotation.BindEventBus
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.config.AppConfig
import com.android.baselib.util.WebViewTool
import com.android.baselib.util.event.Event
import com.android.baselib.util.log.LogUtil
import com.teltato.mugua.app.web.webview.WebViewContract
import com.teltato.mugua.app.web.webview.WebViewPresenter
import com.teltato.mugua.route.RouteUtils
import com.teltato.mugua.route.RouteWebAction
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welvivel.zidan.R
import com.welvivel.zidan.aop.WebViewHook
import com.welvivel.zidan.v2.utils.GlideEngine
import com.welvivel.zidan.v2.utils.ext.addUA
import com.welvivel.zidan.v2.utils.ext.onPauseEvent
import com.welvivel.zidan.v2.utils.ext.onResumeEvent
import com.welvivel.zidan.v2.utils.ext.onRunInBackgroundEvent
import com.welvivel.zidan.v2.utils.ext.onRunInForegroundEvent
import com.umeng.socialize.UMShareAPI

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_webview.*
import org.json.JSONObject

/**
 * 自定义webView页面
 */
@BindEventBus
class WebViewActivity : BaseActivity<WebViewActivity, WebViewPresenter>(), WebViewContract.View {
    companion object {
        val EXTRA_URL = "url"
        val EXTRA_TITLE = "title"
        val EXTRA_SHARE = "share"

        /**
         * Builds the Intent from the top activity that AppManger tracks and starts it through
         * AppManger, so callers need no Context; share defaults to false.
         */
        @JvmStatic
        /**
         * 跳转到自定义webView页面
         * url 要打开的网页
         * title 页面标题
         */
        fun toWebViewPage(url: String, title: String, share: Boolean = false) {
            val intent = Intent(AppManger.getAppManger().topActivity, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_SHARE, share)
            AppManger.getAppManger().startActivity(intent)
        }
    }

    private var isShare: Boolean = false // 是否是分享页面，是否可以分享
    private var mUrl = ""
    private var mTitle = ""
    /**
     * Pending file chooser callback from the page; it is stored when the picker opens and cleared
     * after a picked image or a cancel is delivered to it.
     */
    var mValueCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Route string run by the right title button; while it is null, a right click does nothing.
     */
    private var mRouteContent: String? = null
    /**
     * Written from the page's back_as_close setting each time a page finishes loading.
     */
    var isDirectClose: Boolean = false //是否直接返回叉叉了 true 表示 按返回直接关闭页面 ，false,表示到了上一个页面就关闭

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also forwarded to UMShareAPI so that share flows started from
        // this screen can receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun setImmersionBar() {
        ImmersionBar.with(this)
            .autoStatusBarDarkModeEnable(true).statusBarColor(R.color.white)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The user agent is changed before any page is loaded.
        webView.addUA(this)
        val bundle = intent.extras
        // A missing key falls back to the empty default, which makes loadUrl skip loading.
        mUrl = bundle?.getString(EXTRA_URL, "").toString()
        mTitle = bundle?.getString(EXTRA_TITLE, "").toString()
        // The forced non-null means the launching Intent must carry extras, as toWebViewPage
        // always does.
        isShare = bundle?.getBoolean(EXTRA_SHARE, false)!!
        titlebar.setOnTitleBarListener(this)
        titlebar.setTitle(mTitle)
        // The callbacks are registered before loadUrl so the first page's events already reach
        // them; the status listener registered next is removed in onDestroy.
        initWebView()
        loadUrl()
        AppManger.getAppManger().registerAppStatusListener(mAppStatusListener)

    }

    private fun initWebView() {
        WebViewTool.initWebView(this, webView)
        WebViewTool.setWebViewClientCallback(object : WebViewTool.OnWebViewClientCallback {
            override fun onPageFinishedInject(view: WebView, url: String) {
                // Reads the page's window.WebViewSettings object; the result arrives
                // asynchronously as JSON text.
                webView.evaluateJavascript("javascript:window.WebViewSettings", object : ValueCallback<String> {

                    override fun onReceiveValue(value: String?) {
                        LogUtil.e(TAG, "调用js结果：" + value)
                        // An undefined setting comes back as the text null, which is skipped, as
                        // is an empty result.
                        if (!value.isNullOrEmpty() && value != "null") {
                            val jsondata = JSONObject(value);
                            try {
                                // If the key is missing or not a boolean, the exception is caught
                                // and isDirectClose keeps its previous value.
                                isDirectClose = jsondata.getBoolean("back_as_close")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
                // A non-empty page title replaces the title passed in the Intent.
                val title: String? = view.title
                if (!title.isNullOrEmpty())
                    titlebar.setTitle(title)

            }

            override fun openFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ) {
                mValueCallback = filePathCallback
                // Opens the gallery for one image with compression, and answers the stored
                // callback from the listener below.
                PictureSelector.create(this@WebViewActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE).compress(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: List<LocalMedia>?) {
                            // An empty or null selection answers the page with null.
                            if (result.isNullOrEmpty()) {
                                mValueCallback?.onReceiveValue(null)
                                return
                            }
                            val localMedia = result.first()
                            var imagePath = localMedia.path
                            // When compression ran, the compressed file is sent instead of the
                            // original.
                            if (localMedia.isCompressed) {
                                imagePath = localMedia.compressPath
                            }
                            mValueCallback?.let {
                                val uris: Array<Uri> =
                                    arrayOf(getUri(imagePath))
                                it.onReceiveValue(uris)
                            }
                            mValueCallback = null
                        }

                        override fun onCancel() {
                            mValueCallback?.onReceiveValue(null)
                            mValueCallback = null
                        }

                        private fun getUri(filePath: String): Uri {
                            val uri: Uri
                            LogUtil.e("TTTTTTT", "获取到的图片路径：" + filePath)
                            when {
                                filePath.isBlank() -> uri = Uri.EMPTY
                                filePath.startsWith("content:") -> {
                                    uri = Uri.parse(filePath)
                                }
                                else -> {
                                    uri = Uri.fromFile(File(filePath))
                                    LogUtil.e("TTTTTTT", "图片路径转Uri：" + uri)
                                }
                            }
                            return uri
                        }
                    })
            }

            override fun onProgressChange(webView: WebView?, newProgress: Int) {
                // The bar is hidden only at exactly 100; for example, 40 shows it at 40.
                if (newProgress == 100) {
                    progress.visibility = View.GONE
                } else {
                    progress.visibility = View.VISIBLE
                    progress.progress = newProgress
                }
            }

            override fun shouldOverrideUrlLoadingInject(
                view: WebView,
                url: String
            ): Boolean {

                if (WebViewHook.checkUrl(url)) {
                    return true
                }
                if (url.startsWith("http://protocal.")) {
                    return true
                }
                // This payment scheme is handed to an external app. If no app takes it, a dialog
                // asks the user to install one and the URL is dropped.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {

                        val it = Intent()
                        it.action = Intent.ACTION_VIEW
                        it.data = Uri.parse(url)
                        startActivity(it)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AlertDialog.Builder(this@WebViewActivity)
                            .setMessage("未检测到支付客户端，请安装后重试。")
                            .setPositiveButton("确定", null).show()
                    }
                }
                // Matching URLs are loaded again with a Referer header added.
                if (url.contains("wx.tenpay")) {
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = "https://www.pay-site.example"
                    url?.let { view.loadUrl(it, extraHeaders) }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // If no app handles this scheme, a dialog offers to open the download page in
                    // a browser.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        AlertDialog.Builder(this@WebViewActivity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装") { _, _ ->
                                val alipayUrl =
                                    Uri.parse("https://d.alipay.com")
                                startActivity(Intent(Intent.ACTION_VIEW, alipayUrl))
                            }.setNegativeButton("取消", null).show()
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    url?.let { view.loadUrl(it) }
                }
                // Every path ends by returning true; the only navigation this method starts in the
                // view is through its own loadUrl calls.
                return true;
            }

            override fun onPageStartedInject(view: WebView, url: String, favicon: Bitmap?) {

            }
        })
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        // Both cases post their title bar changes through AppConfig.getHandle() rather than
        // applying them directly.
        when (event?.eventCode) {
            "WEB_CHANGE_RIGHT_TITLE" -> {
                AppConfig.getHandle().post {
                    val webBean: RouteWebAction.WebBean = event.data as RouteWebAction.WebBean
                    // An empty route leaves the previous route in place while the right title
                    // still changes.
                    if (!webBean.routContent.isNullOrEmpty()) {
                        mRouteContent = webBean.routContent
                    }

                    titlebar.setRightTitle(webBean.rightTitle)
                }
            }
            "WEB_REMOVE_RIGHT_TITLE" -> {
                AppConfig.getHandle().post {
                    // Clearing the title and the route together makes a later right click do
                    // nothing.
                    titlebar.setRightTitle("")
                    mRouteContent = null
                }
            }
        }
    }

    fun loadUrl() {
        // Empty means no URL was given, so nothing is loaded.
        if (TextUtils.isEmpty(mUrl)) {
            return
        }
        webView.loadUrl(mUrl)
    }

    override fun onLeftClick(v: View?) {
        handleBackEvent()
    }

    override fun onRightClick(v: View?) {
        // The stored route string is handed to RouteUtils only when it is set.
        mRouteContent?.let { RouteUtils.parseStr(it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always closes the screen and never steps back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackEvent()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleBackEvent() {
        finish()
    }

    /**
     * Makes the first onResume after creation send no resume event to the page.
     */
    private var firstEnter = true
    override fun onResume() {
        super.onResume()
        if (firstEnter) {
            firstEnter = false
        } else {
            // If the foreground listener already notified the page, the resume event is skipped;
            // the flag is then reset so the next resume sends it again.
            if (!mSendInForegroundEvent)
                onResumeEvent(webView)
            mSendInForegroundEvent = false//是否是返回前台 默认JS没有处理
        }

    }

    /**
     * Set by mAppStatusListener, read and reset in onStop and onResume, so each transition
     * notifies the page once.
     */
    private var mSendBackgroundEvent: Boolean = false
    private var mSendInForegroundEvent: Boolean = false

    override fun onStop() {
        super.onStop()
        // Skipped when the background listener already sent its event, and the flag is reset for
        // the next stop.
        if (!mSendBackgroundEvent)
            onPauseEvent(webView)//是否是在后台 默认JS没有处理
        mSendBackgroundEvent = false
    }

    /**
     * App-wide foreground and background callbacks notify the page and mark the event as sent, so
     * the matching Activity lifecycle event is suppressed.
     */
    val mAppStatusListener = object : AppManger.AppStatusListener {
        override fun onRunInForeground(activity: Activity?) {
            mSendInForegroundEvent = true//JS发过事件
            onRunInForegroundEvent(webView)
        }

        override fun onRunInBackground(activity: Activity?) {
            mSendBackgroundEvent = true//JS发过事件
            onRunInBackgroundEvent(webView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration in initView, so the listener stops calling
        // into this destroyed screen's WebView.
        AppManger.getAppManger().unRegisterAppStatusListener(mAppStatusListener)
    }

}
