/*
 * Sends user reports from the private chat screen to the server. doReport builds a form map from
 * the reported uid, the reason index and a memo. It runs the request through
 * Transformer.switchSchedulers and shows a thank-you message on stat 200, or the server's msg
 * otherwise. Transport failures come back as a toast through onFails.
 */
package com.welvivel.zidan.v2.chat

import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.Utils
import com.welvivel.zidan.api.ApiHelper

class PrivateChatActivityV2Presenter :
    BasePresenter<PrivateChatActivityV2?>() {

    fun doReport(uid: String, memo: String, type: String) {
        val params = HashMap<String, String>()
        // The reported user's id goes under "liveuid"; type is the reason index string picked in
        // the activity's report menu, from "0" to "4".
        params.put("liveuid", uid)
        params.put("type", type)
        params.put("content", memo)
        ApiHelper.serverApi().report(params)
            .compose<BaseBean>(Transformer.switchSchedulers())
            .subscribe(object : CommonSubscriber<BaseBean>() {

                override fun onSuccess(callback: BaseBean) {
                    if (callback.stat == 200) {
                        Utils.showMessage("感谢您的举报,我们会尽快解决")
                    } else {
                        Utils.showMessage(callback.msg)
                    }
                }

                override fun onFails(msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }
}
