/*
 * Fetches the profile for the uid the view supplies and hands the entity to the view's
 * loadUerInfoSuccess. The request sends the uid as parameter "u" and switches schedulers through
 * Transformer. Each outcome first checks that the view is still attached before touching it.
 * Server errors and request failures are shown as toasts.
 */
package com.welvivel.zidan.v2.userhome

import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.util.toast.ToastUtils
import com.talvalia.utils.Trace
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.entity.UserInfo
import java.util.HashMap

class UserHomeActivityPresenter : BasePresenter<UserHomeActivityContract.View>() {
    fun loadUserInfo() {
        val map: MutableMap<String, String> = HashMap()
        map["u"] = view.getUid()
        ApiHelper.serverApi().getUserInfo(map).compose(Transformer.switchSchedulers()).subscribe(object : CommonSubscriber<UserInfo?>() {
            override fun onSuccess(t: UserInfo?) {
                if (!isViewAttached) {
                    return
                }
                // A null response is dropped without a toast or callback.
                if (t ==null) {
                    return
                }
                // Any stat other than 200 is treated as a server error; its msg is toasted, and
                // the view gets no callback.
                if (t.stat != 200) {
                    ToastUtils.show(t.msg)
                    return
                }
                Trace.d("recv_diamond:" + t.userinfo.recv_diamond + "  send_diamond:" + t.userinfo.send_diamond)
                view.loadUerInfoSuccess(t.userinfo)
            }

            override fun onFails(msg: String?) {
                if (!isViewAttached) {
                    return
                }
                ToastUtils.show(msg)
            }

        })
    }
}
