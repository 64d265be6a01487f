package com.welvivel.zidan.avsdk.activity.zego

import im.zego.zegoexpress.constants.ZegoRemoteDeviceState

/**
 * Readable hints for the remote camera states that the engine reports, for the room's logs.
 */
object ZegoRemoteDeviceStateTable {

    private val mCameraStateHints: Map<String, String> = mapOf(
        "OPEN" to "摄像头已开启",
        "GENERIC_ERROR" to "摄像头出现未知错误",
        "INVALID_DEVICE_ID" to "摄像头设备ID无效",
        "NO_AUTHORIZATION" to "没有摄像头权限",
        "ZERO_FPS" to "摄像头采集帧率为0",
        "IN_USE_BY_OTHER" to "摄像头被其他程序占用",
        "UNPLUGGED" to "摄像头已拔出",
        "REBOOT_REQUIRED" to "需要重启系统",
        "SYSTEM_MEDIA_SERVICES_LOST" to "系统媒体服务已停止",
        "DISABLE" to "对方已关闭摄像头",
        "MUTE" to "对方已关闭视频画面",
        "INTERRUPTION" to "摄像头被中断",
        "IN_BACKGROUND" to "对方已切到后台",
        "MULTI_FOREGROUND_APP" to "多个应用同时使用摄像头",
        "BY_SYSTEM_PRESSURE" to "系统压力过大，摄像头被关闭"
    )

    /** The hint for a state; a state without one is shown by its name. */
    @JvmStatic
    fun getCameraStateHintMsg(state: ZegoRemoteDeviceState?): String {
        if (state == null) return "未知状态"
        return mCameraStateHints[state.name] ?: state.name
    }
}
