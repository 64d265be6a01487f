package com.welvivel.zidan.avsdk.activity.zego.process

import com.android.baselib.util.log.LogUtil
import com.faceunity.nama.FURenderer
import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler
import im.zego.zegoexpress.constants.ZegoPublishChannel

/**
 * The engine's custom video pre-processing through the Faceunity renderer: the renderer's GL surface lives
 * from the start of capture (onStart) to its end (onStop). Frames reach it as GL textures on the engine's
 * GL thread while capture runs.
 */
class VideoFilterByProcess2(private val mFURenderer: FURenderer) : IZegoCustomVideoProcessHandler() {
    private val TAG = "VideoFilterByProcess2"

    /** True while the renderer's surface exists. */
    private var isRendering = false

    /** Set by stopAndDeAllocate: the engine's later starts are ignored. */
    private var isReleased = false

    override fun onStart(channel: ZegoPublishChannel?) {
        if (isReleased || isRendering) return
        LogUtil.i(TAG, "开始视频前处理 channel:$channel")
        mFURenderer.onSurfaceCreated()
        isRendering = true
    }

    override fun onStop(channel: ZegoPublishChannel?) {
        LogUtil.i(TAG, "停止视频前处理 channel:$channel")
        releaseSurface()
    }

    /** Ends the processing for good: the renderer's surface goes and no later start brings it back. */
    fun stopAndDeAllocate() {
        isReleased = true
        releaseSurface()
    }

    private fun releaseSurface() {
        if (!isRendering) return
        isRendering = false
        mFURenderer.onSurfaceDestroyed()
    }
}
