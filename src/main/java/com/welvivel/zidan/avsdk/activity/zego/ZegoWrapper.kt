/*
 * Wraps the shared ZegoExpressEngine for one live-room screen, either as a broadcaster who
 * publishes or as a viewer who plays streams. Construction creates the engine and installs one
 * event handler. Callers then log in, preview and publish, or play a stream, and finally call
 * destroy, which releases the engine. The handler turns SDK callbacks into EventBus events and
 * loading-view calls, and keeps counters across calls to spot a broadcaster who has gone offline.
 * An optional beauty path sends camera textures through a lazily built FURenderer inside
 * VideoFilterByProcess2, which is registered as the engine's custom video processor.
 */
package com.welvivel.zidan.avsdk.activity.zego

import android.app.Activity
import android.util.Log
import android.view.View
import com.android.baselib.http.bean.BaseBean
import com.android.baselib.http.subscriber.CommonSubscriber
import com.android.baselib.http.transformer.Transformer
import com.android.baselib.util.event.Event
import com.android.baselib.util.event.EventBusUtil
import com.android.baselib.util.log.LogUtil
import com.android.baselib.util.toast.ToastUtils
import com.faceunity.nama.FURenderer
import com.welvivel.zidan.AULiveApplication
import com.welvivel.zidan.api.ApiHelper
import com.welvivel.zidan.avsdk.activity.custommsg.PublishStreamSuccessEvent
import com.welvivel.zidan.avsdk.activity.event.PublisherQualityEvent
import com.welvivel.zidan.avsdk.activity.zego.capturev2.CameraUtils
import com.welvivel.zidan.avsdk.activity.zego.process.VideoFilterByProcess2
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoLanguage
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.constants.ZegoVideoBufferType
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCDNConfig
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoStreamRelayCDNInfo
import im.zego.zegoexpress.entity.ZegoUser
import im.zego.zegoexpress.entity.ZegoVideoConfig
import org.json.JSONObject
import java.util.ArrayList

/**
 * Every method reaches the engine through the static ZegoExpressEngine.getEngine(), so all
 * instances share one engine; most methods first check that it exists and return quietly if it
 * does not.
 */
open class ZegoWrapper(
    private var isBroadcaster: Boolean, private val context: Activity
) {
    /**
     * Log tag; the event handler logs under this tag plus "_Handle" so SDK callback lines can be
     * filtered apart from wrapper calls.
     */
    protected val TAG = "ZegoWrapper"
    /**
     * Set only at the end of destroy, so a second destroy call returns at once.
     */
    private var isDestroy = false
    /**
     * Front is assumed at start; init and switchCamera both choose the mirror mode from this flag.
     */
    private var useFrontCamera = true
    /**
     * Set true when the login request is sent, not when onRoomStateUpdate reports CONNECTED, so it
     * does not show that the login worked.
     */
    var isLoginRoom = false
    /**
     * Guards the offline check in onPlayerQualityUpdate so its stop and event fire only once until
     * the next PLAYING state.
     */
    private var isStreamFinish = false

    /**
     * Counts audio-bitrate reports of exactly 0.0; only the PLAYING state sets it back to 0.
     */
    private var mAudioKBPSExceptionCount = 0

    //  美颜 faceunity 渲染器，自定义渲染代码详见 VideoFilterByProcess2
    private val mFURenderer: FURenderer by lazy {
        // Built only on first access, either through getFURenderer or through
        // mVideoFilterByProcess. The same facing value 1 goes to the builder and to CameraUtils so
        // the orientation matches the camera it describes.
        FURenderer.Builder(context)
            .setCameraFacing(1)
            //输入图像的方向
            .setInputImageOrientation(CameraUtils.getCameraOrientation(1))
            //人脸检测状态回调，记录开始无人脸的时间
            .setOnTrackStatusChangedListener { type, human ->
                com.android.baselib.util.log.LogUtil.e(
                    TAG,
                    "检测到人脸--->数量：$human，类型：$type"
                )
                // No face: store the time of this report in the shared static mStartNoFaceTime.
                // Once a face is seen it goes back to 0, so a nonzero value always means no face
                // has been detected since then.
                if (human == 0) {
                    mStartNoFaceTime = System.currentTimeMillis()
                } else {
                    mStartNoFaceTime = 0
                }
            }
            .setRunBenchmark(true).build()
    }


    /**
     * Wraps mFURenderer, so the first access here also builds the renderer.
     */
    private val mVideoFilterByProcess: VideoFilterByProcess2 by lazy {
        VideoFilterByProcess2(mFURenderer)
    }

    /**
     * Returns the same renderer instance that the video filter uses, and creates it if it has not
     * been built yet.
     */
    fun getFURenderer(): FURenderer {
        return mFURenderer
    }


    /**
     * Only one listener is kept; a later setSimpleListener replaces the earlier one.
     */
    private var mSimpleListener: SimpleListener? = null

    /**
     * Called from the event handler: for a broadcaster on the first PUBLISHING state, for a viewer
     * on the first rendered frame.
     */
    interface SimpleListener {
        fun hideLoadingView()
    }

    fun setSimpleListener(mSimpleListener: SimpleListener) {
        this.mSimpleListener = mSimpleListener
    }

    //注册自定义视频处理Handler
    fun enableCustomVideoProcessHandle() {
        // The buffer type tells the engine to pass frames to the processor as 2D OpenGL textures;
        // this form must match what VideoFilterByProcess2 handles.
        val cofig = ZegoCustomVideoProcessConfig()
        cofig.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D
        //开启自定预处理。
        ZegoExpressEngine.getEngine()?.enableCustomVideoProcessing(
            true,
            cofig,
            ZegoPublishChannel.MAIN
        )
        //设置视频配置。
        ZegoExpressEngine.getEngine()?.setVideoConfig(
            ZegoVideoConfig(
                ZegoVideoConfigPreset.PRESET_540P
            )
        )
        // Registered last, after processing is enabled and the 540p config is set; this reads
        // mVideoFilterByProcess, which builds both the filter and FURenderer.
        ZegoExpressEngine.getEngine()?.setCustomVideoProcessHandler(
            mVideoFilterByProcess
        )
    }




    //登录房间的roomid
    private var mLoginRoomID: String? = null
    /**
     * Read once on first use: a null or blank currLiveUid becomes "", and later changes to
     * currLiveUid are not seen by this instance.
     */
    private val mCurrentUid by lazy {
        val uid = AULiveApplication.currLiveUid
        if (uid != null && !uid.isBlank()) {
            AULiveApplication.currLiveUid
        } else {
            ""
        }
    }

    /**
     * The two string keys are sent as Event names through EventBusUtil; receivers must match these
     * values.
     */
    companion object {
        const val PK_OTHERSIDE_JOINED = "PK_OTHERSIDE_JOINED"
        const val BROADCASTER_STREAM_OFFLINE = "BROADCASTER_STREAM_OFFLINE"

        // 开始无人脸的时间戳
        @JvmStatic
        var mStartNoFaceTime = 0L
    }

    /**
     * 登录房间
     * @param roomID 房间id
     * @param isAudience 是否是观众
     */
    fun loginRoom(roomID: String, isAudience: Boolean) {
        // Login is refused when the uid is empty, and mLoginRoomID stays unset, so a later
        // logoutRoom also returns early.
        if (checkEngineNull()) return
        if (mCurrentUid.isEmpty()) {
            LogUtil.e(TAG, "登录房间失败，当前用户id为空")
            return
        }
        LogUtil.i(TAG, "登录房间：" + roomID + "，是否是观众：" + isAudience)
        mLoginRoomID = roomID
        // A viewer gets the user name "mike" followed by the uid, for example uid 42 gives
        // "mike42"; a broadcaster is created with only the uid.
        val user: ZegoUser = if (isAudience) {
            ZegoUser(mCurrentUid, "mike$mCurrentUid")
        } else {
            ZegoUser(mCurrentUid)
        }
        val roomConfig = ZegoRoomConfig()
        roomConfig.isUserStatusNotify = true   //true表示接收房间内用户上下线通知

        ZegoExpressEngine.getEngine()?.loginRoom(roomID, user, roomConfig)
        isLoginRoom = true
    }

    /**
     * 退出房间
     */
    fun logoutRoom() {
        if (checkEngineNull()) return
        // Checks the stored room ID. The ID is not cleared after logout, so a repeated call sends
        // a logout for the same room again.
        if (mLoginRoomID.isNullOrEmpty()) {
            LogUtil.e(TAG, "退出房间失败，当前用户id为空")
            return
        }
        LogUtil.i(TAG, "退出房间")
        ZegoExpressEngine.getEngine()?.logoutRoom(mLoginRoomID)
        isLoginRoom = false
    }

    /**
     * 开始预览界面
     */
    fun startPreview(preView: View? = null) {
        // A null preView is still wrapped in a ZegoCanvas; ASPECT_FILL fills the view and crops
        // whatever overflows.
        if (checkEngineNull()) return
        LogUtil.i(TAG, "开始预览")
        // Preview settings
        ZegoExpressEngine.getEngine()?.let {
            val previewCanvas = ZegoCanvas(preView)
            previewCanvas.viewMode = ZegoViewMode.ASPECT_FILL
            it.startPreview(previewCanvas)
        }
    }

    /**
     * 停止预览界面
     */
    fun stopPreview() {
        if (checkEngineNull()) return
        LogUtil.i(TAG, "停止预览")
        ZegoExpressEngine.getEngine()?.stopPreview()
    }

    /**
     * 开启推流到CDN
     * @param streamID 流名:自己的id
     * @param cdnUrl 需要推流的cdnUrl地址，不需要直推则为空即可
     */
    fun startPublishStreamToCDN(streamID: String, cdnUrl: String?) {
        // With a null or empty cdnUrl the CDN config stays null, and the direct-to-CDN switch is
        // sent without a URL.
        if (checkEngineNull()) return
        var config: ZegoCDNConfig? = null
        if (!cdnUrl.isNullOrEmpty()) {
            config = ZegoCDNConfig()
            config.url = cdnUrl
        }

        LogUtil.i(
            TAG,
            "开始推流，是否直推CDN：" + com.welvivel.zidan.config.Constant.isZegoDirectcdn +
                    ",是否使用即构CDN：" + cdnUrl.isNullOrEmpty() + ",CDN地址：" + cdnUrl
        )
        // The direct-to-CDN setting comes from the global Constant.isZegoDirectcdn, not from
        // cdnUrl. It is applied before startPublishingStream so it is in place when publishing
        // begins.
        ZegoExpressEngine.getEngine()?.enablePublishDirectToCDN(
            com.welvivel.zidan.config.Constant.isZegoDirectcdn,
            config
        )
        ZegoExpressEngine.getEngine()?.startPublishingStream(streamID)
    }

    /**
     * 停止推流到CDN
     * @param cdnUrl 推流的cdnUrl地址，可为空
     */
    fun stopPublishStreamToCDN(cdnUrl: String?) {
        // Only turns direct-to-CDN off; the stream keeps publishing until stopPublishStream is
        // called.
        if (checkEngineNull()) return
        var config: ZegoCDNConfig? = null
        if (!cdnUrl.isNullOrEmpty()) {
            config = ZegoCDNConfig()
            config.url = cdnUrl
        }
        LogUtil.i(TAG, "停止推流到CDN：$cdnUrl")
        ZegoExpressEngine.getEngine()?.enablePublishDirectToCDN(
            false,
            config
        )
    }

    /**
     * 停止推流
     */
    fun stopPublishStream() {
        if (checkEngineNull()) return
        LogUtil.i(TAG, "停止推流")
        ZegoExpressEngine.getEngine()?.stopPublishingStream()
    }

    /**
     * 切换摄像头
     */
    fun switchCamera() {
        if (checkEngineNull()) return
        // Flips the flag before applying it: front cameras get BOTH_MIRROR and rear cameras
        // NO_MIRROR, the same rule init uses.
        useFrontCamera = !useFrontCamera
        ZegoExpressEngine.getEngine()?.useFrontCamera(useFrontCamera)
        if (useFrontCamera) {
            ZegoExpressEngine.getEngine()
                ?.setVideoMirrorMode(ZegoVideoMirrorMode.BOTH_MIRROR)
        } else {
            ZegoExpressEngine.getEngine()
                ?.setVideoMirrorMode(ZegoVideoMirrorMode.NO_MIRROR)
        }
    }

    //zego-事件回调，用于通知推流、拉流等相关事件的执行状态，并打印日志
    private val mZegoEventHandle: IZegoEventHandler = object : IZegoEventHandler() {
        //房间状态回调
        override fun onRoomStateUpdate(
            roomID: String?,
            state: ZegoRoomState,
            errorCode: Int,
            extendedData: JSONObject?
        ) {
            // Only logs; a CONNECTED state gets an extra success line, and no other state changes
            // anything here.
            super.onRoomStateUpdate(roomID, state, errorCode, extendedData)
            LogUtil.i(
                "${TAG}_Handle",
                "房间状态发生改变 onRoomStateUpdate：roomid:$roomID,${state.name},errorCode:$errorCode,extendedData$extendedData"
            )
            if (state == ZegoRoomState.CONNECTED) {
                LogUtil.i(TAG, "登录房间成功，roomID:$roomID")
            }
        }

        //房间用户状态回调
        override fun onRoomUserUpdate(
            roomID: String?,
            updateType: ZegoUpdateType,
            userList: ArrayList<ZegoUser>
        ) {
            super.onRoomUserUpdate(roomID, updateType, userList)
            LogUtil.i(
                "${TAG}_Handle",
                "房间状态更新 onRoomUserUpdate：roomid:$roomID,updateType:${updateType.name}"
            )
            for (user in userList) {
                LogUtil.i(TAG, "UserId：${user.userID}  UserName:${user.userName}")
            }
        }

        //房间流状态回调
        override fun onRoomStreamUpdate(
            roomID: String?,
            updateType: ZegoUpdateType,
            streamList: ArrayList<ZegoStream>
        ) {
            super.onRoomStreamUpdate(roomID, updateType, streamList)
            LogUtil.i(
                "${TAG}_Handle",
                "流状态更新 onRoomStreamUpdate: roomid:$roomID,updateType${updateType.name}"
            )

            for (stream in streamList) {
                LogUtil.i(TAG, "StreamId:${stream.streamID}")
            }
        }

        //调试错误信息回调
        override fun onDebugError(errorCode: Int, funcName: String?, info: String?) {
            super.onDebugError(errorCode, funcName, info)
            LogUtil.e(
                "${TAG}_Handle",
                "onDebugError errorCode:$errorCode,funcName:$funcName,info:$info"
            )
        }

        //推流状态回调
        override fun onPublisherStateUpdate(
            streamID: String?,
            state: ZegoPublisherState,
            errorCode: Int,
            extendedData: JSONObject
        ) {
            // Each PUBLISHING update, including a later one after publishing starts again, posts
            // PublishStreamSuccessEvent. The loading-view and server steps below run only once per
            // instance, because isFirstPublisher is never set back to true.
            super.onPublisherStateUpdate(streamID, state, errorCode, extendedData)
            LogUtil.i(
                "${TAG}_Handle",
                "推流状态变更 onPublisherStateUpdate: streamID = $streamID, state = $state, errCode = $errorCode,附加信息：$extendedData"
            )
            if (state == ZegoPublisherState.PUBLISHING) {
                //推流成功，发送事件通知
                EventBusUtil.sendEvent(PublishStreamSuccessEvent(isBroadcaster))
            }

            if (state == ZegoPublisherState.PUBLISHING && isFirstPublisher && isBroadcaster) {
                isFirstPublisher = false

                //隐藏开播加载框
                if (mSimpleListener != null && isBroadcaster) {
                    Log.e(TAG, "隐藏Loading")
                    mSimpleListener?.hideLoadingView()
                }

                //通知服务器更新直播状态
                ApiHelper.serverApi()
                    .updatelivestate()
                    .compose(Transformer.switchSchedulers())
                    .subscribe(object : CommonSubscriber<BaseBean>() {
                        // The updatelivestate result is not used; success and failure are both
                        // ignored.
                        override fun onFails(message: String?) {
                        }

                        override fun onSuccess(t: BaseBean) {
                        }
                    })
            }

            //开播失败的情况下，弹窗提示
            if (state == ZegoPublisherState.NO_PUBLISH && errorCode != 0) {
                LogUtil.i(TAG, "推流失败,errorCode:${errorCode}")
                ToastUtils.show("开播失败,请关闭页面重新开播")
            }
        }

        //推流CDN转推回调
        override fun onPublisherRelayCDNStateUpdate(
            streamID: String?,
            infoList: ArrayList<ZegoStreamRelayCDNInfo>
        ) {
            super.onPublisherRelayCDNStateUpdate(streamID, infoList)
            LogUtil.e("${TAG}_Handle", "收到转推回调 onPublisherRelayCDNStateUpdate：streamID=$streamID")
            for (cdnInfo in infoList) {
                LogUtil.e(
                    "${TAG}_Handle",
                    "状态状态信息 url:${cdnInfo.url},state:${cdnInfo.state},stateTime:${cdnInfo.stateTime},updateReason:${cdnInfo.updateReason}"
                )
            }
        }

        //观众拉流状态回调
        override fun onPlayerStateUpdate(
            streamID: String?,
            state: ZegoPlayerState,
            errorCode: Int,
            extendedData: JSONObject?
        ) {
            super.onPlayerStateUpdate(streamID, state, errorCode, extendedData)
            // Maps the state to a log label; states other than the three listed log an empty
            // label.
            val stateStr = when (state) {
                ZegoPlayerState.NO_PLAY -> "拉流停止"
                ZegoPlayerState.PLAY_REQUESTING -> "正在拉流或者由于网络中断等原因导致 SDK 正在重试拉流"
                //拉流成功
                ZegoPlayerState.PLAYING -> {
                    // A PLAYING stream clears the zero-bitrate count and the finished flag, so the
                    // offline check in onPlayerQualityUpdate can fire again later.
                    mAudioKBPSExceptionCount = 0
                    isStreamFinish = false
                    // Any played stream whose ID differs from the current uid posts
                    // PK_OTHERSIDE_JOINED. A viewer playing a broadcaster's stream also matches
                    // this test.
                    if (streamID != null && streamID != mCurrentUid) {
                        //拉到的不是自己的流，通知PK对方已加入
                        EventBusUtil.sendEvent(Event(PK_OTHERSIDE_JOINED, null))
                    }
                    "拉流成功"
                }
                else -> ""
            }
            LogUtil.i(
                "${TAG}_Handle",
                "拉流状态变更 onPlayerStateUpdate: streamID = $streamID, state = $stateStr, errCode = $errorCode"
            )
        }

        //推流端质量回调
        override fun onPublisherQualityUpdate(
            streamID: String?,
            quality: ZegoPublishStreamQuality
        ) {
            super.onPublisherQualityUpdate(streamID, quality)
            // Quality reports are forwarded only on the broadcaster side; viewers get nothing from
            // this callback.
            if (isBroadcaster) {
                EventBusUtil.sendEvent(PublisherQualityEvent(quality))
            }
        }

        //拉流端质量回调
        override fun onPlayerQualityUpdate(streamID: String, quality: ZegoPlayStreamQuality) {
            super.onPlayerQualityUpdate(streamID, quality)
            LogUtil.i(
                "${TAG}_Handle",
                "拉流播放端视频质量 quality:${quality.level},丢包率：${quality.packetLostRate},延迟：${quality.rtt},视频比特率：${quality.videoKBPS},音频比特率：${quality.audioKBPS},视频接受帧率${quality.videoRecvFPS},视频解码帧率:${quality.videoDecodeFPS},视频渲染帧率${quality.videoRenderFPS}"
            )
            //音频码率连续为0时，视为推流端已结束推流
            if (quality.audioKBPS == 0.0) {
                com.android.baselib.util.log.LogUtil.e(TAG, "音频码率为0！！！")
                mAudioKBPSExceptionCount++
            }

            // At the second counted report, playback of that stream stops and
            // BROADCASTER_STREAM_OFFLINE is posted once; isStreamFinish blocks repeats until
            // PLAYING resets it.
            if (mAudioKBPSExceptionCount >= 2 && !isStreamFinish) {
                isStreamFinish = true
                com.android.baselib.util.log.LogUtil.e(TAG, "推流端已结束推流")
                stopPlayingStream(streamID)
                EventBusUtil.sendEvent(Event<Nothing>(BROADCASTER_STREAM_OFFLINE, null))
            }
        }

        //拉流端首帧回调
        override fun onPlayerRenderVideoFirstFrame(streamID: String?) {
            super.onPlayerRenderVideoFirstFrame(streamID)
            LogUtil.i("${TAG}_Handle", "拉流端渲染完首帧视频")

            //观众端隐藏加载框
            if (mSimpleListener != null && !isBroadcaster) {
                mSimpleListener?.hideLoadingView()
            }
        }
        // Only logs; the readable camera-state text comes from ZegoRemoteDeviceStateTable.
        override fun onRemoteCameraStateUpdate(streamID: String?, state: ZegoRemoteDeviceState) {
            super.onRemoteCameraStateUpdate(streamID, state)
            LogUtil.i(
                "${TAG}_Handle",
                "远端摄像头状态通知,streamID:${streamID},state:${ZegoRemoteDeviceStateTable.getCameraStateHintMsg(state)}"
            )
        }
    }


    /**
     * 开始拉流
     * @param streamID 推流中的主播传过来的streamID
     */
    fun startPlayStream(streamID: String, playView: View?, cdnUrl: String?) {
        if (ZegoExpressEngine.getEngine() == null) {
            LogUtil.e(TAG, "ZegoWrapper.startPlayStreamFromCdn()调用失败，mZegoEngine为空")
            return
        }
        LogUtil.i(
            TAG,
            "拉流，StreamID：$streamID,cdnUrl:$cdnUrl，拉流View：是否为空：" + (playView == null) + "," +
                    "尺寸：" + playView?.measuredWidth + playView?.measuredHeight
        )

        // Start playing a stream
        var config: ZegoPlayerConfig? = null
        // Without a cdnUrl the player config stays null; with one, the URL is wrapped in a CDN
        // config inside a new player config.
        if (!cdnUrl.isNullOrEmpty()) {
            val cdnConfig2 = ZegoCDNConfig()
            cdnConfig2.url = cdnUrl
            config = ZegoPlayerConfig()
            config.cdnConfig = cdnConfig2
        }
        val playCanvas = ZegoCanvas(playView)
        playCanvas.viewMode = ZegoViewMode.ASPECT_FILL
        ZegoExpressEngine.getEngine()?.startPlayingStream(streamID, playCanvas, config)
    }


    /**
     * 停止拉流
     * @param streamID 推流中的主播传过来的streamID
     */
    fun stopPlayingStream(streamID: String) {
        if (ZegoExpressEngine.getEngine() == null) {
            LogUtil.e(TAG, "ZegoWrapper.stopPlayingStream()调用失败，mZegoEngine为空")
            return
        }
        LogUtil.i(TAG, "停止拉流：$streamID")

        // Also called from onPlayerQualityUpdate when the broadcaster looks offline.
        ZegoExpressEngine.getEngine()?.stopPlayingStream(streamID)
    }


    /**
     * Declared before init, and Kotlin runs property initializers and init blocks in source order,
     * so this is already true when the engine is set up.
     */
    private var isFirstPublisher = true

    /**
     * Runs after mZegoEventHandle is initialized, because that property comes earlier in the
     * class. If this block were moved above it, setEventHandler would receive an unassigned
     * handler.
     */
    init {
        ZegoConfig.createZegoEngine()
        //初始化配置
        ZegoExpressEngine.getEngine()?.setEventHandler(null)
        //关闭硬解
        ZegoExpressEngine.getEngine()?.enableHardwareDecoder(false)
        //关闭poc
        ZegoExpressEngine.getEngine()?.enableCheckPoc(false)
        //设置事件回调
        ZegoExpressEngine.getEngine()?.setEventHandler(mZegoEventHandle)
        //关闭SDK调试提示
        ZegoExpressEngine.getEngine()?.setDebugVerbose(false, ZegoLanguage.CHINESE)

        if (useFrontCamera) {
            ZegoExpressEngine.getEngine()
                ?.setVideoMirrorMode(ZegoVideoMirrorMode.BOTH_MIRROR)
        } else {
            ZegoExpressEngine.getEngine()
                ?.setVideoMirrorMode(ZegoVideoMirrorMode.NO_MIRROR)
        }
    }

    /**
     * Returns true when there is no engine; callers treat that as a signal to return early, and
     * the miss is logged.
     */
    private fun checkEngineNull(): Boolean {
        return if (ZegoExpressEngine.getEngine() == null) {
            LogUtil.e(TAG, "mZegoEngine为空!!!")
            true
        } else false
    }

    /**
     * Handlers are cleared before the filter is released and the engine destroyed, so the engine
     * no longer calls into this instance while it is torn down.
     */
    open fun destroy() {
        if (isDestroy) return
        LogUtil.i(TAG, "destroy")

        // 不使用了，销毁
        ZegoExpressEngine.getEngine()?.setEventHandler(null)
        ZegoExpressEngine.getEngine()?.setCustomVideoProcessHandler(null)
        // Reading mVideoFilterByProcess here builds the filter and FURenderer first if
        // enableCustomVideoProcessHandle and getFURenderer were never called.
        mVideoFilterByProcess.stopAndDeAllocate()
        // Destroys the shared static engine, so any other user of getEngine() loses it too;
        // release finishes in the callback, after this method has returned.
        ZegoExpressEngine.destroyEngine {
            LogUtil.i(TAG, "即构引擎释放完成")
        }

        isDestroy = true
    }

}
