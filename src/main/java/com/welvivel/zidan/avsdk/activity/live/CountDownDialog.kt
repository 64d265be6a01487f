/*
 * Shows a confirm popup that closes itself after a given number of seconds, with separate
 * callbacks for confirm, cancel and timeout. show builds the popup and starts a one-second RxJava
 * countdown whose Disposable is kept in mSubscribe. Pressing a button or calling dismiss disposes
 * that countdown first, so onAutoDismiss cannot fire afterward. Instances come from createDialog,
 * and onHostDestroy dismisses the dialog when the object is added as an observer to a Lifecycle.
 */
package com.welvivel.zidan.avsdk.activity.live

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.baselib.util.log.LogUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CountDownDialog private constructor() : LifecycleObserver {
    private val TAG = "CountDownDialog"
    private var mDialog: BasePopupView? = null
    private var mSubscribe: Disposable? = null

    @JvmOverloads
    fun show(
        context: Context,
        countDownSecond: Int,
        hintMsg: String,
        onConfirmClick: () -> Unit = {},
        onCancelClick: () -> Unit = {},
        onAutoDismiss: () -> Unit = {}
    ): CountDownDialog {
        // Both listeners dispose the countdown before running their callback, so the user's choice
        // and a later timeout never both reach the caller.
        mDialog = XPopup.Builder(context)
            .asConfirm("提示", hintMsg, OnConfirmListener {
                dispose()
                onConfirmClick()
            }, OnCancelListener {
                dispose()
                onCancelClick()
            })
            .show()
        // Closes the dialog automatically once the countdown has run out
        Observable.intervalRange(0, countDownSecond.toLong(), 1, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // This runs before the first tick, so dismiss or a button press can cancel the
                // timer right away.
                override fun onSubscribe(d: Disposable) {
                    mSubscribe = d
                }

                override fun onNext(t: Long) {

                }

                override fun onError(e: Throwable) {
                    LogUtil.e(TAG, "Dialog倒计时出错," + e.message)
                }

                // dismiss runs before onAutoDismiss, so the popup is already closing when the
                // callback runs.
                override fun onComplete() {
                    LogUtil.i(TAG, "倒计时结束,关闭Dialog")
                    dismiss()
                    onAutoDismiss()
                }
            })
        return this
    }


    fun dismiss() {
        dispose()
        mDialog?.dismiss()
    }

    fun isShow(): Boolean {
        return mDialog?.isShow ?: false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onHostDestroy() {
        dismiss()
    }


    /**
     * The null check lets dismiss be called before show, and the isDisposed check stops a second
     * dispose.
     */
    private fun dispose() {
        if (mSubscribe != null && !mSubscribe!!.isDisposed) {
            mSubscribe?.dispose()
        }
    }

    companion object {
        @JvmStatic
        fun createDialog(): CountDownDialog {
            return CountDownDialog()
        }
    }
}
