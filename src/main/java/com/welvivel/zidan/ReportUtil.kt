/*
 * Sends a report on a uid to the server and passes the reply to callbacks. All three report
 * overloads lead to one request. The shorter ones fill in the default handlers, which toast a
 * thank-you on stat 200, the server msg on any other stat, and the failure text on request errors.
 */
package com.welvivel.zidan

import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.toast.ToastUtils
import com.welvivel.zidan.api.ApiHelper

object ReportUtil {

    private val mSuccessHandle: (BaseBean) -> Unit = {
        if (it.stat == 200) {
            ToastUtils.show("感谢您的举报,我们会尽快解决")
        } else {
            ToastUtils.show(it.msg)
        }
    }

    private val mFailHandle: (String) -> Unit = {
        ToastUtils.show(it)
    }

    @JvmStatic
    fun report(uid: String) {
        report(uid, mSuccessHandle, mFailHandle)
    }

    @JvmStatic
    fun report(uid: String, onReportSuccess: (BaseBean) -> Unit) {
        report(uid, onReportSuccess, mFailHandle)
    }

    /**
     * onSuccess passes every reply whatever its stat, so a custom onReportSuccess must check stat
     * itself, as mSuccessHandle does.
     */
    @JvmStatic
    fun report(
        uid: String,
        onReportSuccess: (BaseBean) -> Unit = mSuccessHandle,
        onReportFail: (String) -> Unit = mFailHandle
    ) {
        val map: MutableMap<String, String> = HashMap()
        // The reported uid goes under liveuid, with type fixed at 0.
        map["liveuid"] = uid
        map["type"] = "0"
        ApiHelper.serverApi().report(map)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {
                override fun onSuccess(callback: BaseBean) {
                    onReportSuccess.invoke(callback)
                }

                override fun onFails(msg: String) {
                    onReportFail.invoke(msg)
                }
            })
    }
}
