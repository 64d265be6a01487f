/*
 * Sets up the Zego Express engine for room activities and keeps video mirroring in step with the
 * camera in use. initView creates and configures the engine. switchCamera then toggles between the
 * front and back cameras and reapplies the matching mirror mode through setVideoMirrorMode.
 */
package com.welvivel.zidan.v2.live.base

import android.os.Bundle
import com.android.baselib.mvp.BasePresenter
import com.android.baselib.mvp.BaseView
import com.welvivel.zidan.avsdk.activity.zego.ZegoConfig
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoLanguage
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode

abstract class ZegoRoomBaseActivity<V : BaseView, P : BasePresenter<V>> : RoomBaseActivityActivity<V, P>() {
    private var mUseFrontCamera = true
    override fun initView(savedInstanceState: Bundle?) {
        ZegoConfig.createZegoEngine()
        // The handler is cleared before configuration and attached again at the end; every call is
        // skipped if getEngine returns null.
        ZegoExpressEngine.getEngine()?.setEventHandler(null)
        ZegoExpressEngine.getEngine()?.enableHardwareDecoder(false)
        ZegoExpressEngine.getEngine()?.enableCheckPoc(false)
        ZegoExpressEngine.getEngine()?.setDebugVerbose(false, ZegoLanguage.CHINESE)
        ZegoExpressEngine.getEngine()?.setEventHandler(mZegoEventHandle)
        ZegoExpressEngine.getEngine()?.setVideoMirrorMode(ZegoVideoMirrorMode.BOTH_MIRROR)
        setVideoMirrorMode(mUseFrontCamera)
    }

    override fun switchCamera() {
        mUseFrontCamera = !mUseFrontCamera
        ZegoExpressEngine.getEngine()?.useFrontCamera(mUseFrontCamera)
        setVideoMirrorMode(mUseFrontCamera)
    }
    protected fun setVideoMirrorMode(useFrontCamera: Boolean) {
        // Front camera uses BOTH_MIRROR, back camera NO_MIRROR.
        if (useFrontCamera) {
            ZegoExpressEngine.getEngine()?.setVideoMirrorMode(ZegoVideoMirrorMode.BOTH_MIRROR)
        } else {
            ZegoExpressEngine.getEngine()?.setVideoMirrorMode(ZegoVideoMirrorMode.NO_MIRROR)
        }
    }

    protected fun loginRoom(){

    }

    /**
     * Overrides no callbacks, so engine events are received but ignored.
     */
    private var mZegoEventHandle: IZegoEventHandler = object : IZegoEventHandler() {

    }

}
