package com.welvivel.zidan.avsdk.activity.zego

import com.android.baselib.init.LibInit
import com.android.baselib.util.SPUtils
import com.android.baselib.util.log.LogUtil
import com.welvivel.zidan.config.Constant
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoScenario

/**
 * Creates the process's one Zego engine. The app id and sign are the ones live/begin delivered (saved by
 * LivePrePresenter), else the placeholders of Constant; the environment is the release one unless the
 * saved flag says otherwise.
 */
object ZegoConfig {
    private const val TAG = "ZegoConfig"

    /**
     * Returns the engine that exists, or creates it. Null only before the library knows its Application.
     * Event handlers are set by the caller (ZegoWrapper), so the engine is created without one.
     */
    @JvmStatic
    fun createZegoEngine(): ZegoExpressEngine? {
        ZegoExpressEngine.getEngine()?.let { return it }
        val application = LibInit.getApplication() ?: return null
        val appId = (SPUtils.get(Constant.SP_ZEGO_APPID, "") as? String)?.toLongOrNull() ?: Constant.ZegoAppId
        val savedSign = SPUtils.get(Constant.SP_ZEGO_SIGN, "") as? String
        val appSign = if (savedSign.isNullOrBlank()) Constant.ZegoAppSign else savedSign
        val isTestEnv = SPUtils.get(Constant.IS_ZEGO_RELEASE_ENV, true) == false
        LogUtil.i(TAG, "创建即构引擎 appID:$appId,测试环境:$isTestEnv")
        return ZegoExpressEngine.createEngine(appId, appSign, isTestEnv, ZegoScenario.GENERAL, application, null)
    }
}
