package com.welvivel.zidan.avsdk.activity.zego

import android.os.Bundle
import android.view.View
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.mvp.BaseView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.enums.PopupAnimation
import com.welvivel.zidan.views.beauty.BeautyDialogV2

/**
 * Base of the screens that capture or play through Zego (the live preview and the live room). initView
 * creates the screen's ZegoWrapper for its role and then hands over to initNext. The engine is released
 * once, when the screen finishes (before the next screen creates its own, since the engine is one per
 * process) or at the latest when it is destroyed.
 */
abstract class ZegoBaseActivity<V : BaseView, P : BasePresenter<V>> : BaseActivity<V, P>() {

    var mZegoLiveWrapper: ZegoWrapper? = null

    private var isZegoReleased = false

    override fun initView(savedInstanceState: Bundle?) {
        mZegoLiveWrapper = ZegoWrapper(isBroadcaster(), this)
        initNext()
    }

    /** True for the anchor's screens: they capture and publish; the others play. */
    abstract fun isBroadcaster(): Boolean

    abstract fun getLiveTitle(): String

    /** The screen's own setup, once the wrapper exists. */
    abstract fun initNext()

    /** The view the camera preview is drawn on. */
    abstract fun getPublishStreamPreView(): View?

    /** The beauty panel over the wrapper's Faceunity renderer, sliding in from the bottom. */
    fun showBeautyDialog() {
        val wrapper = mZegoLiveWrapper ?: return
        val beautyDialog = BeautyDialogV2(this, wrapper.getFURenderer())
        XPopup.Builder(this)
            .hasShadowBg(false)
            .enableDrag(false)
            .customAnimator(TranslateAnimator(beautyDialog.popupContentView, 300, PopupAnimation.TranslateFromBottom))
            .asCustom(beautyDialog)
            .show()
    }

    /**
     * Stops the preview and what the wrapper publishes or plays, leaves the Zego room and destroys the
     * engine. Subclasses stop their own players first and then call this.
     */
    open fun destroyPreHandle() {
        mZegoLiveWrapper?.apply {
            stopPreview()
            if (isBroadcaster()) {
                stopPublishStream()
            }
            if (isLoginRoom) {
                logoutRoom()
            }
            destroy()
        }
        mZegoLiveWrapper = null
    }

    private fun releaseZego() {
        if (isZegoReleased) return
        isZegoReleased = true
        destroyPreHandle()
    }

    override fun finish() {
        releaseZego()
        super.finish()
    }

    override fun onDestroy() {
        releaseZego()
        super.onDestroy()
    }
}
