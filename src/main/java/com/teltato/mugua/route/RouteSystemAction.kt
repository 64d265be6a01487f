/*
 * Turns a route action into something the user sees: text copied to the clipboard, or a dialog,
 * bottom sheet or toast. handle reads title, msg, type and buttons either from plain params or
 * from a URL-safe Base64 JSON payload. It then branches on the action type held in the context
 * given by setContext. setContext should come before handle, because a missing context always
 * leads to the dialog path. showAlertDialog picks the presentation from the type string, and
 * getItems turns buttons into bottom-sheet rows.
 */
package com.teltato.mugua.route

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.android.baselib.AppManger
import com.android.baselib.config.AppConfig
import com.android.baselib.util.GsonUtil
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.LifeCycleUtil
import com.welvivel.zidan.avsdk.activity.qn.lifecycle.listener.SimpleLifecycleListener
import com.welvivel.zidan.v2.bean.Button
import com.welvivel.zidan.v2.bean.RouteAlertBean
import com.welvivel.zidan.v2.view.SelectDialog

class RouteSystemAction : IRouteAction {
    /**
     * 警告
     */
    private val waring = "0"

    /**
     * 底部弹窗
     */
    private val bottom = "1"

    /**
     * Tips提示
     */
    private val tips = "2"

    /**
     * Only title and msg are URL-decoded before display; type is compared exactly as received.
     */
    override fun handle(rawStr: String, params: HashMap<String, String>) {
        var title: String?
        var msg: String?
        var type: String?
        var buttons: List<Button>?
        val base64Content = getBase64Content(params)
        // A missing or blank base64 parameter falls back to plain params with buttons left null,
        // so the default type then shows the single-button AlertDialog.
        if (base64Content.isNullOrBlank()) {
            title = params.get("title")
            msg = params.get("msg")
            type = params.get("type")
            buttons = null
        } else {
            // 解码
            val decode = try {
                // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'; malformed input
                // throws, and handle returns without showing anything.
                Base64.decode(base64Content, Base64.URL_SAFE)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return
            }
            // 转换为字符串
            val content = String(decode)
            LogUtil.i("解码后的内容：$content")
            if (content.isEmpty()) {
                return
            }
            // A payload that Gson cannot turn into a bean ends handle silently.
            val routeAlertBean = GsonUtil.toBean(content, RouteAlertBean::class.java)
                ?: return
            title = routeAlertBean.title
            msg = routeAlertBean.msg
            // The bean's type is converted with toString so it can be compared with the string
            // codes above; a value whose string form is "1" selects the bottom sheet.
            type = routeAlertBean.type.toString()
            buttons = routeAlertBean.buttons
        }
        // The clipboard action ignores title, type, buttons and the decoded payload, and copies
        // only params["text"] after URL decoding.
        if (mRouteContext?.actionType == RouteUtils.ACTION_SETCLIPBOARD) {
            msg = params.get("text")
            copyToClipboard(
                RouteUtils.toURLDecoder(msg)
            ) {
                ToastUtils.show("已复制到剪切板")
            }
        } else {
            showAlertDialog(
                RouteUtils.toURLDecoder(title),
                RouteUtils.toURLDecoder(msg),
                type,
                buttons
            )
        }
    }

    /**
     * Stays null until setContext runs; with null the comparison in handle is false, so a dialog
     * is shown instead of copying.
     */
    private var mRouteContext: RouteActionContext? = null

    /**
     * Any exception, such as a failing system-service lookup, is printed and the callback is
     * skipped, so the success toast appears only after setPrimaryClip returned normally.
     */
    private fun copyToClipboard(text: String?, onCopySuccess: () -> Unit) {
        try {
            val application = AppConfig.getApplicationContext()
            val clipboardManager =
                application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", text)
            clipboardManager.setPrimaryClip(clipData)
            onCopySuccess()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 弹出弹框
     */
    private fun showAlertDialog(
        title: String?,
        msg: String?,
        type: String?,
        buttons: List<Button>?
    ) {
        // Nothing is shown when no activity is on top.
        val currentActivity = AppManger.getAppManger().getTopActivity() ?: return
        // A null type matches none of the codes and falls through to the default AlertDialog
        // branch.
        if (type.equals(waring)) {
            // 警告类型不做处理
        } else if (type.equals(bottom)) {
            //底部弹出窗口

            val asCustom =
                XPopup.Builder(currentActivity)
                    .dismissOnTouchOutside(false)
                    .enableDrag(true)
                    .asCustom(
                        SelectDialog(
                            currentActivity,
                            getItems(buttons).toTypedArray()
                        ).apply {
                            // An empty title or message hides its area instead of showing a blank
                            // one.
                            setShowTitle(!title.isNullOrEmpty())
                            setShowContentMsg(!msg.isNullOrEmpty())
                            if (!title.isNullOrEmpty()) {
                                this.setTitle(title)
                            }
                            if (!msg.isNullOrEmpty()) {
                                this.setContent(msg)
                            }
                            setOnSelectDialogListener(
                                object : SelectDialog.OnSelectDialogListener {
                                    override fun onClick(
                                        dialog: SelectDialog,
                                        pos: Int,
                                        data: SelectDialog.SelectDialogItemDataBean
                                    ) {
                                    }
                                })
                        })
            // Tapping outside does not dismiss the sheet, but dragging does.
            asCustom.show()
        } else if (type.equals(tips)) {
            // Title "A" and msg "B" give the toast "A\n\nB"; if both are empty, no toast is shown.
            when {
                !title.isNullOrEmpty() && !msg.isNullOrEmpty() -> {
                    ToastUtils.show("$title\n\n$msg")
                }

                !title.isNullOrEmpty() -> {
                    ToastUtils.show("$title")
                }

                !msg.isNullOrEmpty() -> {
                    ToastUtils.show(msg)
                }
            }
        } else {

            // The default type without buttons shows a plain dialog that does not close on an
            // outside touch.
            if (buttons == null) {
                val alertDialog: AlertDialog =
                    AlertDialog.Builder(currentActivity).create()
                alertDialog.setMessage(msg)
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.setTitle(title)
                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    "知道了",
                    DialogInterface.OnClickListener { dialog, which ->
                        LogUtil.i("知道了")
                    })
                alertDialog.show()
                // The top activity must be a FragmentActivity here, or the cast throws.
                LifeCycleUtil.with(currentActivity as FragmentActivity,
                    object : SimpleLifecycleListener() {
                        // Dismisses a still-visible dialog when its activity is destroyed, so the
                        // window is not left attached to a dead activity.
                        override fun onDestroy() {
                            alertDialog?.let {
                                if (it.isShowing) {
                                    it.dismiss()
                                }
                            }
                            super.onDestroy()
                        }
                    })
                return
            }
            // With buttons present, this branch goes on only for an AppCompatActivity.
            if (currentActivity !is AppCompatActivity) return
            val button =
                if (buttons.size >= 3) {
                    buttons[0]
                    buttons[1]
                    buttons[2]
                } else if (buttons.size == 2) {
                    buttons[0]
                    buttons[1]

                } else if (buttons.size == 1) {
                    buttons[0]
                } else {
                    null
                }
        }
    }

    /**
     * Builds one row per button in list order; null or empty input gives an empty list, so the
     * sheet has no rows. Titles ["OK", "", null] become rows "OK", "好", "好".
     */
    fun getItems(buttons: List<Button>?): MutableList<SelectDialog.SelectDialogItemDataBean> {
        val items: MutableList<SelectDialog.SelectDialogItemDataBean> =
            arrayListOf()
        buttons?.let {
            if (it.isNotEmpty()) {
                for (button in it) {
                    items.add(object : SelectDialog.SelectDialogItemDataBean {
                        override fun getItemTitle(): String {
                            return button.title.let {
                                if (it.isNullOrEmpty()) {
                                    "好"
                                } else {
                                    it
                                }
                            }
                        }
                    })
                    LogUtil.i("Button：$button")
                }
            }
        }
        return items
    }

    /**
     * The encoded payload is read from the "base64" query key only.
     */
    private fun getBase64Content(params: HashMap<String, String>): String? {
        return params["base64"]
    }


    /**
     * Stores the context whose actionType decides between copying and showing an alert.
     */
    override fun setContext(context: RouteActionContext) {
        this.mRouteContext = context
    }
}
